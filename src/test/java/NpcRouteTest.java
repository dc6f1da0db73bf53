/*
 * Loads a level-two save, walks to the NPC whose page sets the player's done flag and shows button
 * one, then takes it to level three and a button back to level two's second spawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NpcRouteTest extends HeadlessGame {

    @Test
    public void theLevelTwoNpcOpensButtonOneToLevelThree() {
        int[] record = saveRecord(2, 96, 96);
        record[7] = 18;
        loadFromTitle(record);
        assertFalse(play().button1Visible);
        walkTo(635, 744);
        waitFor("the NPC's page", () -> canvas.phase == 0 && menu().pageId == 5, 3000);
        assertTrue(player().doneFlag);
        press(53);
        assertTrue(play().button1Visible);
        walkTo(72, 696);
        waitForLevel(3, 1);
        walkTo(52, 56);
        waitForLevel(2, 2);
        assertEquals("level two's second spawn", 596, footY());
    }
}
