package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit server, not a game server: it does the host's part for one plugin. It
 * enables the plugin that plugin.yml names and turns typed actions into the events and commands
 * a server would hand it; each action returns the lines it printed.
 */
public class StandInServer {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new HashMap<>();
    private final List<String> printed = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            printed.add("[to console] " + message);
        }
    };
    private final Set<String> commands;
    private final JavaPlugin plugin;

    /** Reads plugin.yml through the loader and enables its main class with plugins/<name>/ under folder. */
    public StandInServer(ClassLoader loader, File folder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        commands = ((Map<String, ?>) description.get("commands")).keySet();
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.get("name")));
        Bukkit.setServer(this);
        plugin.onEnable();
    }

    /** java -jar bukkit-standin.jar PLUGIN.jar: runs the plugin and reads one action a line. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader());
        StandInServer server = new StandInServer(loader, new File("").getAbsoluteFile());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                server.act(line).forEach(System.out::println);
            }
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    /** One typed action: chat, console, sign, book, click, drop or perm. */
    public List<String> act(String line) {
        String[] action = line.split(" ", 2);
        String args = action.length > 1 ? action[1] : "";
        String[] words = args.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (action[0]) {
            case "chat": return chat(words[0], rest);
            case "console": return console(args);
            case "sign": return sign(words[0], rest.split("\\|", -1));
            case "book": return book(words[0], rest.split("\\|", -1));
            case "click": return click(words[0], rest);
            case "drop": return drop(words[0], rest);
            case "perm": return perm(words[0], rest);
            default: return List.of("unknown action: " + action[0]);
        }
    }

    /** A text that starts with / is a command, any other a chat line. */
    public List<String> chat(String name, String text) {
        Player player = player(name);
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            if (!fire(event, "command") && !command(player, event.getMessage().substring(1))) {
                printed.add(name + " ran " + event.getMessage());
            }
        } else {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
            if (!fire(event, "chat")) {
                printed.add("<" + name + "> " + event.getMessage());
            }
        }
        return take();
    }

    /** Runs a plugin command from the console, which has every permission. */
    public List<String> console(String line) {
        if (!command(console, line.startsWith("/") ? line.substring(1) : line)) {
            printed.add("unknown command: " + line);
        }
        return take();
    }

    public List<String> sign(String name, String... lines) {
        String[] sign = new String[4];
        for (int i = 0; i < sign.length; i++) {
            sign[i] = i < lines.length ? lines[i] : "";
        }
        if (!fire(new SignChangeEvent(new Block(printed::add), player(name), sign), "sign")) {
            printed.add("sign: " + String.join("|", sign));
        }
        return take();
    }

    public List<String> book(String name, String... pages) {
        if (!fire(new PlayerEditBookEvent(player(name), new BookMeta(Arrays.asList(pages))), "book")) {
            printed.add(name + " saved the book");
        }
        return take();
    }

    /** An empty item name is an empty slot. */
    public List<String> click(String name, String itemName) {
        ItemStack item = itemName.isEmpty() ? null : new ItemStack(new ItemMeta(itemName));
        if (!fire(new InventoryClickEvent(player(name), item), "click")) {
            printed.add(name + " clicked " + (item == null ? "an empty slot" : itemName));
        }
        return take();
    }

    /** An empty item name is an item with no custom name. */
    public List<String> drop(String name, String itemName) {
        ItemStack item = new ItemStack(itemName.isEmpty() ? null : new ItemMeta(itemName));
        if (!fire(new PlayerDropItemEvent(player(name), new Item(item)), "drop")) {
            printed.add(name + " dropped " + itemName);
        }
        return take();
    }

    public List<String> perm(String name, String permission) {
        player(name).addPermission(permission);
        printed.add(name + " has " + permission);
        return take();
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, printed::add));
    }

    /** Hands the event to the plugin; true, and printed, when it was cancelled. */
    private boolean fire(Event event, String what) {
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            printed.add(what + " cancelled");
        }
        return event.isCancelled();
    }

    /** Calls onCommand when the first word is a command of plugin.yml; false for any other. */
    private boolean command(CommandSender sender, String line) {
        String[] words = line.split(" ");
        if (!commands.contains(words[0].toLowerCase())) {
            return false;
        }
        plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    private List<String> take() {
        List<String> lines = new ArrayList<>(printed);
        printed.clear();
        return lines;
    }
}
