/*
 * Broadcasts a line to every player on the proxy whenever someone finishes logging in or
 * disconnects, naming that player.
 */
package com.brarolia.BJ;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class Join implements Listener {
    @EventHandler
        public void onLogin(PostLoginEvent event){
            
            for (ProxiedPlayer pl : ProxyServer.getInstance().getPlayers()) {
            // Section-sign colour codes wrap a plus marker ahead of the player's name, and a new
            // component is built for each recipient.
            pl.sendMessage(new TextComponent("§7[§a+§7] "+event.getPlayer().getName()));
        }
            
        }
    @EventHandler
        public void onLeft(PlayerDisconnectEvent event){
            
            for (ProxiedPlayer pl : ProxyServer.getInstance().getPlayers()) {
            // Uses the same format as the login message, with a minus marker in place of the plus.
            pl.sendMessage(new TextComponent("§7[§c-§7] "+event.getPlayer().getName()));
        }
            
        }
}
