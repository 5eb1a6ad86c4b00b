/*
 * Runs as a JUnit test with no assertions, so it passes whenever the activity builds and the
 * looper runs without throwing; the scene text is printed between marker lines for reading in the
 * console.
 */
package jp.bridarex.android.golfgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part only. It builds the activity through its life cycle under
 * Robolectric, keeps the main looper turning for some seconds (-Dlaunch.seconds, 5 by default)
 * and prints what the running scene shows. Not part of the test suite; run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        GameHost host = new GameHost();
        // launch.seconds must parse as a double, or parseDouble throws and the start fails.
        host.run(Double.parseDouble(System.getProperty("launch.seconds", "5")));
        System.out.println("---- running scene ----");
        System.out.print(host.dump());
        System.out.println("-----------------------");
    }
}
