/*
 * Adjusts every player's view distance to match the server's measured tick rate, and answers two
 * chat commands that report that rate and the current distance. On enable it reads one configured
 * distance for each whole tick rate from 0 to 20, registers itself for join events, and starts two
 * repeating tasks. ServerTPS runs every tick and supplies the reading through its static getTPS.
 * Once a second a second task rounds that reading down to a whole rate. When the rate changes, the
 * task applies the matching configured distance to all online players and keeps it in
 * globalViewDistance. That shared field is read by the join handler and by the rdist command.
 */
package org.fenterex.lagmanager;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

    /**
     * Starts as the server's own view distance, so joins and rdist have a value before the first
     * rate change is applied; afterwards it only ever holds one of the tps fields.
     */
    private int globalViewDistance = getServer().getViewDistance();
    // -1 is no tick rate, so the first run always applies the configured distance.
    private int lastTickRate = -1;

    /**
     * One view distance per whole tick rate, indexed by the number in the name (tps20 is used at
     * 20 TPS, tps0 at 0 TPS); each is filled once in onEnable and is only read afterwards.
     */
    private int tps20;
    private int tps19;
    private int tps18;
    private int tps17;
    private int tps16;
    private int tps15;
    private int tps14;
    private int tps13;
    private int tps12;
    private int tps11;
    private int tps10;
    private int tps9;
    private int tps8;
    private int tps7;
    private int tps6;
    private int tps5;
    private int tps4;
    private int tps3;
    private int tps2;
    private int tps1;
    private int tps0;

    @Override
    public void onEnable() {
        System.out.println("!!!!!!!!!!!!!!!!!!");
        System.out.println("PLEASE NOTE THAT YOU *MUST* BE USING PAPERSPIGOT FOR THIS PLUGIN TO WORK");
        System.out.println("!!!!!!!!!!!!!!!!!!");

        // Blocks the thread calling onEnable for five seconds before any config is read or tasks
        // are scheduled; an interrupt only prints the trace and setup carries on.
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Each key is the rate followed by "TPS"; Bukkit's getInt returns 0 for a key that is
        // absent or not an integer, so a missing entry would set that rate's distance to 0.
        tps20 = getConfig().getInt("20TPS");
        tps19 = getConfig().getInt("19TPS");
        tps18 = getConfig().getInt("18TPS");
        tps17 = getConfig().getInt("17TPS");
        tps16 = getConfig().getInt("16TPS");
        tps15 = getConfig().getInt("15TPS");
        tps14 = getConfig().getInt("14TPS");
        tps13 = getConfig().getInt("13TPS");
        tps12 = getConfig().getInt("12TPS");
        tps11 = getConfig().getInt("11TPS");
        tps10 = getConfig().getInt("10TPS");
        tps9 = getConfig().getInt("9TPS");
        tps8 = getConfig().getInt("8TPS");
        tps7 = getConfig().getInt("7TPS");
        tps6 = getConfig().getInt("6TPS");
        tps5 = getConfig().getInt("5TPS");
        tps4 = getConfig().getInt("4TPS");
        tps3 = getConfig().getInt("3TPS");
        tps2 = getConfig().getInt("2TPS");
        tps1 = getConfig().getInt("1TPS");
        tps0 = getConfig().getInt("0TPS");

        // Registers onJoin, so players who join later also get the current distance and not only
        // those online when the rate changes.
        getServer().getPluginManager().registerEvents(this, this);

        // ServerTPS runs on the main thread every tick, first after a 100-tick delay; until then
        // getTPS returns whatever ServerTPS holds initially.
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new ServerTPS(), 100L, 1L);

        // Runs every 20 ticks starting immediately, so the first check can happen before ServerTPS
        // has run at all.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> {

            // The cast truncates before clamping, e.g. 19.8 becomes 19 and 21.3 becomes 21 then
            // 20, so every value reaching the switch is in 0 to 20 and each has a case.
            int tickrate = clamp((int) ServerTPS.getTPS(), 0, 20);

            // Skipping unchanged rates means players are only updated on a change; a distance a
            // player got some other way is left alone until the whole rate moves.
            if (tickrate == lastTickRate)
                return;

            // Every case does the same two steps with its own field: store the distance for joins
            // and rdist, then push it to each player online now.
            switch (tickrate) {
                case 0: {
                    globalViewDistance = tps0;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps0);
                    }
                    break;
                }
                case 1: {
                    globalViewDistance = tps1;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps1);
                    }
                    break;
                }
                case 2: {
                    globalViewDistance = tps2;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps2);
                    }
                    break;
                }
                case 3: {
                    globalViewDistance = tps3;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps3);
                    }
                    break;
                }
                case 4: {
                    globalViewDistance = tps4;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps4);
                    }
                    break;
                }
                case 5: {
                    globalViewDistance = tps5;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps5);
                    }
                    break;
                }
                case 6: {
                    globalViewDistance = tps6;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps6);
                    }
                    break;
                }
                case 7: {
                    globalViewDistance = tps7;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps7);
                    }
                    break;
                }
                case 8: {
                    globalViewDistance = tps8;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps8);
                    }
                    break;
                }
                case 9: {
                    globalViewDistance = tps9;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps9);
                    }
                    break;
                }
                case 10: {
                    globalViewDistance = tps10;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps10);
                    }
                    break;
                }
                case 11: {
                    globalViewDistance = tps11;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps11);
                    }
                    break;
                }
                case 12: {
                    globalViewDistance = tps12;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps12);
                    }
                    break;
                }
                case 13: {
                    globalViewDistance = tps13;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps13);
                    }
                    break;
                }
                case 14: {
                    globalViewDistance = tps14;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps14);
                    }
                    break;
                }
                case 15: {
                    globalViewDistance = tps15;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps15);
                    }
                    break;
                }
                case 16: {
                    globalViewDistance = tps16;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps16);
                    }
                    break;
                }
                case 17: {
                    globalViewDistance = tps17;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps17);
                    }
                    break;
                }
                case 18: {
                    globalViewDistance = tps18;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps18);
                    }
                    break;
                }
                case 19: {
                    globalViewDistance = tps19;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps19);
                    }
                    break;
                }
                case 20: {
                    globalViewDistance = tps20;
                    for (Player p : getServer().getOnlinePlayers()) {
                        p.setViewDistance(tps20);
                    }
                    break;
                }
            }

            // Recorded only after the switch has applied the new distance, so the next run
            // compares against the rate that was actually applied.
            lastTickRate = tickrate;
        }, 0, 20);

        this.saveDefaultConfig();

    }


    @Override
    public void onDisable() {
    }

    /**
     * Returns the bound that is crossed, else the value unchanged, e.g. clamp(-3, 0, 20) gives 0
     * and clamp(25, 0, 20) gives 20; it assumes min is not above max.
     */
    private int clamp(int toClamp, int min, int max) {
        if (toClamp < min)
            return min;
        if (toClamp > max)
            return max;

        return toClamp;
    }

    /**
     * Same rule as clamp but for doubles, so getColouredTickrate can keep the fraction, e.g. 19.73
     * stays 19.73 while 20.4 becomes 20.0.
     */
    private double doubleclamp(double toClamp, double min, double max) {
        if (toClamp < min)
            return min;
        if (toClamp > max)
            return max;

        return toClamp;
    }

    /**
     * Matches on the alias typed rather than the command's registered name; both checks run, and
     * true is returned for every label so Bukkit never prints a usage message.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] arguments) {
        if (label.equalsIgnoreCase("etps")) {
            sender.sendMessage(new TextComponent(ChatColor.GOLD + "Exact Server Tickrate > " + getColouredTickrate()));
        }
        if (label.equalsIgnoreCase("rdist")) {
            sender.sendMessage(new TextComponent(ChatColor.GOLD + "Current global render distance > " + ChatColor.YELLOW + globalViewDistance));
        }

        return true;
    }

    /**
     * Uses the last applied distance, or the server default if no change has been applied yet.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        e.getPlayer().setViewDistance(globalViewDistance);
    }

    /**
     * Picks a section-sign colour code by strict thresholds, so exactly 15.0 falls in the second
     * band and 5.0 in the last. For example 17.25 gets the first code, 12.0 the second, 7.5 the
     * third and 3.0 the fourth. The number is printed unrounded and followed by a period.
     */
    private String getColouredTickrate() {

        double tickrate = doubleclamp(ServerTPS.getTPS(), 0, 20);

        if (tickrate > 15)
            return "§a" + tickrate + ".";

        if (tickrate > 10)
            return "§e" + tickrate + ".";

        if (tickrate > 5)
            return "§c" + tickrate + ".";

        return "§4" + tickrate + ".";
    }
}
