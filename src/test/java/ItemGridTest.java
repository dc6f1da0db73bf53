/*
 * Loads a level-two save and opens the item grid with -7: moves the cursor, uses a potion on the
 * player, tries the emptied slot, gives an orb to the companion, uses a stone with '0', then
 * returns to play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemGridTest extends HeadlessGame {

    @Test
    public void cursorPotionOrbOnTheCompanionStoneAndBack() {
        loadFromTitle(saveRecord(2, 96, 96));
        assertTrue("level two has the companion", play().companion != null);
        press(-7);
        assertEquals(7, menu().screenId);
        // Right then down takes the cursor from slot 0 to 4, so a row holds three slots; left then
        // up brings it back to 0.
        press(-4);
        press(-2);
        assertEquals(4, menu().cursorIndex);
        press(-3);
        press(-1);
        assertEquals(0, menu().cursorIndex);
        MapPlayer.health = 10;
        press(53);
        assertFalse("target selection", menu().inMenuMode);
        press(53);
        // The cap is 40 + 10 * level / 2, which is 45 at level one, so 10 + 50 stops at 45.
        assertEquals("small potion, +50 up to the cap", 45, MapPlayer.health);
        assertEquals(0, menu().itemCounts[0]);
        press(53);
        assertTrue("an empty slot opens no target", menu().inMenuMode);
        press(-2);
        press(-4);
        press(53);
        press(-4);
        assertEquals("the companion is chosen", 85, menu().cursorOffset);
        press(53);
        assertEquals("attack orb on the companion", 7, Chaser.attack);
        assertEquals(7, MapPlayer.attack);
        press(-3);
        assertEquals(3, menu().cursorIndex);
        press(48);
        assertEquals("a magic stone adds 2", 12, MapPlayer.magic);
        assertEquals(0, menu().itemCounts[3]);
        press(-7);
        assertEquals(2, canvas.phase);
    }
}
