// Stand-in for the Paper server API, which no registry here serves: an online player, who prints
// each view distance it is given, so the console shows it.
package org.bukkit.entity;

public class Player {
    private final String name;
    private int viewDistance;

    public Player(String name, int viewDistance) {
        this.name = name;
        this.viewDistance = viewDistance;
    }

    public int getViewDistance() {
        return viewDistance;
    }

    public void setViewDistance(int viewDistance) {
        this.viewDistance = viewDistance;
        System.out.println(name + "'s view distance is now " + viewDistance);
    }
}
