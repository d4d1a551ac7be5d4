/*
 * Passes chat messages, sign lines and the arguments of listed commands through Core.checkForAD,
 * then writes the filtered text back into each event.
 */
package com.solmenex.advert;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class EventListener implements Listener
{
	
	@EventHandler
	public void onCommandEvent(PlayerCommandPreprocessEvent e)
	{
		// Compares the lower-cased message plus a space, so only lower-case entries can match and
		// bare commands without arguments are skipped.
		for(String command : Core.noAdCommands)
		{
			if(e.getMessage().toLowerCase().startsWith(command + " "))
			{
				String[] cmdString = e.getMessage().split(" ");
				String cmd = cmdString[0] + " ";
				boolean nameKept = false;
				// Keep a leading player name argument unchecked
				if(cmdString.length > 1 && Bukkit.getPlayer(cmdString[1]) != null)
				{
					cmd = cmdString[0] + " " + cmdString[1] + " ";
					nameKept = true;
				}
				StringBuilder sb = new StringBuilder();
				for(int i = (nameKept ? 2 : 1); i < cmdString.length; i++)
					sb.append(cmdString[i]).append(" ");
				// Only the arguments are filtered. They are rejoined with single spaces after the
				// kept prefix.
				e.setMessage(cmd + Core.checkForAD(sb.toString().trim(), e.getPlayer()));
			}
		}
	}
	
	@EventHandler
	public void onChatEvent(AsyncPlayerChatEvent e)
	{
		e.setMessage(Core.checkForAD(e.getMessage(), e.getPlayer()));
	}
	
	@EventHandler
	public void onSignChangeEvent(SignChangeEvent e)
	{
		// Each line is checked alone, so a domain split across sign lines is not joined.
		for(int i=0;i<e.getLines().length; i++)
			e.setLine(i, Core.checkForAD(e.getLine(i), e.getPlayer()));
	}
}
