/*
 * Stand-in for the Bukkit API: the server. It is not a Minecraft server; it holds the worlds, the
 * online players, the loaded plugin's commands, listeners and tasks, runs ticks, and its main reads
 * console lines that play the part of players and blocks.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PrintStream out;
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Server(PrintStream out) {
        this.out = out;
        worlds.put("world", new World("world"));
        Bukkit.setServer(this);
    }

    /**
     * Reads plugin.yml through the loader, registers its commands, creates the main class with the
     * data folder pluginsFolder/NAME and enables it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String name = (String) description.get("name");
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        declared.forEach((label, properties) -> commands.put(label.toLowerCase(), new Command(properties == null ? null : (String) properties.get("usage"))));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, name), loader);
        plugin.onEnable();
        out.println("[" + name + "] " + name + " v" + description.get("version") + " включён");
        return plugin;
    }

    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Splits the line on spaces and runs the named command; its usage is sent when the executor
     * returns false.
     */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.split(" ");
        String label = parts[0].startsWith("/") ? parts[0].substring(1) : parts[0];
        Command command = getCommand(label);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command: " + line);
            return false;
        }
        // The usage is sent as written, whereas Bukkit replaces <command> in it with the label.
        if (!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(parts, 1, parts.length)) && command.getUsage() != null) {
            sender.sendMessage(command.getUsage());
        }
        return true;
    }

    public void broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    /**
     * Only a whole name matches here, in any letter case; Bukkit's getPlayer also accepts a name
     * prefix.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    /**
     * One server tick (a twentieth of a second): every scheduled task that is due runs.
     */
    public void tick() {
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (!task.tick()) tasks.remove(task);
        }
    }

    /**
     * One console line: a server command, or one of join, op, NAME:, block, look, rightclick,
     * leftclick, click and inv that play a player's part.
     */
    public void console(String line) {
        String[] a = line.trim().split(" ");
        Player player = a.length > 1 ? getPlayer(a[1]) : null;
        if (a[0].endsWith(":")) {
            dispatchCommand(getPlayer(a[0].substring(0, a[0].length() - 1)), line.substring(line.indexOf(':') + 1).trim());
        } else if (a[0].equals("join")) {
            player = new Player(a[1], out);
            players.put(a[1].toLowerCase(), player);
            out.println(a[1] + " зашёл на сервер");
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (a[0].equals("op")) {
            player.setOp(true);
        } else if (a[0].equals("block")) {
            getWorld(a[1]).getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])).setType(Material.getMaterial(Integer.parseInt(a[5])));
        } else if (a[0].equals("look")) {
            player.setTargetBlock(getWorld(a[2]).getBlockAt(Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5])));
        } else if (a[0].equals("rightclick") || a[0].equals("leftclick")) {
            Action action = a[0].equals("rightclick") ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK;
            pluginManager.callEvent(new PlayerInteractEvent(player, action, player.getTargetBlock(null, 6)));
        } else if (a[0].equals("click")) {
            InventoryClickEvent event = new InventoryClickEvent(player, Integer.parseInt(a[2]));
            pluginManager.callEvent(event);
            out.println("клик " + (event.isCancelled() ? "отменён" : "разрешён"));
        } else if (a[0].equals("inv")) {
            Inventory inventory = player.getOpenInventory() == null ? null : player.getOpenInventory().getTopInventory();
            out.println(inventory == null ? "инвентарь закрыт" : inventory.getTitle());
            for (int slot = 0; inventory != null && slot < inventory.getSize(); slot++) {
                if (inventory.getItem(slot) != null) out.println(slot + ": " + inventory.getItem(slot));
            }
        } else if (!line.trim().isEmpty()) {
            dispatchCommand(console, line.trim());
        }
    }

    /**
     * Starts the server with the plugin jar in args[0], its data folder under plugins/, ticks 20 times a
     * second and reads console lines until "stop", which disables the plugin; ticks and lines run on
     * one main thread.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new PrintStream(System.out, true, "UTF-8"));
        ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor();
        ClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
        JavaPlugin plugin = main.submit(() -> server.loadPlugin(loader, new File("plugins"))).get();
        main.scheduleAtFixedRate(() -> run(server::tick), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String command = line;
            main.submit(() -> run(() -> server.console(command))).get();
        }
        main.submit(plugin::onDisable).get();
        System.exit(0);
    }

    private static void run(Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
