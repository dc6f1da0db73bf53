/*
 * Calls MainMenu's rule helpers directly on the running title menu: the byte form of int records,
 * item cursor moves on a 3 by 3 grid, pickup stacking, and the clamped bonuses items give.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuRulesTest extends HeadlessGame {

    @BeforeClass
    public static void title() {
        waitForMenu();
    }

    @Test
    public void recordsRoundTripAndShortOrMissingRecordsReadAsZeros() {
        byte[] bytes = menu().toBytes(new int[] {1, -2, 70000});
        // Four big-endian bytes per int: 70000 is 0x00011170, giving 0, 1, 17, 112, and -2 gives
        // three bytes of -1 then -2.
        assertArrayEquals(new byte[] {0, 0, 0, 1, -1, -1, -1, -2, 0, 1, 17, 112}, bytes);
        assertArrayEquals(new int[] {1, -2, 70000}, MainMenu.parseInts(bytes, 3));
        // Ten bytes hold two whole ints; the partial third and the missing fourth read as 0.
        assertArrayEquals(new int[] {1, -2, 0, 0}, MainMenu.parseInts(new byte[] {0, 0, 0, 1, -1, -1, -1, -2, 0, 1}, 4));
        assertArrayEquals(new int[] {0, 0}, MainMenu.parseInts(null, 2));
    }

    @Test
    public void itemCursorWrapsWithinRowsAndColumns() {
        // Each row is {start slot, key, expected slot}; moves wrap inside the row or column, so
        // left from 0 lands on 2 and down from 7 on 1.
        int[][] moves = {{0, 52, 2}, {3, -3, 5}, {2, 54, 0}, {8, -4, 6}, {7, 56, 1}, {1, -1, 7}, {4, -2, 7}};
        for (int[] move : moves) {
            menu().cursorIndex = (byte) move[0];
            menu().screenId = 7;
            menu().inMenuMode = true;
            menu().handleKey(move[1]);
            assertEquals("key " + move[1] + " from " + move[0], move[2], menu().cursorIndex);
        }
        menu().screenId = 0;
    }

    @Test
    public void pickupsStackUpToTenThenTakeTheFirstEmptySlotThenDrop() {
        PopSprite pickup = new PopSprite(Image.createImage(44, 40), 11, 20, canvas);
        menu().itemIds = new byte[] {1, 3, 0, 3, 0, 0, 0, 0, 0};
        menu().itemCounts = new byte[] {9, 10, 0, 4, 0, 0, 0, 0, 0};
        pickup.addTile((byte) 1);
        assertArrayEquals(new byte[] {10, 10, 0, 4, 0, 0, 0, 0, 0}, menu().itemCounts);
        pickup.addTile((byte) 3);
        assertEquals("the partly filled slot of the type", 5, menu().itemCounts[3]);
        // Slot 0 is now at 10, so the new unit goes to slot 2, the first empty one.
        pickup.addTile((byte) 1);
        assertEquals("a full stack sends it to the first empty slot", 1, menu().itemCounts[2]);
        assertEquals(1, menu().itemIds[2]);
        menu().itemIds = new byte[] {1, 3, 5, 7, 9, 11, 13, 15, 1};
        menu().itemCounts = new byte[] {10, 10, 10, 10, 10, 10, 10, 10, 10};
        pickup.addTile((byte) 5);
        assertArrayEquals("a full inventory drops it", new byte[] {10, 10, 10, 10, 10, 10, 10, 10, 10}, menu().itemCounts);
    }

    @Test
    public void bonusesAreClampedAndUseOneUnit() {
        // -50 + 20 = -30 is under the 80 cap and is kept as is.
        assertEquals("no lower bound", -30, menu().clampSum(-50, 20, 80));
        menu().itemIds = new byte[] {5, 3, 13, 0, 0, 0, 0, 0, 0};
        menu().itemCounts = new byte[] {2, 1, 0, 0, 0, 0, 0, 0, 0};
        menu().cursorIndex = 0;
        MapPlayer.level = 4;
        MapPlayer.health = 10;
        menu().applyPlayerBonus();
        // The potion in slot 0 lifts 10 past the cap, so health ends at the cap and the slot drops
        // from 2 to 1.
        assertEquals("capped at 40 + 10 * 4 / 2", 60, MapPlayer.health);
        assertEquals(1, menu().itemCounts[0]);
        Chaser.health = 50;
        menu().cursorIndex = 1;
        menu().applyStatBonus();
        assertEquals(80, Chaser.health);
        assertEquals(0, menu().itemCounts[1]);
        menu().cursorIndex = 2;
        MapPlayer.attack = 9;
        menu().revertStatBonus();
        assertEquals("an empty stone slot does nothing", 9, MapPlayer.attack);
        menu().itemCounts[2] = 1;
        menu().revertStatBonus();
        assertEquals("an attack stone adds 2", 11, MapPlayer.attack);
        assertEquals(0, menu().itemCounts[2]);
    }
}
