/*
 * Drives the plug-in end to end by typing lines into a fresh StandInServer and matching the text
 * it prints: player messages and the "is now at" line that each teleport writes. Joins, time,
 * deaths, monsters and blocks are also set up by typed lines, so expiry and /back's safe-spot
 * search run without a game. Tests that restart call stop and then start again on the same folder,
 * so saved files are read back. run clears the captured output first, so each call returns only
 * its own lines.
 */
package me.lite.tpaplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Each test starts the stand-in server, which loads the plug-in as the start does, and types lines.
 */
class TpaPluginTest {

    /**
     * A new empty folder for each test, so each one begins with no config, homes or deaths saved.
     */
    @TempDir
    File dir;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(dir, new PrintStream(out, true, "UTF-8"));
    }

    /**
     * Returns what the server printed for these lines.
     */
    private String run(String... lines) {
        out.reset();
        for (String line : lines) server.run(line);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void assertSays(String output, String... expected) {
        // The expected text must be followed by a line break, so it has to end a printed line;
        // 10.5 therefore cannot match inside 10.55.
        for (String line : expected) assertTrue(output.contains(line + "\n"), line + " not in:\n" + output);
    }

    private Path config() {
        return dir.toPath().resolve("plugins/tpaplugin/config.yml");
    }

    @Test
    void enableWritesTheFilesAndRegistersEveryCommand() throws Exception {
        String config = new String(Files.readAllBytes(config()), StandardCharsets.UTF_8);
        for (String key : new String[] {"radius: 5", "threshold: 3", "search-radius: 15", "nether-roof-y: 120",
                "nether-floor-y: 5", "nether-y-scan: 20"}) {
            assertTrue(config.contains(key), key);
        }
        assertTrue(Files.exists(config().resolveSibling("homes.yml")) && Files.exists(config().resolveSibling("back.yml")));
        for (String command : new String[] {"/tpa A", "/tpahere A", "/tpaccept", "/tpacancel", "/sethome", "/home", "/back"}) {
            // A line with no player name first is sent as the console, which PlayerCommand turns
            // away before any argument check. A command not declared in plugin.yml would print
            // Unknown command instead.
            assertEquals("[console] Only players can use this command.\n", run(command));
        }
    }

    @Test
    void tpaMovesTheRequesterToTheTarget() {
        // B is moved off spawn, where both players joined, so A's arrival point tells the two
        // spots apart.
        run("join A", "join B", "tp B world 10.5 64 20.5", "A /tpa B");
        assertSays(run("B /tpaccept"), "A is now at world 10.5 64.0 20.5");
    }

    @Test
    void tpahereMovesTheTargetToTheRequester() {
        run("join A", "join B", "tp B world 10.5 64 20.5", "A /tpahere B");
        assertSays(run("B /tpaccept"), "B is now at world 0.5 64.0 0.5");
    }

    @Test
    void tpacancelDeclinesAsTargetAndCancelsAsRequester() {
        assertSays(run("join A", "join B", "A /tpa B", "B /tpacancel", "B /tpaccept"),
                "[A] B declined your teleport request.", "[B] You have no pending teleport requests.");
        // Same server and players as the line above; this time A withdraws its own request.
        assertSays(run("A /tpa B", "A /tpacancel", "B /tpaccept"),
                "[B] A cancelled their teleport request.", "[B] You have no pending teleport requests.");
    }

    @Test
    void requestExpiresAfterSixtySeconds() {
        // At 20 ticks a second, 1199 ticks is one short of sixty seconds.
        assertFalse(run("join A", "join B", "A /tpa B", "wait 1199").contains("expired"));
        assertSays(run("wait 1", "B /tpaccept"), "[A] Your teleport request to B has expired.",
                "[B] The teleport request from A has expired.", "[B] You have no pending teleport requests.");
    }

    @Test
    void repeatedRequestRestartsTheClockAndNewerRequestReplacesOlder() {
        // A's repeat request at tick 600 restarts its timer, which would otherwise end at 1200.
        // C's request at 1200 replaces it before 1800, when the repeat would expire, and the
        // accept then moves C to B at spawn.
        String output = run("join A", "join B", "join C", "tp C world 9.5 64 9.5", "A /tpa B", "wait 600",
                "A /tpa B", "wait 600", "C /tpa B", "wait 600", "B /tpaccept");
        assertFalse(output.contains("expired") || output.contains("A is now"), output);
        assertSays(output, "C is now at world 0.5 64.0 0.5");
    }

    @Test
    void acceptingAfterTheRequesterQuitClearsTheRequest() {
        assertSays(run("join A", "join B", "A /tpa B", "quit A", "B /tpaccept", "B /tpaccept"),
                "[B] That player is no longer online.", "[B] You have no pending teleport requests.");
    }

    @Test
    void eachPlayerGetsItsOwnHomeAlsoAfterARestart() throws Exception {
        run("join A", "join B", "tp A world 10.5 64 10.5", "A /sethome", "tp B world_nether 20.5 70 20.5",
                "B /sethome", "stop");
        // A new server on the same folder, so the homes can only come from saved files, matched by
        // UUIDs rebuilt from the same names.
        start();
        assertSays(run("join A", "join B", "A /home", "B /home"), "A is now at world 10.5 64.0 10.5",
                "B is now at world_nether 20.5 70.0 20.5");
    }

    @Test
    void backReturnsToASafeDeathSpot() {
        run("join A", "tp A world 5.5 64 7.5", "kill A");
        // Ground is stone below y 64 and air from 64 up, so the death spot itself passes.
        assertSays(run("A /back"), "A is now at world 5.5 64.0 7.5");
    }

    @Test
    void backSearchesRingsWhenLavaOrMonstersMakeTheSpotUnsafe() {
        // A dies at spawn, inside the lava block 0 64 0, and is sent to the block one step over
        // diagonally, -1 64 -1.
        assertSays(run("join A", "block world 0 64 0 LAVA", "kill A", "A /back"), "A is now at world -0.5 64.0 -0.5");
        // Three monsters within 5 blocks reach the threshold; ring 4 is the first out of their reach.
        String monster = "monster world 100.5 64 100.5";
        assertSays(run("tp A world 100.5 64 100.5", monster, monster, monster, "kill A", "A /back"),
                "A is now at world 96.5 64.0 96.5");
    }

    @Test
    void backFindsNothingAtTheNetherRoof() {
        assertSays(run("join A", "tp A world_nether 0.5 120 0.5", "kill A", "A /back"),
                "[A] Could not find any safe position near your death location right now.");
    }

    @Test
    void configValuesAreReadUnderTheirKeys() throws Exception {
        run("stop");
        String text = new String(Files.readAllBytes(config()), StandardCharsets.UTF_8);
        // Raising threshold to 4 leaves three monsters too few, so the death spot counts as safe.
        Files.write(config(), text.replace("threshold: 3", "threshold: 4").getBytes(StandardCharsets.UTF_8));
        start();
        String monster = "monster world 0.5 64 9.5";
        run("join A", "tp A world 0.5 64 9.5", monster, monster, monster, "kill A");
        assertSays(run("A /back"), "A is now at world 0.5 64.0 9.5");
    }

    @Test
    void harmlessMistakesGetAMessage() {
        // A bare /tpa returns false, so the usage from plugin.yml is printed with <command>
        // replaced by the label tpa.
        assertSays(run("join A", "A /tpa", "A /tpa Nobody", "A /home", "A /back", "A /tpaccept"),
                "[A] /tpa <player>", "[A] Player not found.", "[A] You haven't set a home yet. Use /sethome first.",
                "[A] No death location is saved yet.", "[A] You have no pending teleport requests.");
    }
}
