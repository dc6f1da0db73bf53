/*
 * Opens the status screen with the star key (code 42) from play, checks its texts for a fresh
 * level-one player given 30 experience, and shows that key -7 leaves it open while a second star
 * returns to play.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatusTest extends HeadlessGame {

    @Test
    public void starShowsTheStatusAndStarGoesBack() {
        startGame();
        MapPlayer.experience = 30;
        press(42);
        assertEquals(0, canvas.phase);
        assertEquals(6, menu().screenId);
        assertEquals("45/45", menu().healthText);
        assertEquals("30/100", menu().experienceText);
        assertEquals("7", menu().attackText);
        assertEquals("11", menu().defenseText);
        assertEquals("1", menu().levelText);
        press(-7);
        assertEquals(6, menu().screenId);
        press(42);
        assertEquals(2, canvas.phase);
    }
}
