/*
 * Plays from a new game until the frame counter reaches 2000, checks the MIDlet is still current
 * in phase 2, then waits for it to end in phase 3 with the counter at 2100.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class DemoLimitTest extends HeadlessGame {

    @Test
    public void theEndScreenAfter2000FramesThenTheMIDletEnds() {
        startGame();
        waitFor("frame 2000", () -> canvas.frameCount >= 2000, 220000);
        assertSame("the end screen shows for 100 frames", midlet, MIDletBridge.getCurrentMIDlet());
        assertEquals(2, canvas.phase);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet, 20000);
        assertEquals(3, canvas.phase);
        assertEquals(2100, canvas.frameCount);
    }
}
