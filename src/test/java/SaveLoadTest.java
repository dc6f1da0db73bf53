/*
 * Builds a play state with changed stats, inventory, flags, a hurt monster and a changed Chaser,
 * saves it from the pause menu, then scrambles part of it and loads twice, once from the pause
 * menu and once from the title menu after leaving the game. assertRestored checks the same values
 * after each load, with x and y holding the foot position taken just before the save.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveLoadTest extends HeadlessGame {

    /**
     * Foot position recorded before the save; both loads must bring the player back to it.
     */
    static int x, y;

    static void assertRestored(String from) {
        assertEquals(from, 2, canvas.levelScreen.phase);
        assertEquals(from, 3, MapPlayer.level);
        assertEquals(from, 30, MapPlayer.health);
        assertEquals(from, 9, MapPlayer.attack);
        assertEquals(from, 12, MapPlayer.defense);
        assertEquals(from, 12, MapPlayer.magic);
        assertEquals(from, 50, MapPlayer.experience);
        assertEquals(from, x, footX());
        assertEquals(from, y, footY());
        // Slots 0 and 3 were emptied; the two stones sit as a stack of 2 in slot 0, the first
        // empty slot.
        assertArrayEquals(from, new byte[] {2, 1, 1, 0, 1, 1, 1, 1, 0}, menu().itemCounts);
        assertEquals(from + ": the new type in the emptied slot", 7, menu().itemIds[0]);
        assertTrue(from, player().hasAction);
        assertTrue(from, player().doneFlag);
        assertEquals(from, 7, play().enemies[2].health);
        assertEquals(from, 33, Chaser.health);
        assertEquals(from, 8, Chaser.attack);
        assertEquals(from, 12, Chaser.defense);
    }

    /**
     * Changes values the save holds, so a load that skipped any of them would fail assertRestored.
     */
    static void scramble() {
        MapPlayer.level = 1;
        MapPlayer.health = 45;
        Chaser.health = 80;
        menu().itemIds[0] = 1;
        menu().itemCounts[3] = 5;
    }

    @Test
    public void saveInPlayThenLoadFromThePauseMenuAndFromTheTitle() {
        loadFromTitle(saveRecord(2, 96, 96));
        // Use up the potion in slot 0 and the stone in slot 3, then pick up two stones: the first
        // takes the first empty slot, the second stacks on it.
        press(-7);
        press(53);
        press(53);
        press(-2);
        press(48);
        press(-7);
        play().pickups[0].addTile((byte) 7);
        play().pickups[0].addTile((byte) 7);
        walkTo(200, 180);
        x = footX();
        y = footY();
        player().hasAction = true;
        player().doneFlag = true;
        MapPlayer.level = 3;
        MapPlayer.health = 30;
        MapPlayer.attack = 9;
        MapPlayer.defense = 12;
        MapPlayer.experience = 50;
        play().enemies[2].health = 7;
        Chaser.health = 33;
        Chaser.attack = 8;
        Chaser.defense = 12;
        pause(2);
        assertEquals("saved, back in play", 2, canvas.phase);

        scramble();
        // Walking away makes the foot position another value the load must restore.
        walkTo(300, 300);
        pause(1);
        waitFor("the load", () -> canvas.phase == 2, 15000);
        assertRestored("pause menu");

        scramble();
        pause(5);
        select(1);
        waitFor("the load", () -> canvas.phase == 2, 15000);
        assertRestored("title menu");
    }
}
