package jp.bridarex.android.golfgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchShowsTheTitle() {
        GameHost host = new GameHost();
        System.out.println(host.dump());
        assertTrue(host.labels().toString(), host.labels().contains("クリア条件：80打"));
    }
}
