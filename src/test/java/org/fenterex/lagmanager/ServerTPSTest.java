/*
 * Calls run directly, 25 times at 50 ms and then 25 times at 100 ms. The 25 slow samples outnumber
 * the 21 slots, so the second reading covers only slow ticks.
 */
package org.fenterex.lagmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ServerTPSTest {

    @Test
    void readsAboutTwentyAtFiftyMillisecondsAndLessWhenTicksComeSlower() throws InterruptedException {
        ServerTPS serverTPS = new ServerTPS();
        for (int i = 0; i < 25; i++) {
            serverTPS.run();
            Thread.sleep(50);
        }
        assertEquals(20, ServerTPS.getTPS(), 1);

        for (int i = 0; i < 25; i++) {
            serverTPS.run();
            Thread.sleep(100);
        }
        assertEquals(10, ServerTPS.getTPS(), 1);
    }
}
