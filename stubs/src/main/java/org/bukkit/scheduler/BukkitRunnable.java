/*
 * Stand-in for the Bukkit API: a task that the server runs on its ticks until it is cancelled.
 */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long wait;
    private long period;
    private boolean cancelled;

    /**
     * Runs first after delay ticks (the next tick for 0), then every period ticks.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        // A second call schedules again; Bukkit throws when already scheduled.
        this.wait = delay;
        this.period = period;
        plugin.getServer().schedule(this);
    }

    /**
     * Called by the server each tick; false once the task is cancelled.
     */
    public boolean tick() {
        if (!cancelled && --wait <= 0) {
            run();
            wait = period;
        }
        return !cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
