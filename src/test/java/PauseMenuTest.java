/*
 * Drives the pause menu from live play through its options: resume, the help and music screens and
 * back, then leaving the game, which must drop the level and play screens and clear gameStarted.
 * The closing part checks that a game started afterwards begins from scratch, with a new
 * LevelScreen, the start foot position and 20 enemies, not the walked-to position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest extends HeadlessGame {

    @Test
    public void resumeHelpMusicAndLeaveThenANewGame() {
        startGame();
        press(-6);
        assertEquals(0, canvas.phase);
        assertTrue(menu().gameStarted);
        select(0);
        assertEquals("resume", 2, canvas.phase);
        pause(4);
        assertEquals("help", 3, menu().screenId);
        press(-7);
        select(3);
        assertEquals("music options", 1, menu().screenId);
        press(-7);
        select(0);
        walkTo(200, 200);
        LevelScreen oldLevel = canvas.levelScreen;
        pause(5);
        assertNull("leave game drops the level", canvas.levelScreen);
        assertNull(canvas.playScreen);
        assertFalse(menu().gameStarted);
        assertEquals(0, canvas.phase);
        // Half a second of waiting shows the menu stays in phase 0 by itself rather than resuming
        // or loading.
        sleep(500);
        assertEquals("the menu itself goes on", 0, canvas.phase);
        select(0);
        waitFor("a new game", () -> canvas.phase == 2, 15000);
        assertNotSame(oldLevel, canvas.levelScreen);
        assertEquals(1, canvas.levelScreen.phase);
        assertEquals(112, footX());
        assertEquals(132, footY());
        assertEquals(20, play().enemies.length);
    }
}
