/*
 * Starts play with -6 from the title, then checks that the first key opens story page 0 instead of
 * reaching the player, that '5' steps the story until play resumes at step 7, and that '#' then
 * opens level one's hint, which '5' closes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DialogTest extends HeadlessGame {

    @Test
    public void storyThenHintPagesOnAndCloses() {
        waitForMenu();
        press(-6);
        waitFor("play", () -> canvas.phase == 2, 15000);
        press(-4);
        assertEquals("the first key opens the story", 5, menu().screenId);
        assertEquals(0, canvas.phase);
        assertEquals(0, menu().pageId);
        assertTrue("the key did not reach the player", play().firstRun);
        int step = menu().storyStep;
        press(53);
        assertTrue("5 pages on", menu().storyStep > step);
        // At most twelve more presses; the loop stops as soon as play resumes.
        for (int i = 0; i < 12 && canvas.phase == 0; i++) press(53);
        assertEquals(2, canvas.phase);
        assertEquals(7, menu().storyStep);
        assertFalse(play().firstRun);
        press(35);
        assertEquals(0, canvas.phase);
        assertEquals("level one's hint", 1, menu().pageId);
        press(53);
        assertEquals(2, canvas.phase);
    }
}
