// Stand-in for PermissionsEx (no registry serves it): a user's groups and their prefixes, read from
// plugins/PermissionsEx/permissions.yml in the server folder, as users.NAME.group (a list of group
// names) and groups.GROUP.prefix. A user listed in no group is in group "default".
package ru.tehkode.permissions.bukkit;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInServer;

public class PermissionsEx {

    public static User getUser(String name) {
        YamlConfiguration permissions = YamlConfiguration.loadConfiguration(new File(StandInServer.folder, "plugins/PermissionsEx/permissions.yml"));
        List<String> names = permissions.getStringList("users." + name + ".group");
        if (names.isEmpty()) {
            names = Collections.singletonList("default");
        }
        Group[] groups = new Group[names.size()];
        for (int i = 0; i < groups.length; i++) {
            String prefix = permissions.getString("groups." + names.get(i) + ".prefix");
            groups[i] = new Group(prefix == null ? "" : prefix);
        }
        return new User(groups);
    }

    public static class User {

        private final Group[] groups;

        User(Group[] groups) {
            this.groups = groups;
        }

        public Group[] getGroups() {
            return groups;
        }
    }

    public static class Group {

        private final String prefix;

        Group(String prefix) {
            this.prefix = prefix;
        }

        public String getPrefix() {
            return prefix;
        }
    }
}
