/*
 * Integration test that copies the built plugin jar into a temporary plugins folder and has the
 * API's PluginManager detect, load and enable it against a mocked proxy. It then fires login and
 * disconnect events for mock players. It checks the config file the plugin writes and the plain
 * text each online player receives. The static proxy mock is shared across tests, and start()
 * re-points its stubs at each test's own player list and folder.
 */
package com.brarolia.bungeejoin;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Loads the packaged jar as the proxy does, through the API's own PluginManager.
 */
public class BungeeJoinIT {
	
	/**
	 * Static so the one instance registered in setInstance serves every test; start() re-stubs it
	 * per test.
	 */
	private static final ProxyServer proxy = mock(ProxyServer.class);
	private final List<ProxiedPlayer> online = new ArrayList<>();
	/**
	 * Records "name: text" for each message in call order; the assertions compare the whole list,
	 * so order matters.
	 */
	private final List<String> sent = new ArrayList<>();
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@BeforeClass
	public static void setInstance() {
		// Gives callers of getLogger a real Logger instead of Mockito's null default.
		when(proxy.getLogger()).thenReturn(Logger.getLogger("Proxy"));
		ProxyServer.setInstance(proxy);
	}
	
	private PluginManager start() throws IOException {
		// Needs target/BungeeJoin.jar built beforehand, resolved against the working directory.
		Files.copy(Paths.get("target/BungeeJoin.jar"), folder.getRoot().toPath().resolve("BungeeJoin.jar"));
		PluginManager plugins = new PluginManager(proxy);
		// Stubs are set before detect, load and enable so they answer while the plugin starts.
		when(proxy.getPluginManager()).thenReturn(plugins);
		when(proxy.getPlayers()).thenReturn(online);
		when(proxy.getPluginsFolder()).thenReturn(folder.getRoot());
		plugins.detectPlugins(folder.getRoot());
		plugins.loadPlugins();
		plugins.enablePlugins();
		return plugins;
	}
	
	/**
	 * Only adds the player to the online list; the caller fires the login event. The "~" prefix
	 * proves the display name is used: "Alex" gives "~Alex".
	 */
	private ProxiedPlayer join(String name) {
		ProxiedPlayer player = mock(ProxiedPlayer.class);
		when(player.getDisplayName()).thenReturn("~" + name);
		doAnswer(call -> sent.add(name + ": " + call.<BaseComponent>getArgument(0).toPlainText())).when(player).sendMessage(any(BaseComponent.class));
		online.add(player);
		return player;
	}
	
	@Test
	public void firstStartWritesDefaultsAndSendsJoinLinesToAll() throws Exception {
		PluginManager plugins = start();
		Configuration conf = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(folder.getRoot(), "BungeeJoin/config.yml"));
		assertTrue(conf.getBoolean("join-msg-enabled"));
		assertEquals("§8[§a+§8] %playername%", conf.getString("join-msg"));
		assertFalse(conf.getBoolean("quit-msg-enabled"));
		assertEquals("§8[§c-§8] %playername%", conf.getString("quit-msg"));
		plugins.callEvent(new PostLoginEvent(join("Alex"), null, (result, error) -> {}));
		ProxiedPlayer sam = join("Sam");
		plugins.callEvent(new PostLoginEvent(sam, null, (result, error) -> {}));
		// Trace: Alex alone gets "~Alex"; Sam's login reaches both; the disconnect adds nothing
		// since quit defaults off.
		plugins.callEvent(new PlayerDisconnectEvent(sam));
		assertEquals(Arrays.asList("Alex: §8[§a+§8] ~Alex", "Alex: §8[§a+§8] ~Sam", "Sam: §8[§a+§8] ~Sam"), sent);
	}
	
	@Test
	public void savedConfigTurnsJoinOffAndQuitOn() throws Exception {
		// Written before start() so the plugin reads these values instead of writing defaults.
		Files.write(new File(folder.newFolder("BungeeJoin"), "config.yml").toPath(),
				"join-msg-enabled: false\njoin-msg: hi %playername%\nquit-msg-enabled: true\nquit-msg: bye %playername%\n".getBytes());
		PluginManager plugins = start();
		ProxiedPlayer alex = join("Alex");
		// Sam never logs in yet still gets Alex's quit line, because messages go to every player
		// in getPlayers.
		join("Sam");
		plugins.callEvent(new PostLoginEvent(alex, null, (result, error) -> {}));
		plugins.callEvent(new PlayerDisconnectEvent(alex));
		assertEquals(Arrays.asList("Alex: bye ~Alex", "Sam: bye ~Alex"), sent);
	}
}
