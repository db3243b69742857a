// Stand-in for the Bukkit API (not served here): tasks run when their tick comes.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1L, delay));
        tasks.add(scheduled);
        return scheduled;
    }

    /**
     * One server tick passes.
     */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.dueTick > currentTick) continue;
            tasks.remove(task);
            if (!task.cancelled) task.task.run();
        }
    }
}
