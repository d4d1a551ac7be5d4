/*
 * Filters advertising out of player text for a Bukkit server plugin. checkForAD rewrites a message
 * in up to three passes: it can replace characters outside an allowed set, then replaces
 * domain-like strings, then replaces runs of IP-address-like numbers. Each hit is logged to the
 * console and to log.txt. Settings live in static fields that onEnable and the reload command fill
 * from the config, and the listener reads them on every check. onEnable must run before any check,
 * since domains and the replacement texts stay null until then.
 */
package com.solmenex.advert;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin
{
	/**
	 * Shared with the listener. It starts empty and is swapped for the configured list on enable
	 * and on reload.
	 */
	public static List<String> noAdCommands = new ArrayList<String>();
	public static List<String> whitelist = new ArrayList<String>();
	static boolean checkUnicode;
	static List<String> domains;
	static String replace;
	static String replaceUnicode;
    /**
     * Writes matches to log.txt in the data folder. It is replaced on reload after the old one is
     * closed.
     */
    private static FileHandler fileTxt;
    public static Logger log = Logger.getLogger(Core.class.getName());
	
	@Override
	public void onEnable()
	{
        this.saveDefaultConfig();
        // The bundled log.txt is copied out only when it is missing.
        File f = new File(this.getDataFolder(), "log.txt");
        if (!f.exists()) 
			this.saveResource( "log.txt", true);
        try
		{
			fileTxt = new FileHandler(this.getDataFolder().getAbsolutePath() + "/log.txt");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
        log.addHandler(fileTxt);
        fileTxt.setFormatter(new SimpleFormatter());
        log.setUseParentHandlers(false);
        replace = this.getConfig().getString("custom-message");
        replaceUnicode = this.getConfig().getString("custom-message-unicode");
        noAdCommands = this.getConfig().getStringList("no-ad-commands");
        checkUnicode = this.getConfig().getBoolean("unicode-check");
        domains = this.getConfig().getStringList("domain-list");
        whitelist = this.getConfig().getStringList("whitelist");
        Bukkit.getPluginManager().registerEvents(new EventListener(), this);
		this.getLogger().info("Plugin enabled. by ExampleDev");
	}
	
	public static String checkForAD(String message, Player player)
	{
		String msg = message;
		// With unicode-check on, any character outside the allowed Latin/Cyrillic set is replaced
		String regExp = "[^ёЁ№!&§#\\$\\\"%-~А-я\\u0020]";
        Pattern patt = Pattern.compile(regExp,Pattern.CASE_INSENSITIVE);
        Matcher matc = patt.matcher(msg);
        // The matcher walks the original text, so every offending character is logged; replaceAll
        // then rewrites all of them.
        while (checkUnicode && matc.find())
        {
        	String found = matc.group();
        	System.out.println("[MaddyAdvert] Player " + player.getName() + " tried to type unicode symbols: " + found);
        	log.log(Level.INFO, "Player " + player.getName() + " tried to type unicode symbols - '" + found + "'");
        }
        // replaceAll resets the matcher, so it still covers every match that the logging loop
        // above already consumed.
        if (checkUnicode)
        	msg = matc.replaceAll(replaceUnicode);
        
        String separators = "(\\.|-|;|\\:|,|/|\\s|\\||\\\\|\\>|\\<|\\?|\\!|\\[|\\]|\\{|\\}|\\+|\\=|\\(|\\)|\\#|\\$|\\%|\\^|\\*|\\~|\\`|\\@|\\\"|\\')";
        // Turns the domain list into an alternation, e.g. [com, ru] gives (com|ru). Entries go in
        // as raw regex, so a dot in an entry matches any character.
        String dmns = domains.toString().replace("[", "(").replace("]", ")").replace(", ", "|");
  
  		// Matches one or more word parts, each followed by separators, then a listed domain, then
  		// an optional tail of separators and digits. For example, "play.example.com:25565" matches
  		// as a whole.
  		regExp = "\\b((\\w|[а-яА-Я])+" + separators + "+)+(" + dmns + "+)(" + separators + "+((\\d)++" + separators + "*)*)?\\b+";
        patt = Pattern.compile(regExp,Pattern.CASE_INSENSITIVE);
        matc = patt.matcher(msg);
		if(matc.find())
        {
			// Whitelisted matches get no appendReplacement call, so the next appendReplacement or
			// appendTail copies them through unchanged.
			StringBuffer sb = new StringBuffer();
			do
			{
				String found = matc.group();
	        	if(!whitelist.contains(found))
	        	{
		        	System.out.println("[MaddyAdvert] Player " + player.getName() + " tried to type domain/link: " + found);
		        	matc.appendReplacement(sb, replace);
		        	log.log(Level.INFO, "Player " + player.getName() + " tried to type domain/link - '" + found + "'");
	        	}
			} while (matc.find());
			msg = matc.appendTail(sb).toString();
        }else
        {
        	// Retry with spaces removed, so split-up domains are still caught
        	String stripped = msg.replace(" ", "");
        	for(String domain : domains)
        		stripped = stripped.replaceAll("(?i)" + domain, domain + " ");
        	matc = patt.matcher(stripped);
        	while (matc.find())
        	{
        		String found = matc.group();
        		if(whitelist.contains(found))
    				continue;
        		
    			System.out.println("[MaddyAdvert] Player " + player.getName() + " tried to type domain/link: " + found);
    			// A hit replaces the whole message, because positions in the stripped copy do not
    			// line up with the original text.
    			msg = replace;
    			log.log(Level.INFO, "Player " + player.getName() + " tried to type domain/link - '" + found + "'");	
    		}
        }
		
		regExp = "\\b(([01]\\d\\d|\\d\\d?|2[0-4]\\d|25[0-5])(" + separators + "+)?){4,12}(([\\d]{1,5})(" + separators + "+)?)?\\b+";
        patt = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
        matc = patt.matcher(msg);
        StringBuffer sb = new StringBuffer();
        while (matc.find())
        {
        	String found = matc.group();
        	// A whitelisted match is left in place, since appendTail or the next appendReplacement
        	// copies it.
        	if(whitelist.contains(found))
				continue;
        	System.out.println("[MaddyAdvert] Player " + player.getName() + " tried to type IP address: " + found);
        	matc.appendReplacement(sb, replace);
        	log.log(Level.INFO, "Player " + player.getName() + " tried to type IP address - '" + found + "'");
        }
        return matc.appendTail(sb).toString();
	}
	
	/**
	 * A false return, on a missing permission or an unknown argument, makes Bukkit show the
	 * command's usage text.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args)
	{
		if(!sender.hasPermission("MaddyAdvert.Admin")){ sender.sendMessage("§eMaddyAdvert §6>> §cYou have no permission to do this!"); return false; }
		if(args.length == 0)
		{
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
		
		switch(args[0])
		{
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
			// Repeats onEnable's setup so new config values take effect without a restart. The
			// listener is not registered again.
			case "reload":
				this.saveDefaultConfig();
		        this.reloadConfig();
		        File f = new File(this.getDataFolder(), "log.txt");
		        if (!f.exists()) 
					this.saveResource( "log.txt", true);
		        if (fileTxt != null)
		        {
		        	// The old handler is detached and closed first so two handlers never write
		        	// log.txt at once.
		        	log.removeHandler(fileTxt);
		        	fileTxt.close();
		        }
		        try
				{
					fileTxt = new FileHandler(this.getDataFolder().getAbsolutePath() + "/log.txt");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
		        log.addHandler(fileTxt);
		        fileTxt.setFormatter(new SimpleFormatter());
		        log.setUseParentHandlers(false);
		        replace = this.getConfig().getString("custom-message");
		        replaceUnicode = this.getConfig().getString("custom-message-unicode");
		        noAdCommands = this.getConfig().getStringList("no-ad-commands");
		        checkUnicode = this.getConfig().getBoolean("unicode-check");
		        domains = this.getConfig().getStringList("domain-list");
		        whitelist = this.getConfig().getStringList("whitelist");
				sender.sendMessage("§eMaddyAdvert §6>> §aPlugin reloaded successfuly!");
				return true;
		}
		sender.sendMessage("§eMaddyAdvert §6>> §7Unknown argument. 404");  
		return false;
	}
}
