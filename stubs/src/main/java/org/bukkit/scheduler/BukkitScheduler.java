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
            if (task.nextRun <= currentTick) {
                task.nextRun += task.period;
                task.runnable.run();
            }
        }
        currentTick++;
    }

    private static final class Task {
        private final Runnable runnable;
        private final long period;
        private long nextRun;

        private Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }
}
