// Stand-in for a Paper server, which no registry here serves: loads one plug-in jar, ticks 20 times
// a second and takes console lines: the plug-in's commands, join NAME, lag MS and stop.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer extends Server {
    private static final CommandSender CONSOLE = message -> System.out.println(message.toPlainText());

    private final JavaPlugin plugin;
    private final Set<String> commands;
    private long lag;
    private boolean running = true;

    /** Creates the main class that the jar's plugin.yml names, and enables it. */
    @SuppressWarnings("unchecked")
    public StandInServer(File pluginsFolder, URL pluginJar) throws ReflectiveOperationException {
        super(pluginsFolder);
        Bukkit.setServer(this);
        ClassLoader loader = new URLClassLoader(new URL[] {pluginJar}, getClass().getClassLoader());
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        commands = ((Map<String, Object>) description.get("commands")).keySet();
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
    }

    /** Handles one console line; the server calls it on the tick thread. */
    public void dispatch(String line, CommandSender sender) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+");
        String[] arguments = Arrays.copyOfRange(words, 1, words.length);
        if (commands.contains(words[0])) {
            plugin.onCommand(sender, new Command(), words[0], arguments);
        } else if (words[0].equals("join") && arguments.length == 1) {
            Player player = new Player(arguments[0], getViewDistance());
            getOnlinePlayers().add(player);
            getPluginManager().callEvent(new PlayerJoinEvent(player));
        } else if (words[0].equals("lag") && arguments.length == 1) {
            lag = Long.parseLong(arguments[0]);
        } else if (words[0].equals("stop")) {
            plugin.onDisable();
            running = false;
        } else {
            System.out.println("Unknown command");
        }
    }

    /** Takes the plug-in jar's path; the plug-in's data folder is plugins/NAME/ under this directory. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"), new File(args[0]).toURI().toURL());
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add));
        console.setDaemon(true);
        console.start();

        long nextTick = System.nanoTime();
        while (server.running) {
            for (String line; (line = lines.poll()) != null; ) {
                try {
                    server.dispatch(line, CONSOLE);
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
            server.getScheduler().mainThreadHeartbeat();

            // A tick holds 50 ms, and lag ms more on a loaded server; one that fell behind goes on from now.
            nextTick += (50 + server.lag) * 1_000_000;
            long wait = nextTick - System.nanoTime();
            if (wait > 0)
                LockSupport.parkNanos(wait);
            else
                nextTick = System.nanoTime();
        }
    }
}
