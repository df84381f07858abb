// Stand-in for the Paper server API, which no registry here serves: runs plug-in tasks on the
// server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** The task first runs delay ticks from now, then every period ticks. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + delay, period));
        return tasks.size();
    }

    /** The server calls this once each tick: it runs the tasks that are due. */
    public void mainThreadHeartbeat() {
        for (Task task : tasks) {
            if (currentTick >= task.firstTick && (currentTick - task.firstTick) % task.period == 0)
                task.runnable.run();
        }
        currentTick++;
    }

    private record Task(Runnable runnable, long firstTick, long period) {
    }
}
