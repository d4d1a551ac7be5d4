/*
 * Bukkit listener that passes player-written text from commands, chat, signs, book pages, clicked
 * item names and dropped item names to Core.checkForAD. When that returns true it cancels the
 * event and sends the configured message. It reads Core's static fields, which onEnable fills
 * before registering the listener.
 */
package com.solmenex.advert;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;

public class EventListener implements Listener {
    @EventHandler
    public void onCommandEvent(PlayerCommandPreprocessEvent e) {
        // Only listed commands are checked, compared case-insensitively and followed by a space:
        // entry "/msg" matches "/MSG bob hi" but not "/msgs". The whole command text, including
        // its name, is scanned.
        for(String command : Core.noAdCommands) {
            if(e.getMessage().toLowerCase().startsWith(command.toLowerCase() + " ")) {
                if(Core.checkForAD(e.getMessage(), e.getPlayer())) {
                    e.setCancelled(true);
                    e.getPlayer().sendMessage(Core.foundMsg);
                }
            }
        }
    }

    @EventHandler
    public void onChatEvent(AsyncPlayerChatEvent e) {
        // Every chat message is scanned, with no command filter.
        if(Core.checkForAD(e.getMessage(), e.getPlayer())) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(Core.foundMsg);
        }
    }

    @EventHandler
    public void onSignChangeEvent(SignChangeEvent e) {
        // Lines are scanned one by one, so a domain split across two lines is not joined; a hit
        // also breaks the sign block.
        for(int i=0;i<e.getLines().length;i++) {
            if(Core.checkForAD(e.getLine(i), e.getPlayer())) {
                e.setCancelled(true);
                e.getBlock().breakNaturally();
                e.getPlayer().sendMessage(Core.foundMsg);
            }
        }
    }

    @EventHandler
    public void onBook(PlayerEditBookEvent e) {
        // Each page is scanned on its own, and the loop keeps going after a cancel.
        for(String s : e.getNewBookMeta().getPages()) {
            if(Core.checkForAD(s, e.getPlayer())) {
                e.setCancelled(true);
                e.getPlayer().sendMessage(Core.foundMsg);
            }
        }
    }

    @EventHandler
    public void onAnvil(InventoryClickEvent e) {
        // This fires for clicks in any inventory, so a name typed in an anvil is caught when the
        // renamed item is clicked.
        if(e.getCurrentItem() == null) return;
        if(!e.getCurrentItem().hasItemMeta()) return;
        if(!e.getCurrentItem().getItemMeta().hasDisplayName()) return;

        if(Core.checkForAD(e.getCurrentItem().getItemMeta().getDisplayName(), (Player) e.getWhoClicked())) {
            e.setCancelled(true);
            ((Player)e.getWhoClicked()).sendMessage(Core.foundMsg);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        // Only items with a custom display name have text to scan.
        if(!e.getItemDrop().getItemStack().hasItemMeta()) return;
        if(!e.getItemDrop().getItemStack().getItemMeta().hasDisplayName()) return;

        if(Core.checkForAD(e.getItemDrop().getItemStack().getItemMeta().getDisplayName(), e.getPlayer())) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(Core.foundMsg);
        }
    }
}
