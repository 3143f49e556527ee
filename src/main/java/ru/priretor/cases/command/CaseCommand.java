/*
 * Handles the gocases command, choosing a subcommand by its first argument with case ignored.
 * подкрутка passes an online player and the fourth argument to the named case's подкрутка method,
 * set binds a case to the block the player looks at and saves it in the config, and addkey gives a
 * player keys through SQLite. With no arguments, or without gocases.*, the sender gets only the
 * version line, and each subcommand also needs cases.*. Cases are found by name through the
 * plugin's CaseManager, and an unknown case or player is reported back.
 */
package ru.priretor.cases.command;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import ru.priretor.cases.goCases;
import ru.priretor.cases.management.Case;
import ru.priretor.cases.management.Key;

public class CaseCommand implements CommandExecutor {
    /**
     * Reads through getCases, so it always reflects the plugin's current configuration.
     */
    public FileConfiguration getConfig() {
        return getCases().getConfig();
    }

    private final goCases cases;
    /**
     * The only block type a case may be set on; compared by identity with the looked-at block.
     */
    private final Material caseMaterial;

    public CaseCommand(goCases cases, Material caseMaterial) {

        this.cases = cases;

        this.caseMaterial = caseMaterial;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
        // This check gates everything: a sender lacking gocases.* gets the same reply as an empty
        // command, even with cases.*.
        if (args.length == 0 || !sender.hasPermission("gocases.*")) {
            sender.sendMessage("§7[§4КЛАНЫ§7] §fВерсия плагина §c1337");
            return true;
        } else {
            if (args[0].equalsIgnoreCase("подкрутка") && sender.hasPermission("cases.*")) {
                // Four arguments are needed: subcommand, player, case and the value passed on;
                // three or fewer get the usage line.
                if (args.length <= 3) {
                    sender.sendMessage("§7[§4КЕЙСЫ§7] §fИспользуйте /gocases подкрутка [ИГРОК] [КЕЙС] [ПРИВИЛЕГИЯ]");
                    return true;
                } else {
                    // Bukkit.getPlayer only finds online players, so an offline name is reported
                    // as not found.
                    Player target = Bukkit.getPlayer(args[1]);
                    if (target == null) {
                        sender.sendMessage("§7[§4КЕЙСЫ§7] §fИгрок §c" + args[1] + "§f не найден!");
                        return true;
                    } else {
                        Case c = getCases().getCaseManager().byName(args[2]);
                        if (c == null) {
                            sender.sendMessage("§7[§4КЕЙСЫ§7] §fКейс §c" + args[2] + "§f не найден!");
                            return true;
                        } else {
                            c.подкрутка(target, args[3]);
                            sender.sendMessage("§7[§4КЕЙСЫ§7] §fПодкрутка установлена для игрока §c" + args[1]);
                            return true;
                        }
                    }
                }
            }
            // Only a player can look at a block, so from the console set falls through to the usage.
            if (args[0].equalsIgnoreCase("set") && sender.hasPermission("cases.*") && sender instanceof Player) {
                Player player = (Player) sender;
                // A null set means only air is looked through, up to six blocks along the player's
                // line of sight.
                Block block = player.getTargetBlock((Set<Material>) null, 6);
                if (block.getType() != caseMaterial) {
                    player.sendMessage("§7[§4КЕЙСЫ§7] §fМатериал блока кейса §d" + caseMaterial.name());
                    return true;
                } else {
                    // Without a case name the command ends with no message once the block type
                    // matches.
                    if (args.length > 1) {
                        Case c = getCases().getCaseManager().byName(args[1]);
                        if (c == null) {
                            player.sendMessage("§7[§4КЕЙСЫ§7] §fКейс §c" + args[1] + "§f не найден!");
                            return true;
                        }
                        // The location changes in memory now and is saved below as "world x y z",
                        // e.g. "world 10 64 -5", so it is kept across restarts.
                        c.setLocation(block.getLocation());
                        String loc = block.getLocation().getWorld().getName() + " " +
                                block.getLocation().getBlockX() + " " +
                                block.getLocation().getBlockY() + " " +
                                block.getLocation().getBlockZ();
                        getCases().getConfig().set("cases." + args[1] + ".location", loc);
                        // saveConfig writes the whole config file at once, including this new
                        // location.
                        getCases().saveConfig();
                        // $x, $y and $z in messages.setcase become the block coordinates, and &
                        // colour codes are translated.
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                getCases().getConfig().getString("messages.setcase").replace("$x", block.getLocation().getBlockX() + "").replace("$y", block.getLocation().getBlockY() + "").replace("$z", block.getLocation().getBlockZ() + "")));
                        return true;
                    }
                    return true;
                }
            }
            if (args[0].equalsIgnoreCase("addkey") && sender.hasPermission("cases.*")) {
                // A missing or non-numeric amount gets the usage line.
                if (args.length <= 3 || !args[3].matches("-?\\d{1,9}")) {
                    sender.sendMessage("§7[§4КЕЙСЫ§7] §fИспользуйте /gocases addkey [ИГРОК] [КЛЮЧ] [КОЛИЧЕСТВО]");
                    return true;
                }
                // The name is not checked against online players; any string is stored as given.
                String name = args[1];
                String key = args[2];
                int amount = Integer.parseInt(args[3]);
                // SQLite.addKey deletes any existing row for this player and key first, so the
                // amount replaces the old count instead of adding to it.
                getCases().getSqLite().addKey(name, new Key(key, amount));
                sender.sendMessage("§7[§4КЕЙСЫ§7] §fИгроку §c" + name + " §fвыдано §c" + amount + " §fключей");
                return true;
            }
        }
        // Reached after an unmatched subcommand; false makes the server show the command's usage.
        return false;
    }

    public goCases getCases() {
        return cases;
    }

    public Material getCaseMaterial() {
        return caseMaterial;
    }
}
