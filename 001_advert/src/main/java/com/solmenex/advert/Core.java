/*
 * Bukkit plugin main class that decides whether text a player wrote advertises something, and
 * holds the settings that decision reads. On enable it writes the default config if needed, loads
 * it into static fields and registers the listener, which calls checkForAD for each piece of
 * player text. checkForAD runs an optional character-set test, then a domain pattern on the raw
 * text, then (only if the raw text had no match at all) on a space-stripped copy, and finally an
 * IP pattern. It returns true on the first match not in the whitelist, and the reload command
 * reruns loadConfig to refresh every static field.
 */
package com.solmenex.advert;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

    /**
     * loadConfig replaces this list wholesale, so the listener sees new entries after a reload.
     */
    public static List<String> noAdCommands = new ArrayList<>();
    /**
     * Matched text must equal an entry exactly, case included, because List.contains compares
     * whole strings.
     */
    public static List<String> whitelist = new ArrayList<>();

    /**
     * Turns on the character-set test at the start of checkForAD.
     */
    static boolean checkUnicode;
    /**
     * Each entry is pasted into a regex, so regex metacharacters in it keep their regex meaning.
     */
    static List<String> domains;
    static String foundMsg;
    static String replace;
    static String replaceUnicode;

    /**
     * Writes the logger's output to log.txt in the data folder; each loadConfig closes it and
     * opens a new one.
     */
    static FileHandler fileTxt;
    private static Core plugin;

    /**
     * loadConfig turns off parent handlers, so records go only to the file and not to the console.
     */
    public static Logger log = Logger.getLogger(Core.class.getName());

    @Override
    public void onEnable() {
        plugin = this;
        // Writes config.yml only when it is absent, so loadConfig reads the admin's values when
        // they exist.
        saveDefaultConfig();
        loadConfig();

        Bukkit.getPluginManager().registerEvents(new EventListener(), this);

        getLogger().info("Plugin enabled. by ExampleDev");
    }

    public static Core getPlugin() {
        return plugin;
    }

    /**
     * The bypass check comes first, so a permitted player's text is never scanned.
     */
    public static boolean checkForAD(String message, Player player) {
        if(player.hasPermission("MaddyAdvert.bypass")) return false;

        // Stripping reset codes stops them from splitting a domain, e.g. "exa&rmple.com" becomes
        // "example.com".
        String msg = message.replace("&r", "").replace("&R", "");
        if(checkUnicode) {
            // The first character outside the listed set flags the whole message.
            Pattern patt = Pattern.compile("[^ёЁ№!&§#\\$\"%-~А-я\\u0020]", Pattern.CASE_INSENSITIVE); //any character outside the allowed Latin/Cyrillic set
            Matcher matc = patt.matcher(msg);
            if(matc.find()) {
                String found = matc.group();
                System.out.println("[MaddyAdvert] Player " + player.getName() + " tried to type unicode symbols: " + found);
                return true;
            }
        }

        // Each alternative is one character; the patterns add "+" so runs such as ". " count as
        // one separator.
        String separators = "(\\.|-|;|:|,|/|\\s|\\||\\\\|>|<|\\?|!|\\[|\\]|\\{|\\}|\\+|=|\\(|\\)|#|\\$|%|\\^|\\*|~|`|@|\"|'|_)";
        // A list printed as "[com, net]" becomes "(com|net)", the alternation used in the pattern.
        String dmns = domains.toString().replace("[", "(").replace("]", ")").replace(", ", "|");

        // This matches one or more word runs, each followed by separators, then a configured
        // domain, optionally followed by separators and digits such as a port. An underscore counts
        // only as a separator, or as a leading one, so each text splits into runs in one way.
        Pattern patt = Pattern.compile("\\b_*(([^\\W_]|[а-яА-Я])+" + separators + "+)+(" + dmns + "+)(" + separators + "+((\\d)++" + separators + "*)*)?\\b+", Pattern.CASE_INSENSITIVE); // check for domains
        Matcher matc = patt.matcher(msg);
        // Whitelisted matches are skipped; if every match is whitelisted, the stripped fallback
        // below is not tried.
        if(matc.find()) {
            do {
                String found = matc.group();

                if(!whitelist.contains(found)) {
                    System.out.println("[MaddyAdvert] Player " + player.getName() + " tried to type domain/link: " + found);
                    return true;
                }
            } while(matc.find());
        } else {
            // Catches spaced-out domains: "example . com" becomes "example.com". Adding a space
            // after each domain keeps the trailing word boundary, so "example.comjoin" becomes
            // "example.com join" and matches.
            String stripped = msg.replace(" ", "");

            for(String domain : domains) {
                stripped = stripped.replaceAll("(?i)" + domain, domain + " ");
            }

            matc = patt.matcher(stripped);
            while(matc.find()) {
                String found = matc.group();

                if(whitelist.contains(found)) continue;

                System.out.println("[MaddyAdvert] Player " + player.getName() + " tried to type domain/link: " + found);
                return true;
            }
        }

        patt = Pattern.compile("\\b(([01]\\d\\d|\\d\\d?|2[0-4]\\d|25[0-5])(" + separators + "+)?){7,12}(([\\d](" + separators + "+)?){4,5})?\\b+", Pattern.CASE_INSENSITIVE); // check for IP
        matc = patt.matcher(msg);
        while(matc.find()) {
            String found = matc.group();

            if(whitelist.contains(found)) continue;

            System.out.println("[MaddyAdvert] Player " + player.getName() + " tried to type IP address: " + found);
            return true;
        }

        return false;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Returning false also makes Bukkit show the command's usage text.
        if(!sender.hasPermission("MaddyAdvert.Admin")) {
            sender.sendMessage("§cYou have no permission to do this!");
            return false;
        }

        if(args.length == 0) {
            sender.sendMessage("§8§m                                    ");
            sender.sendMessage(" ");
            sender.sendMessage("§c§lMaddyAdvert §cby ExampleDev");
            sender.sendMessage("§e/" + label + " §6- §eShow plugin help page (this)");
            sender.sendMessage("§e/" + label + " help §6- §eShow plugin help page (this)");
            sender.sendMessage("§e/" + label + " reload §6- §eReload plugin configurations");
            sender.sendMessage(" ");
            sender.sendMessage("§8§m                                    ");
            return true;
        }

        // Matching is case-sensitive, so "Reload" falls to the unknown-argument branch and then to
        // return false.
        switch(args[0]) {
            default:
                sender.sendMessage("§eMaddyAdvert §6>> §7Unknown argument. 404");
                break;
            case "help":
                sender.sendMessage("§8§m                                    ");
                sender.sendMessage(" ");
                sender.sendMessage("§c§lMaddyAdvert §cby ExampleDev");
                sender.sendMessage("§e/" + label + " §6- §eShow plugin help page (this)");
                sender.sendMessage("§e/" + label + " help §6- §eShow plugin help page (this)");
                sender.sendMessage("§e/" + label + " reload §6- §eReload plugin configurations");
                sender.sendMessage(" ");
                sender.sendMessage("§8§m                                    ");
                return true;
            case "reload":
                // saveDefaultConfig restores a deleted file, reloadConfig rereads it from disk,
                // and loadConfig copies the values into the static fields.
                saveDefaultConfig();
                reloadConfig();
                loadConfig();

                sender.sendMessage("§eMaddyAdvert §6>> §aPlugin reloaded successfuly!");
                return true;
        }

        return false;
    }

    /**
     * The old handler is closed before a new one opens on the same log.txt path, so the file is
     * released first.
     */
    void loadConfig() {
        saveLog();
        if(fileTxt != null) {
            log.removeHandler(fileTxt);
            fileTxt.close();
        }

        try{
            fileTxt = new FileHandler(getDataFolder().getAbsolutePath() + "/log.txt");
        } catch(Exception e){
            e.printStackTrace();
        }

        log.addHandler(fileTxt);
        fileTxt.setFormatter(new SimpleFormatter());

        log.setUseParentHandlers(false);

        // Converts & colour codes to section signs before the message is sent to players.
        foundMsg = ChatColor.translateAlternateColorCodes('&', getConfig().getString("found-ads"));
        noAdCommands = getConfig().getStringList("no-ad-commands");
        checkUnicode = getConfig().getBoolean("unicode-check");
        domains = getConfig().getStringList("domain-list");
        whitelist = getConfig().getStringList("whitelist");
    }

    void saveLog() {
        File f = new File(getDataFolder(), "log.txt");
        // Copies the bundled log.txt only when none exists, so the overwrite flag never clobbers
        // an existing log.
        if(!f.exists()) saveResource("log.txt", true);
    }
}
