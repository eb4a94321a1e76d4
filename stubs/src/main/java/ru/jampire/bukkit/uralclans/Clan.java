// Stand-in for UralClans (no registry serves it): clans read from plugins/UralClans/clans.yml in the
// server folder, as clans.CLAN.members (a list of player names).
package ru.jampire.bukkit.uralclans;

import java.io.File;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInServer;

public class Clan {

    private final String name;

    Clan(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The clan that lists the player among its members, or null. */
    public static Clan getClanByName(String player) {
        YamlConfiguration clans = YamlConfiguration.loadConfiguration(new File(StandInServer.folder, "plugins/UralClans/clans.yml"));
        if (clans.get("clans") instanceof Map) {
            for (Object clan : ((Map<?, ?>) clans.get("clans")).keySet()) {
                if (clans.getStringList("clans." + clan + ".members").contains(player)) {
                    return new Clan(String.valueOf(clan));
                }
            }
        }
        return null;
    }
}
