/*
 * Checks that the title cursor wraps over six rows both ways, with -1 and '2' moving up and -2 and
 * '8' moving down.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest extends HeadlessGame {

    @Test
    public void upAndDownWrapOverTheSixRows() {
        waitForMenu();
        press(-1);
        assertEquals(5, menu().menuIndex);
        press(56);
        assertEquals(0, menu().menuIndex);
        for (int i = 0; i < 5; i++) press(-2);
        assertEquals(5, menu().menuIndex);
        press(-2);
        assertEquals(0, menu().menuIndex);
        press(50);
        assertEquals(5, menu().menuIndex);
    }
}
