/*
 * Tests the advert plugin in the form that rewrites text instead of cancelling it. Ads become "[ad
 * removed]", each symbol becomes "*", and each find is written to log.txt in the plugin's data
 * folder. As in the other test class, a fresh StandInServer enables the plugin before each test,
 * and settings are changed by editing config.yml and then running maddyadvert reload.
 */
package com.solmenex.advert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class CoreTest {
    @TempDir
    File folder;
    StandInServer server;
    Path data;

    @BeforeEach
    void enable() throws Exception {
        server = new StandInServer(getClass().getClassLoader(), folder);
        data = folder.toPath().resolve("plugins/MaddyAdvert");
    }

    @Test
    void chatIsRewrittenAndEachFindLogged() throws Exception {
        // The chat line is not cancelled; it still goes out, with the address replaced.
        assertEquals(List.of("<Steve> [ad removed]"), server.chat("Steve", "visit play.example.com"));
        // Each symbol is replaced by a single asterisk.
        assertEquals(List.of("<Steve> hi * and *"), server.chat("Steve", "hi ★ and ✓"));
        // The whitelisted domain is kept while the other address in the same line is replaced.
        assertEquals(List.of("<Steve> ourserver.net & [ad removed]"), server.chat("Steve", "ourserver.net & play.example.com"));
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertEquals(List.of("<Steve> wait" + ".".repeat(40)), server.chat("Steve", "wait" + ".".repeat(40)));
            // Only "site.com:" is replaced; the 40 digits and the x stay in the message.
            assertEquals(List.of("<Steve> [ad removed]" + "1".repeat(40) + "x"), server.chat("Steve", "site.com:" + "1".repeat(40) + "x"));
            assertEquals(List.of("<Steve> " + "1".repeat(40) + "x"), server.chat("Steve", "1".repeat(40) + "x"));
        });
        String log = Files.readString(data.resolve("log.txt"));
        assertTrue(log.contains("Player Steve tried to type domain/link - 'visit play.example.com'"), log);
        // Each symbol gets its own log entry.
        assertTrue(log.contains("symbols - '★'") && log.contains("symbols - '✓'"), log);
    }

    @Test
    void listedCommandKeepsAnOnlinePlayersName() {
        // Alex's first action creates Alex in the server's player map, so Bukkit.getPlayer("Alex")
        // finds him. Bob never acts, so looking him up gives null.
        server.chat("Alex", "hi");
        assertEquals(List.of("Steve ran /msg Alex [ad removed]"), server.chat("Steve", "/msg Alex visit play.example.com"));
        // For a name that is not online, the name is swallowed into the replaced span, as the
        // expected output shows.
        assertEquals(List.of("Steve ran /msg [ad removed]"), server.chat("Steve", "/msg Bob visit play.example.com"));
        assertEquals(List.of("Steve ran /spawn play.example.com"), server.chat("Steve", "/spawn play.example.com"));
    }

    @Test
    void signLinesAreRewrittenOneByOne() {
        // Each line is checked on its own, so an address split across two lines, "play.example"
        // and "com", passes.
        assertEquals(List.of("sign: hello|[ad removed]|play.example|com"),
                server.sign("Steve", "hello", "mc.example.net", "play.example", "com"));
    }

    @Test
    void adminCommandShowsHelpAndNeedsPermission() {
        List<String> help = server.console("maddyadvert");
        assertEquals(8, help.size());
        assertEquals("[to console] §e/maddyadvert reload §6- §eReload plugin configurations", help.get(5));
        assertEquals(help, server.console("maddyadvert help"));
        assertEquals(List.of("[to console] §eMaddyAdvert §6>> §7Unknown argument. 404"), server.console("maddyadvert foo"));
        // In this form the refusal carries the plugin prefix, and the command is the bare
        // /maddyadvert.
        assertEquals(List.of("[to Steve] §eMaddyAdvert §6>> §cYou have no permission to do this!"),
                server.chat("Steve", "/maddyadvert"));
    }

    @Test
    void reloadReadsTheCustomMessageAgain() throws Exception {
        Path config = data.resolve("config.yml");
        // Every occurrence of "check: true" is replaced. The final assertion shows that the symbol
        // check is off after the reload.
        Files.writeString(config, Files.readString(config).replace("'[ad removed]'", "'[no ads]'").replace("check: true", "check: false"));
        // Before the reload, the old message is still in use.
        assertEquals(List.of("<Steve> [ad removed]"), server.chat("Steve", "visit play.example.com"));
        server.console("maddyadvert reload");
        assertEquals(List.of("<Steve> [no ads]"), server.chat("Steve", "visit play.example.com"));
        assertEquals(List.of("<Steve> hi ★"), server.chat("Steve", "hi ★"));
    }
}
