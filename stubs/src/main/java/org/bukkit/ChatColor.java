// Stand-in for the Paper server API, which no registry here serves: the colour codes used in messages.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), YELLOW('e');

    private final String code;

    ChatColor(char code) {
        this.code = "§" + code;
    }

    @Override
    public String toString() {
        return code;
    }
}
