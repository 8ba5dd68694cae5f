/*
 * Tracks teleport requests in memory, allowing at most one pending request per target and keying
 * it by the target's UUID. Each request has an expiry task stored under the same key. Accepting,
 * declining, cancelling, expiry and replacement by a newer request each remove both entries.
 * Nothing is persisted, so pending requests exist only while the server runs.
 */
package me.lite.tpaplugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class TpaManager {

    private final tpaplugin plugin;

    public enum RequestType { TPA, TPAHERE }

    private static class TpaRequest {
        /**
         * targetId repeats the map key under which the request is stored.
         */
        final UUID requesterId;
        final UUID targetId;
        final RequestType type;
        TpaRequest(UUID requesterId, UUID targetId, RequestType type) {
            this.requesterId = requesterId;
            this.targetId = targetId;
            this.type = type;
        }
    }

    /**
     * One entry per target; the same requester may appear under several targets.
     */
    private final Map<UUID, TpaRequest> pendingRequests = new HashMap<>();
    /**
     * Holds the same keys as pendingRequests so that a removed or replaced request also loses its
     * timer.
     */
    private final Map<UUID, BukkitTask> expiryTasks = new HashMap<>();

    private static final long EXPIRE_TICKS = 1200L; // 60 seconds

    public TpaManager(tpaplugin plugin) {
        this.plugin = plugin;
    }

    public void sendTpa(Player requester, Player target) {
        sendRequest(requester, target, RequestType.TPA);
    }

    public void sendTpaHere(Player requester, Player target) {
        sendRequest(requester, target, RequestType.TPAHERE);
    }

    public void acceptRequest(Player target) {
        UUID targetId = target.getUniqueId();
        // The request is consumed before the requester's online check, so it is gone even when the
        // teleport cannot happen.
        TpaRequest req = pendingRequests.remove(targetId);
        cancelExpiryTask(targetId);

        if (req == null) {
            target.sendMessage("§cYou have no pending teleport requests.");
            return;
        }

        Player requester = Bukkit.getPlayer(req.requesterId);
        if (requester == null || !requester.isOnline()) {
            target.sendMessage("§cThat player is no longer online.");
            return;
        }

        if (req.type == RequestType.TPA) {
            // requester teleports to target
            requester.teleport(target);
            requester.sendMessage("§aYour request was accepted! Teleporting to §e" + target.getName() + "§a.");
            target.sendMessage("§aYou accepted §e" + requester.getName() + "§a's teleport request.");
        } else {
            // target teleports to requester (tpahere)
            target.teleport(requester);
            target.sendMessage("§aRequest accepted! Teleporting to §e" + requester.getName() + "§a.");
            requester.sendMessage("§e" + target.getName() + " §aaccepted your request and is on the way!");
        }
    }

    /**
     * Incoming requests take priority. A player who has both an incoming and an outgoing request
     * declines the incoming one, and needs a second call to cancel their own.
     */
    public void cancelRequest(Player player) {
        UUID playerId = player.getUniqueId();

        // /tpacancel by target — decline the incoming request
        if (pendingRequests.containsKey(playerId)) {
            TpaRequest req = pendingRequests.remove(playerId);
            cancelExpiryTask(playerId);

            Player requester = Bukkit.getPlayer(req.requesterId);
            if (requester != null && requester.isOnline()) {
                requester.sendMessage("§c" + player.getName() + " declined your teleport request.");
            }
            player.sendMessage("§aYou declined the teleport request.");
            return;
        }

        // /tpacancel by requester — cancel their own outgoing request
        UUID matchingTargetId = findTargetForRequester(playerId);
        if (matchingTargetId != null) {
            pendingRequests.remove(matchingTargetId);
            cancelExpiryTask(matchingTargetId);

            Player target = Bukkit.getPlayer(matchingTargetId);
            if (target != null && target.isOnline()) {
                target.sendMessage("§c" + player.getName() + " cancelled their teleport request.");
            }
            player.sendMessage("§aYour teleport request has been cancelled.");
            return;
        }

        player.sendMessage("§cYou have no pending teleport requests.");
    }

    private void sendRequest(Player requester, Player target, RequestType type) {
        UUID targetId = target.getUniqueId();
        UUID requesterId = requester.getUniqueId();

        // Cancels the previous timer for this target before the entry is replaced. The earlier
        // requester is not told that their request was overwritten.
        cancelExpiryTask(targetId);
        pendingRequests.put(targetId, new TpaRequest(requesterId, targetId, type));

        if (type == RequestType.TPA) {
            requester.sendMessage("§aTeleport request sent to §e" + target.getName() + "§a. They have §e60 seconds §ato respond.");
            target.sendMessage("§e" + requester.getName() + " §awants to teleport §eto you§a.");
        } else {
            requester.sendMessage("§aTeleport-here request sent to §e" + target.getName() + "§a. They have §e60 seconds §ato respond.");
            target.sendMessage("§e" + requester.getName() + " §awants you to §ateleport to them§a.");
        }
        target.sendMessage("§7Type §a/tpaccept §7to accept or §c/tpacancel §7to decline.");

        // Runs on the main thread after EXPIRE_TICKS. The requesterId check keeps a timer from
        // removing a newer request from someone else. For example, if A asks B and then C asks B,
        // A's timer leaves C's entry alone.
        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            TpaRequest pending = pendingRequests.get(targetId);
            if (pending != null && pending.requesterId.equals(requesterId)) {
                pendingRequests.remove(targetId);
                // The running task only drops its own handle here; cancelling it is not needed.
                expiryTasks.remove(targetId);

                Player r = Bukkit.getPlayer(requesterId);
                Player t = Bukkit.getPlayer(targetId);

                // Bukkit.getPlayer returns null for offline players, so only online players are
                // messaged.
                if (r != null) r.sendMessage("§cYour teleport request to " + (t != null ? t.getName() : "the player") + " has expired.");
                if (t != null) t.sendMessage("§cThe teleport request from " + (r != null ? r.getName() : "the player") + " has expired.");
            }
        }, EXPIRE_TICKS);

        expiryTasks.put(targetId, task);
    }

    private UUID findTargetForRequester(UUID requesterId) {
        for (Map.Entry<UUID, TpaRequest> entry : pendingRequests.entrySet()) {
            if (entry.getValue().requesterId.equals(requesterId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void cancelExpiryTask(UUID targetId) {
        BukkitTask task = expiryTasks.remove(targetId);
        if (task != null) {
            task.cancel();
        }
    }
}
