import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatusTest extends HeadlessGame {

    @Test
    public void starShowsTheStatusAndStarGoesBack() {
        startGame();
        MapPlayer.levelTicks = 30;
        press(42);
        assertEquals(0, canvas.phase);
        assertEquals(6, menu().screenId);
        assertEquals("45/45", menu().levelText);
        assertEquals("30/100", menu().gridText);
        assertEquals("7", menu().expText);
        assertEquals("11", menu().keyCountText);
        assertEquals("1", menu().levelValueText);
        press(-7);
        assertEquals(6, menu().screenId);
        press(42);
        assertEquals(2, canvas.phase);
    }
}
