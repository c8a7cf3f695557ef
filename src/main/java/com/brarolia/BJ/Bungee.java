/*
 * Proxy plugin entry point: on enable it logs a message and registers the join and leave
 * broadcaster.
 */
package com.brarolia.BJ;

import net.md_5.bungee.api.plugin.Plugin;

public class Bungee extends Plugin {
    public void onEnable(){
        
        this.getLogger().info("BungeeJoin Loaded!");
        this.getProxy().getPluginManager().registerListener(this, new Join());
    }
    public void onDisable(){
        
        this.getLogger().info("BungeeJoin Disabled!");
    }
}
