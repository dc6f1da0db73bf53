/*
 * Turns music on in the settings, starts a game, then calls hideNotify and showNotify directly:
 * hiding drops to menu screen 0 with the game still marked started and stops the track, and
 * showing plays it again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HideShowTest extends HeadlessGame {

    @Test
    public void hidingPausesAndStopsTheMusicShowingPlaysIt() {
        waitForMenu();
        // Row 3 opens the settings, where '5' on the first row turns music on.
        select(3);
        press(53);
        press(-7);
        startGame();
        assertTrue("the level's track plays", menu().soundPlayer.playing);
        assertEquals(1, menu().soundPlayer.currentTrack);
        canvas.hideNotify();
        assertEquals(0, canvas.phase);
        assertEquals(0, menu().screenId);
        assertTrue(menu().gameStarted);
        assertFalse(menu().soundPlayer.playing);
        sleep(300);
        assertFalse("stays stopped while hidden", menu().soundPlayer.playing);
        canvas.showNotify();
        assertTrue(menu().soundPlayer.playing);
        assertFalse(canvas.hidden);
    }
}
