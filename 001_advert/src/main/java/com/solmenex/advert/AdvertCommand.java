/*
 * Runs the admin command "maddyadvert" on a BungeeCord proxy, which either shows a help page or
 * reloads the plugin's settings. execute checks the permission first, then branches on the first
 * argument. A reload re-reads the configuration, calls saveLog, swaps the file handler on
 * Core.log, and overwrites the static fields in Core that hold the message and filter settings, so
 * other code reading those fields sees the new values.
 */
package com.solmenex.advert;

import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class AdvertCommand extends Command {

    /**
     * The string passed to super is the label typed after the slash; no permission is given to the
     * superclass, so execute does the check itself.
     */
    public AdvertCommand() {
        super("maddyadvert");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // The check comes before any argument handling, so senders without the permission cannot
        // see the help page either.
        if (!sender.hasPermission("MaddyAdvert.Admin")) {
            sender.sendMessage("§eMaddyAdvert §6>> §cYou have no permission to do this!");
            return;
        }
        // With no arguments the same help lines as "help" are sent.
        if(args.length == 0) {
            sender.sendMessage("§8§m                                    ");
            sender.sendMessage(" ");
            sender.sendMessage("§c§lMaddyAdvert §cby ExampleAuthor");
            sender.sendMessage("§e/maddyadvert §6- §eShow plugin help page (this)");
            sender.sendMessage("§e/maddyadvert help §6- §eShow plugin help page (this)");
            sender.sendMessage("§e/maddyadvert reload §6- §eReload plugin configurations");
            sender.sendMessage(" ");
            sender.sendMessage("§8§m                                    ");
            return;
        }
        // Matching is case-sensitive, so "Reload" or "HELP" falls through to the unknown-argument
        // message.
        switch (args[0]) {
            case "reload":
                Core.getPlugin().reloadConfig();
                Core.getPlugin().saveLog();
                // The old handler is detached and closed before a new one opens log.txt, so two
                // handlers do not hold the same file.
                if (Core.fileTxt != null) {
                    Core.log.removeHandler(Core.fileTxt);
                    Core.fileTxt.close();
                }
                try {
                    // A FileHandler opened with a plain path does not append, so each reload
                    // starts log.txt empty. If opening fails, the exception is only printed and
                    // Core.fileTxt keeps its earlier, now closed, handler.
                    Core.fileTxt = new FileHandler(Core.getPlugin().getDataFolder().getAbsolutePath() + "/log.txt");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Core.log.addHandler(Core.fileTxt);
                Core.fileTxt.setFormatter(new SimpleFormatter());
                // Turning off parent handlers keeps log records out of the parent logger's
                // handlers, so they reach only the handlers added here.
                Core.log.setUseParentHandlers(false);
                // Re-read all settings from the configuration
                Core.replace = Core.getPlugin().getConfig().getString("custom-message");
                Core.replaceUnicode = Core.getPlugin().getConfig().getString("custom-message-unicode");
                Core.noAdCommands = Core.getPlugin().getConfig().getStringList("no-ad-commands");
                Core.checkUnicode = Core.getPlugin().getConfig().getBoolean("unicode-check");
                Core.domains = Core.getPlugin().getConfig().getStringList("domain-list");
                Core.whitelist = Core.getPlugin().getConfig().getStringList("whitelist");
                sender.sendMessage("§eMaddyAdvert §6>> §aPlugin reloaded successfuly!");
                return;
            case "help":
                sender.sendMessage("§8§m                                    ");
                sender.sendMessage(" ");
                sender.sendMessage("§c§lMaddyAdvert §cby ExampleAuthor");
                sender.sendMessage("§e/maddyadvert §6- §eShow plugin help page (this)");
                sender.sendMessage("§e/maddyadvert help §6- §eShow plugin help page (this)");
                sender.sendMessage("§e/maddyadvert reload §6- §eReload plugin configurations");
                sender.sendMessage(" ");
                sender.sendMessage("§8§m                                    ");
                return;
        }
        // Reached for any first argument other than "reload" or "help".
        sender.sendMessage("§eMaddyAdvert §6>> §7Unknown argument. 404");
    }
}
