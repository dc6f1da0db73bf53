/*
 * Starts a game from the title menu and watches the loading phase, recording the highest loading
 * stage seen on each poll, then checks level one's state on entering play: level phase, enemy and
 * button counts, the start foot position and two collision cells.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartGameTest extends HeadlessGame {

    @Test
    public void loadingStagesRunAndLevelOneIsInPlay() {
        waitForMenu();
        press(-6);
        assertEquals("loading", 1, canvas.phase);
        // A one-element array lets the lambda keep its running maximum between polls.
        int[] highestStage = new int[1];
        waitFor("play", () -> {
            if (canvas.phase == 1) highestStage[0] = Math.max(highestStage[0], canvas.levelScreen.stage);
            return canvas.phase == 2;
        }, 15000);
        assertTrue("stages were run one per tick", highestStage[0] >= 10);
        assertEquals(1, canvas.levelScreen.phase);
        assertEquals("19 monsters and the level-one boss", 20, play().enemies.length);
        assertNotNull(play().boss);
        assertEquals(4, play().buttons.length);
        assertEquals(112, footX());
        assertEquals(132, footY());
        assertEquals("a prop's footprint is solid", 1, LevelScreen.getCell(234, 320));
        assertEquals(0, LevelScreen.getCell(112, 132));
        assertTrue(play().firstRun);
    }
}
