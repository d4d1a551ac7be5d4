/*
 * Tests the advert plugin in the form that cancels what it finds. A new StandInServer, built
 * before each test, enables the plugin inside a fresh temporary folder. Each chat, sign, book,
 * click, drop or console action returns the lines it printed, and the tests compare those lines.
 * Settings are checked by editing plugins/MaddyAdvert/config.yml on disk and then running
 * maddyadvert reload, so the order of edit, reload and action matters.
 */
package com.solmenex.advert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class CoreTest {
    /**
     * This is the warning the plugin sends the player. The "[to Steve] " prefix comes from
     * Player.sendMessage, so the text only matches for a player named Steve.
     */
    static final String FOUND = "[to Steve] §cAdvertising is not allowed on this server!";

    /**
     * A new folder is made for each test, so a config edit made in one test never leaks into
     * another.
     */
    @TempDir
    File folder;
    StandInServer server;
    Path config;

    @BeforeEach
    void enable() throws Exception {
        // The constructor runs the plugin's onEnable, so the plugin's files exist before any test
        // body runs.
        server = new StandInServer(getClass().getClassLoader(), folder);
        config = folder.toPath().resolve("plugins/MaddyAdvert/config.yml");
    }

    boolean blocked(String text) {
        // Cancelling a plain chat line prints "chat cancelled", but a text starting with / prints
        // "command cancelled", so this helper only fits non-command text.
        return server.chat("Steve", text).contains("chat cancelled");
    }

    void edit(String from, String to) throws IOException {
        // This is a plain text replace of the file on disk, and it does nothing if from is absent.
        // The plugin sees the change only after a reload.
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    @Test
    void chatWithAnAddressIsCancelledAndThePlayerTold() {
        // The warning comes before "chat cancelled" because the plugin's handler prints while the
        // event is being handed out, and the server adds its line afterwards.
        assertEquals(List.of(FOUND, "chat cancelled"), server.chat("Steve", "visit play.example.com"));
        assertEquals(List.of("<Steve> hello all"), server.chat("Steve", "hello all"));
    }

    @Test
    void onlyListedCommandsAreChecked() {
        assertEquals(List.of(FOUND, "command cancelled"), server.chat("Steve", "/msg Alex visit play.example.com"));
        // /spawn is neither checked by the plugin nor one of its commands, so the server just
        // reports that Steve ran it.
        assertEquals(List.of("Steve ran /spawn play.example.com"), server.chat("Steve", "/spawn play.example.com"));
    }

    @Test
    void signBookClickedAndDroppedItemsWithAnAddressAreCancelled() {
        // The expected order shows the plugin breaks the sign block first, then warns, then
        // cancels.
        assertEquals(List.of("the sign broke and dropped as an item", FOUND, "sign cancelled"),
                server.sign("Steve", "hello", "play.example.com", "", ""));
        assertTrue(server.book("Steve", "hello", "play.example.com").contains("book cancelled"));
        assertTrue(server.click("Steve", "play.example.com").contains("click cancelled"));
        // An empty item name makes the clicked item null, and the click must still go through.
        assertEquals(List.of("Steve clicked an empty slot"), server.click("Steve", ""));
        assertTrue(server.drop("Steve", "play.example.com").contains("drop cancelled"));
    }

    @Test
    void adminCommandShowsHelpAndNeedsPermission() {
        List<String> help = server.console("maddyadvert");
        // The help has eight lines, and the reload line is the sixth (index 5).
        assertEquals(8, help.size());
        assertEquals("[to console] §e/maddyadvert reload §6- §eReload plugin configurations", help.get(5));
        assertEquals(help, server.console("maddyadvert help"));
        assertEquals(List.of("[to console] §eMaddyAdvert §6>> §7Unknown argument. 404"), server.console("maddyadvert foo"));
        // The command reaches the plugin's onCommand from a player without permission, and it is
        // refused.
        assertEquals(List.of("[to Steve] §cYou have no permission to do this!"), server.chat("Steve", "/maddyadvert help"));
    }

    @Test
    void reloadReadsTheDomainListAgain() throws IOException {
        // This adds an io entry after the existing eu entry, so it relies on the default config
        // containing "- eu".
        edit("- eu", "- eu\n- io");
        // Before the reload, the plugin still uses the domain list it read at enable time.
        assertFalse(blocked("visit play.example.io"));
        assertEquals(List.of("[to console] §eMaddyAdvert §6>> §aPlugin reloaded successfuly!"), server.console("maddyadvert reload"));
        assertTrue(blocked("visit play.example.io"));
    }

    @Test
    void createAllFilesCopiesOnlyMissingFiles() throws IOException {
        new ConfigUtil(Core.getPlugin());
        Files.delete(config);
        ConfigUtil.createAllFiles(new String[] {"config.yml"});
        assertTrue(Files.readString(config).contains("found-ads:"));
        Files.writeString(config, "found-ads: edited\n");
        // The second call must leave the edited file alone, because only missing files are copied.
        ConfigUtil.createAllFiles(new String[] {"config.yml"});
        assertEquals("found-ads: edited\n", Files.readString(config));
    }

    @Test
    void domainsSpacedOutAddressesWithPortsAndWhitelist() {
        // A top-level domain written with spaces between its letters still counts as an address.
        assertTrue(blocked("go to site.c o m"));
        assertTrue(blocked("192.168.0.1:25565"));
        // This domain passes, so it must be on the whitelist.
        assertFalse(blocked("ourserver.net"));
        // The block runs on another thread and is aborted after 10 seconds. This guards against
        // the checks slowing down sharply on long repeated input.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertFalse(blocked("a" + "_".repeat(1000) + "!"));
            // The address part before the 40-digit port is enough to block. The same digits on
            // their own are not.
            assertTrue(blocked("site.com:" + "1".repeat(40) + "x"));
            assertFalse(blocked("1".repeat(40) + "x"));
        });
    }

    @Test
    void symbolsAreCaughtOnlyWithUnicodeCheck() throws IOException {
        assertTrue(blocked("hi ★"));
        edit("unicode-check: true", "unicode-check: false");
        server.console("maddyadvert reload");
        assertFalse(blocked("hi ★"));
    }

    @Test
    void bypassLetsAnythingThrough() {
        server.perm("Steve", "MaddyAdvert.bypass");
        assertFalse(blocked("visit play.example.com ★ 192.168.0.1"));
    }
}
