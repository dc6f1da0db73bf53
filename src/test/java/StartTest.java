/*
 * Starts the app and checks that a key pressed during the title sequence ends it without moving
 * the menu selection, that the title menu then appears in phase 0 on screen 0 with its background
 * colour, and that keys move the selection once it is drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest extends HeadlessGame {

    @Test
    public void splashThenTitleThenMenuIgnoringKeysUntilDrawn() {
        start();
        waitFor("the first paint", () -> canvas.frameCount > 0, 10000);
        assertTrue("the title sequence runs", menu().titleActive);
        press(-2);
        assertEquals("a key before the menu is drawn moves nothing", 0, menu().menuIndex);
        // That key also ended the title sequence, so the menu is drawn on the next paint.
        assertFalse(menu().titleActive);
        waitFor("the title menu", () -> menu().menuReady, 5000);
        assertEquals(0, canvas.phase);
        assertEquals(0, menu().screenId);
        Image screen = Image.createImage(176, 208);
        menu().drawScreen(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // Alpha is masked off so only the RGB of the top-left pixel is compared.
        assertEquals("menu background", 0x28285a, pixel[0] & 0xffffff);
        press(-2);
        assertEquals(1, menu().menuIndex);
    }
}
