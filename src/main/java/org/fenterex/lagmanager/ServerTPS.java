package org.fenterex.lagmanager;

/**
 * Runs once every tick and measures, from the times of the last ticks, how many ticks the server
 * runs per second: about 20 at full speed, less when ticks take longer.
 */
public class ServerTPS implements Runnable {

    private static final long[] TICK_TIMES = new long[21];
    private static int ticks;

    @Override
    public void run() {
        TICK_TIMES[ticks % TICK_TIMES.length] = System.nanoTime();
        ticks++;
    }

    /**
     * Until two ticks have been measured the server is taken to run at full speed, 20.
     */
    public static double getTPS() {
        if (ticks < 2)
            return 20;

        int intervals = Math.min(ticks, TICK_TIMES.length) - 1;
        long newest = TICK_TIMES[(ticks - 1) % TICK_TIMES.length];
        long oldest = TICK_TIMES[(ticks - 1 - intervals) % TICK_TIMES.length];
        return intervals * 1e9 / (newest - oldest);
    }
}
