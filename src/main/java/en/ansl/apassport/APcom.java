/*
 * Handles the apas command and builds the passport view. The my, get and show branches call
 * showPassport, which reads the owner's Passport and the shared config and opens a 9-slot
 * inventory for the viewer. The skype, age and gender branches check the argument and then write
 * it through Passport setters, and each setter saves to the database at once. The reload branch
 * rereads the config.
 */
package en.ansl.apassport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.jampire.bukkit.uralclans.Clan;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class APcom implements CommandExecutor {

    /**
     * viewer is the player who gets the inventory and owner is the player whose data is shown. Both
     * must be online, since viewer opens the view and %lvl% reads the owner's level. The result is a
     * 9-slot view: the passport item, a help item, and filler in every other slot.
     */
    public void showPassport(String viewer, String owner) {
        // This reads the in-memory map filled at startup. APlistener creates an entry for any
        // joining player who has none.
        Passport p = Passport.get(owner);
        Inventory inventory = Bukkit.createInventory(null, 9, "Passport " + owner);
        // The passport slot is checked before the help slot. With passport_slot 4 and help_slot 4,
        // slot 4 shows the passport and no help item appears.
        for (int slot = 0; slot < 9; slot++) {
            if (slot != APassport.config.getInt("passport_slot")) {
                if (slot == APassport.config.getInt("help_slot")) {
                    // Icon settings are written as "id:data". For "1:0", item id 1 is built with
                    // durability 0. A value with no colon throws when index 1 is read.
                    ItemStack is = new ItemStack(Integer.parseInt(APassport.config.getString("icon_help").split(":")[0]));
                    is.setDurability((short) Integer.parseInt(APassport.config.getString("icon_help").split(":")[1]));
                    ItemMeta im = is.getItemMeta();
                    im.setDisplayName(ChatColor.GREEN + "Help");
                    im.setLore(APassport.config.getStringList("help_list"));
                    is.setItemMeta(im);
                    inventory.setItem(slot, is);
                } else {
                    ItemStack is = new ItemStack(Integer.parseInt(APassport.config.getString("icon_blocked").split(":")[0]));
                    is.setDurability((short) Integer.parseInt(APassport.config.getString("icon_blocked").split(":")[1]));
                    ItemMeta im = is.getItemMeta();
                    // A blank name and empty lore leave the filler slots without any text.
                    im.setDisplayName("");
                    im.setLore(new ArrayList<String>());
                    is.setItemMeta(im);
                    inventory.setItem(slot, is);
                }
            } else {
                ItemStack is = new ItemStack(Integer.parseInt(APassport.config.getString("icon_passport").split(":")[0]));
                is.setDurability((short) Integer.parseInt(APassport.config.getString("icon_passport").split(":")[1]));
                ItemMeta im = is.getItemMeta();
                im.setDisplayName(APassport.config.getString("title"));
                ArrayList<String> lore = new ArrayList<String>();
                // Each line of the configured passport list is scanned for every placeholder in
                // turn, so one line can hold several of them.
                for (String str : APassport.config.getStringList("passport")) {
                    if (str.contains("%nickname%")) {
                        str = str.replace("%nickname%", owner);
                    }
                    if (str.contains("%group%")) {
                        // The owner's first group prefix is used, with & turned into the § colour
                        // code character.
                        str = str.replace("%group%", PermissionsEx.getUser(owner).getGroups()[0].getPrefix().replaceAll("&", "§"));
                    }
                    if (str.contains("%skype%")) {
                        // The string "null" is the marker the join handler stores for an unset
                        // field.
                        str = str.replace("%skype%", p.getString("skype").equals("null") ? "not specified" : p.getString("skype"));
                    }
                    if (str.contains("%played_days%")) {
                        // Whole days since registration, truncated by integer division. For
                        // example, 129600000 ms (1.5 days) shows as 1.
                        str = str.replace("%played_days%", String.valueOf((System.currentTimeMillis() - p.getRegisterTime()) / 1000 / 60 / 60 / 24));
                    }
                    if (str.contains("%clan%")) {
                        // The clan is looked up by the owner's name. No clan shows as "not".
                        str = str.replace("%clan%", Clan.getClanByName(owner) == null ? "not" : Clan.getClanByName(owner).getName());
                    }
                    if (str.contains("%age%")) {
                        // A new passport stores age 0 and a missing key reads as "null": both
                        // show "not specified", since a given age is 1 to 25.
                        str = str.replace("%age%", p.getString("age").equals("null") || p.getString("age").equals("0") ? "not specified" : p.getString("age"));
                    }
                    if (str.contains("%lvl%")) {
                        str = str.replace("%lvl%", String.valueOf(Bukkit.getPlayer(owner).getLevel()));
                    }
                    if (str.contains("%register_date%")) {
                        // Formats the stored register milliseconds in the JVM's default time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        str = str.replace("%register_date%", sdf.format(new Date(p.getRegisterTime())));
                    }
                    if (str.contains("%gender%")) {
                        // Chained ternaries: "null" becomes "not selected", "girl" becomes
                        // "woman", "boy" becomes "man", and any other value becomes an empty
                        // string. The gender command stores lowercase, so its values match these
                        // checks.
                        str = str.replace("%gender%", p.getString("gender").equals("null") ? "not selected" : p.getString("gender").equals("girl") ? "woman" : p.getString("gender").equals("boy") ? "man" : "");
                    }
                    // The RESET prefix stops the client's default lore styling from carrying over
                    // to each line.
                    lore.add(ChatColor.RESET + str);
                }
                im.setLore(lore);
                is.setItemMeta(im);
                inventory.setItem(slot, is);
            }
        }
        // This flags the owner's passport. APlistener clears the flag on the passport of whichever
        // player closes an inventory.
        p.lock = true;
        Bukkit.getPlayer(viewer).openInventory(inventory);
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-players are turned away, because every branch uses the sender as a viewer or as a
        // passport owner.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "The team is available only to players."); // Message that the command for players.
            return true;
        }
        // Prints the usage list. Reload is left out because it needs op.
        if (args.length == 0) {
            sender.sendMessage(ChatColor.GREEN + "/" + label + " my - Display your passport.");
            sender.sendMessage(ChatColor.GREEN + "/" + label + " get [player] - Display player passport.");
            sender.sendMessage(ChatColor.GREEN + "/" + label + " show [player] - Show passport to player.");
            sender.sendMessage(ChatColor.GREEN + "/" + label + " skype [login] - Specify your Skype.");
            sender.sendMessage(ChatColor.GREEN + "/" + label + " age [age] - Specify your age.");
            sender.sendMessage(ChatColor.GREEN + "/" + label + " gender [girl | boy] - Specify your gender.");
            return true;
        }
        if (args.length > 0) {
            if (args[0].equalsIgnoreCase("my")) {
                // Own passport
                if (!sender.hasPermission("ap.my")) {
                    sender.sendMessage(ChatColor.RED + "You don`t have permissions."); // Message that player no have permission
                    return true;
                }
                showPassport(sender.getName(), sender.getName());
                sender.sendMessage(ChatColor.GREEN + "Your passport is displayed.");
                return true;
            } else if (args[0].equalsIgnoreCase("get")) {
                // Passport player
                if (!sender.hasPermission("ap.g")) {
                    sender.sendMessage(ChatColor.RED + "You don`t have permissions."); // Message that player no have permission
                    return true;
                }
                if (args.length == 1) {
                    sender.sendMessage(ChatColor.RED + "Enter the players nickname."); // Message that player don`t specified
                    return true;
                }
                // Bukkit.getPlayer(String) can match on a name prefix. For that reason the
                // resolved pl.getName() is passed on below, not args[1].
                if (Bukkit.getPlayer(args[1]) == null) {
                    sender.sendMessage(ChatColor.RED + "Players is offline."); // Message that player offline
                    return true;
                }
                
                Player pl = Bukkit.getPlayer(args[1]);
                showPassport(sender.getName(), pl.getName());
                sender.sendMessage(ChatColor.GREEN + "Player passport " + pl.getName() + " displayed.");
                return true;
            } else if (args[0].equalsIgnoreCase("show")) {
                // Show own passport to a player
                if (!sender.hasPermission("ap.s")) {
                    sender.sendMessage(ChatColor.RED + "You don`t have permissions."); // Message that player no have permission
                    return true;
                }
                
                if (args.length == 1) {
                    sender.sendMessage(ChatColor.RED + "Enter the players nickname."); // Message that player don`t specified
                    return true;
                }
                if (Bukkit.getPlayer(args[1]) == null) {
                    sender.sendMessage(ChatColor.RED + "Players is offline."); // Message that player offline
                    return true;
                }

                Player pl = Bukkit.getPlayer(args[1]);
                // The cooldown is checked before it is set, so a refused attempt does not restart
                // the timer. It is keyed by sender name plus "show".
                if (Cooldown.hasCooldown(sender.getName(), "show")) {
                    sender.sendMessage(ChatColor.GREEN + "The team will be available through " + Cooldown.getCooldown(sender.getName(), "show") + " seconds.");
                    return true;
                }

                // The cooldown is set before the view opens, so it still holds if showPassport
                // throws.
                Cooldown.setCooldown(sender.getName(), 60000L, "show");
                // The argument order is the reverse of get: the target becomes the viewer and the
                // sender's own passport is shown.
                showPassport(pl.getName(), sender.getName());
                sender.sendMessage(ChatColor.GREEN + "Passport is displayed to the player " + pl.getName() + ".");
                return true;
            } else if (args[0].equalsIgnoreCase("skype")) {
                // Specification Skype
                if (!sender.hasPermission("ap.mg")) {
                    sender.sendMessage(ChatColor.RED + "You don`t have permissions."); // Message that player no have permission
                    return true;
                }
                if (args.length == 1) {
                    sender.sendMessage(ChatColor.RED + "Specify Skype."); // Message that player don`t specified
                    return true;
                }
                // '|' and ':' separate pairs and keys in the stored hash string. A login
                // containing them would be split into the wrong pairs when SQLite.getPassports
                // reloads it.
                if (args[1].contains("|")) {
                    sender.sendMessage(ChatColor.GREEN + "Sorry, the symbol " + ChatColor.RED + "|" + ChatColor.GREEN + " is prohibited."); // Message that here forbidden symbol
                    return true;
                }
                 if (args[1].contains(":")) {
                    sender.sendMessage(ChatColor.GREEN + "Sorry, the symbol " + ChatColor.RED + ":" + ChatColor.GREEN + " is prohibited."); // Message that here forbidden symbol
                    return true;
                }
                if (args[1].length() > 16) {
                    sender.sendMessage(ChatColor.RED + "The maximum length of Skype - 16 characters."); // Message that the Skype login is too long
                    return true;
                }

                Passport p = Passport.get(sender.getName());
                p.setString("skype", args[1]);
                sender.sendMessage(ChatColor.GREEN + "Skype in your passport successfully changed to \"" + args[1] + "\"."); // Message that skype was changed
                return true;
            } else if (args[0].equalsIgnoreCase("age")) {
                // Specification age
                if (!sender.hasPermission("ap.mg")) {
                    sender.sendMessage(ChatColor.GREEN + "You don`t have permissions."); // Message that player no have permission
                    return true;
                }
                if (args.length == 1) {
                    sender.sendMessage(ChatColor.RED + "Specify age."); // Message that player don`t specified
                    return true;
                }
                try {
                    // parseInt throws for input that is not a number. The same catch handles that
                    // and the range check, so "abc", "0" and "26" all get the same message.
                    if (Integer.parseInt(args[1]) < 1 || Integer.parseInt(args[1]) > 25) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    sender.sendMessage(ChatColor.RED + "Age must be a positive number from 1 to 25."); // Message with the allowed values
                    return true;
                }

                Passport p = Passport.get(sender.getName());
                // Stored as a decimal string. showPassport treats "0" as unset, and a valid age
                // here is always at least 1.
                p.setInt("age", Integer.parseInt(args[1]));
                sender.sendMessage(ChatColor.GREEN + "Your passport age has been changed successfully..");
                return true;
            } else if (args[0].equalsIgnoreCase("gender")) {
                // Specification gender
                if (!sender.hasPermission("ap.mg")) {
                    sender.sendMessage(ChatColor.RED + "You don`t have permissions."); // Message that player no have permission
                    return true;
                }
                if (args.length == 1) {
                    sender.sendMessage(ChatColor.RED + "Specify gender. (boy and girl)");
                    return true;
                }
                // Any letter case is accepted here. The value is lowercased before storing so that
                // showPassport's exact matches work.
                if (!args[1].equalsIgnoreCase("boy") && !args[1].equalsIgnoreCase("girl")) {
                    sender.sendMessage(ChatColor.RED + "Incorrect gender. (boy and girl)");
                    return true;
                }

                Passport p = Passport.get(sender.getName());
                p.setString("gender", args[1].toLowerCase());
                sender.sendMessage(ChatColor.GREEN + "Gender in your passport successfully changed."); // Message that gender was changed
                return true;
            } else if (args[0].equalsIgnoreCase("reload")) {
                // Only ops can reload. This rereads config.yml into APassport.config and leaves
                // the passports in memory untouched.
                if (!sender.isOp()) {
                    sender.sendMessage(ChatColor.RED + "You don`t have permissions."); // Message that player no have permission
                    return true;
                }

                APhandler.configInit();
                sender.sendMessage(ChatColor.GREEN + "Config reload.");
                return true;
            } else {
                sender.sendMessage(ChatColor.RED + "Unknown command.");
                return true;
            }
        }
        return true;
    }
}
