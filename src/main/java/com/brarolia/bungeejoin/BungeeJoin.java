/*
 * Announces players joining and leaving a BungeeCord proxy, using messages read from config.yml.
 * On enable it registers itself as an event listener, then loads the file from the plugin's data
 * folder, first creating it with default messages if it is absent. The loaded Configuration is
 * kept in a field that both event handlers read. Each handler puts the player's display name in
 * place of %playername%, logs the result, and sends it to every online player when the matching
 * enabled flag is true.
 */
package com.brarolia.bungeejoin;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class BungeeJoin extends Plugin implements Listener {
	
	private Configuration conf;
	
	@Override
	public void onEnable() {
		getProxy().getPluginManager().registerListener(this, this);
		if(!this.getDataFolder().exists()) {
			this.getDataFolder().mkdir();
		}
		File file = new File(getDataFolder().getPath(), "config.yml");
		if(!file.exists()) {
			try {
				file.createNewFile();
				conf = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
				conf.set("join-msg-enabled", true);
				// Colour codes written with & are turned into real colour codes before saving, so
				// the stored text is already coloured and the handlers send it unchanged.
				conf.set("join-msg", ChatColor.translateAlternateColorCodes('&', "&8[&a+&8] %playername%"));
				conf.set("quit-msg-enabled", false);
				conf.set("quit-msg", ChatColor.translateAlternateColorCodes('&', "&8[&c-&8] %playername%"));
				ConfigurationProvider.getProvider(YamlConfiguration.class).save(conf, file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				conf = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PostLoginEvent e) {
		String pn = e.getPlayer().getDisplayName();
		getLogger().log(Level.INFO, conf.getString("join-msg").replace("%playername%", pn));
		for(ProxiedPlayer pls:getProxy().getPlayers()) {
			// The flag is read again for each player in the loop.
			if(conf.getBoolean("join-msg-enabled")) {
				pls.sendMessage(new TextComponent(conf.getString("join-msg").replace("%playername%", pn)));
				getLogger().log(Level.INFO, conf.getString("join-msg").replace("%playername%", pn ));
			}
		}
	}
	
	@EventHandler
	public void onPlayerLeft(PlayerDisconnectEvent e) {
		// Mirrors the join handler. Because quit-msg-enabled defaults to false, a fresh config
		// only logs the quit message once and sends nothing to players.
		String pn = e.getPlayer().getDisplayName();
		getLogger().log(Level.INFO, conf.getString("quit-msg").replace("%playername%", pn));
		for(ProxiedPlayer pls:getProxy().getPlayers()) {
			if(conf.getBoolean("quit-msg-enabled")) {
				pls.sendMessage(new TextComponent(conf.getString("quit-msg").replace("%playername%", pn)));
				getLogger().log(Level.INFO, conf.getString("quit-msg").replace("%playername%", pn));
			}
		}
	}
}
