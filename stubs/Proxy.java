// Stand-in for the BungeeCord proxy, which no registry serves: it loads the plug-ins in a folder
// through the API's own PluginManager, lets the named players join and quit, and prints what each
// player is sent. Run: java -cp <class path> stubs/Proxy.java <plugins folder> <player name>...
import static org.mockito.Mockito.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class Proxy {
	
	public static void main(String[] args) {
		List<ProxiedPlayer> online = new ArrayList<>();
		ProxyServer proxy = mock(ProxyServer.class);
		when(proxy.getLogger()).thenReturn(Logger.getLogger("Proxy"));
		PluginManager plugins = new PluginManager(proxy);
		when(proxy.getPluginManager()).thenReturn(plugins);
		when(proxy.getPlayers()).thenReturn(online);
		when(proxy.getPluginsFolder()).thenReturn(new File(args[0]));
		ProxyServer.setInstance(proxy);
		plugins.detectPlugins(new File(args[0]));
		plugins.loadPlugins();
		plugins.enablePlugins();
		for(String name:Arrays.copyOfRange(args, 1, args.length)) {
			ProxiedPlayer player = mock(ProxiedPlayer.class);
			when(player.getName()).thenReturn(name);
			when(player.getDisplayName()).thenReturn(name);
			doAnswer(call -> {
				System.out.println(name + " is sent: " + call.<BaseComponent>getArgument(0).toPlainText());
				return null;
			}).when(player).sendMessage(any(BaseComponent.class));
			online.add(player);
			// Unlike BungeeCord, which then connects the player to a server, this empty callback
			// connects nobody.
			plugins.callEvent(new PostLoginEvent(player, null, (result, error) -> {}));
		}
		for(ProxiedPlayer player:new ArrayList<>(online)) {
			plugins.callEvent(new PlayerDisconnectEvent(player));
			online.remove(player);
		}
		plugins.getPlugins().forEach(Plugin::onDisable);
	}
}
