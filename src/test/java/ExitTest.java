/*
 * Opens the exit confirmation, backs out with -7 while the MIDlet stays current, then confirms
 * with -6 and checks that the MIDlet ends and the stored preference record reads as two zeros.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends HeadlessGame {

    @Test
    public void confirmNoGoesBackYesWritesThePreferenceAndEnds() {
        waitForMenu();
        // Up from row 0 wraps to row 5, the exit row.
        press(-1);
        press(-6);
        assertEquals("exit confirmation", 4, menu().screenId);
        press(-7);
        assertEquals(0, menu().screenId);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        press(-6);
        assertEquals(4, menu().screenId);
        press(-6);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet, 5000);
        assertEquals(3, canvas.phase);
        assertArrayEquals("music off, no save", new int[] {0, 0}, MainMenu.parseInts(menu().readRecord("punish"), 2));
    }
}
