/*
 * Enables the plug-in in a StandInServer over a temporary plugins folder, then advances ticks at
 * chosen intervals and sends console lines, checking players' view distances and the plug-in's
 * answers. The tests run in @Order and share one server, its player list and ServerTPS's static
 * tick history. Each test therefore depends on the state the earlier ones leave.
 */
package org.fenterex.lagmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** The plug-in in the stand-in server, enabled once; each test goes on from the one before. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainTest {

    @TempDir
    static File plugins;
    static StandInServer server;

    @BeforeAll
    static void enable() throws Exception {
        // The constructor reads plugin.yml from target/classes, creates the main class it names
        // and calls onEnable.
        server = new StandInServer(plugins, new File("target/classes").toURI().toURL());
    }

    /**
     * Each pass runs one scheduler tick and then sleeps, so 50 ms gives about 20 ticks a second
     * and 25 ms about 40.
     */
    static void ticks(int count, long millis) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            server.getScheduler().mainThreadHeartbeat();
            Thread.sleep(millis);
        }
    }

    /**
     * Joins the plain text of every message sent back to this sender; a command that answers
     * nothing yields an empty string.
     */
    static String answer(String command) throws Exception {
        StringBuilder answer = new StringBuilder();
        server.dispatch(command, message -> answer.append(message.toPlainText()));
        return answer.toString();
    }

    @Test
    @Order(1)
    void enablingWritesTheDefaultConfig() throws Exception {
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")),
                Files.readString(plugins.toPath().resolve("LagManager/config.yml")));
    }

    @Test
    @Order(2)
    void rdistAnswersTheGlobalDistance() throws Exception {
        assertEquals("§6Current global render distance > §e10", answer("rdist"));
    }

    @Test
    @Order(3)
    void aFallingRateGivesPlayersOnlineTheConfiguredDistance() throws Exception {
        // A join line never messages its sender, so a null sender is never used.
        server.dispatch("join Alice", null);
        Player alice = server.getOnlinePlayers().get(0);
        // ServerTPS starts after 100 ticks; then about 8.5 ticks a second, which config.yml maps to 5.
        ticks(100, 50);
        ticks(41, 118);
        assertEquals(5, alice.getViewDistance());
        assertEquals("§6Current global render distance > §e5", answer("rdist"));
    }

    @Test
    @Order(4)
    void etpsAnswersTheMeasuredRateInTheColourOfItsBand() throws Exception {
        String answer = answer("etps");
        // §c is red; the pattern takes 8, a dot, one or more digits and a closing full stop.
        assertTrue(answer.matches("§6Exact Server Tickrate > §c8\\.\\d+\\."), answer);
    }

    @Test
    @Order(5)
    void aJoiningPlayerGetsTheCurrentDistance() throws Exception {
        server.dispatch("join Bob", null);
        assertEquals(5, server.getOnlinePlayers().get(1).getViewDistance());
    }

    @Test
    @Order(6)
    void anUnchangedWholeRateSendsNothingNew() throws Exception {
        Player alice = server.getOnlinePlayers().get(0);
        // 99 marks whether the plug-in writes a distance during the next 20 ticks, which would
        // overwrite it.
        alice.setViewDistance(99);
        ticks(20, 118);
        assertEquals(99, alice.getViewDistance());
    }

    @Test
    @Order(7)
    void aRateAboveTwentyIsShownAndUsedAsTwenty() throws Exception {
        // §a is green; Bob sits at index 1 after Alice.
        ticks(41, 25);
        assertEquals("§6Exact Server Tickrate > §a20.0.", answer("etps"));
        assertEquals(10, server.getOnlinePlayers().get(1).getViewDistance());
    }

    @Test
    @Order(8)
    void aRateChangeWithNobodyOnlineStillSetsTheGlobalDistance() throws Exception {
        // Emptying the list raises no event, so the players are simply gone.
        server.getOnlinePlayers().clear();
        ticks(41, 118);
        assertEquals("§6Current global render distance > §e5", answer("rdist"));
    }
}
