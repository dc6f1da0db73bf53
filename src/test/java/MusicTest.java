/*
 * Checks that music starts off with an empty store, that the settings screen turns it on and off,
 * and that after exiting from row 5 the first int of the stored preference record is 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MusicTest extends HeadlessGame {

    @Test
    public void musicOnAndOffAndTheChoiceIsWrittenOnExit() {
        waitForMenu();
        assertFalse("an empty store leaves music off", menu().musicOn);
        select(3);
        assertEquals(1, menu().screenId);
        press(53);
        assertTrue(menu().musicOn);
        press(-2);
        press(53);
        assertFalse(menu().musicOn);
        // -5 on the first row turns music back on, as '5' did.
        press(-1);
        press(-5);
        assertTrue(menu().musicOn);
        press(-7);
        assertEquals(0, menu().screenId);
        select(5);
        press(-6);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet, 5000);
        assertEquals(1, MainMenu.parseInts(menu().readRecord("punish"), 2)[0]);
    }
}
