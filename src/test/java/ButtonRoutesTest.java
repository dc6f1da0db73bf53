/*
 * Loads a level-four save and walks a chain of floor buttons: level four's second button to level
 * three, a level-three button that waits for its guard to die, then on to four, two and one,
 * checking level and difficulty on each arrival and the spawn point on some.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ButtonRoutesTest extends HeadlessGame {

    @Test
    public void floorButtonsLeadWhereEachLevelSays() {
        // A game saved beside level four's second button, clear of the monsters in the middle.
        loadFromTitle(saveRecord(4, 600, 96));
        // Health is raised so the guard fight and the walk past monsters cannot end the run.
        MapPlayer.health = 1000;
        walkTo(712, 56);
        waitForLevel(3, 2);
        assertEquals("level three's second spawn", 576, footX());
        walkTo(712, 740);
        assertEquals("button one waits for the guard", 3, canvas.levelScreen.phase);
        walkNextTo(play().boss);
        attackUntilDead(play().boss);
        waitFor("the guard's page", () -> canvas.phase == 0 && menu().pageId == 7, 3000);
        press(35);
        assertFalse(canvas.levelScreen.levelThreeBossAlive);
        walkTo(712, 740);
        waitForLevel(4, 1);
        walkTo(52, 56);
        waitForLevel(2, 3);
        assertEquals("level two's third spawn", 576, footX());
        walkTo(576, 56);
        walkTo(332, 56);
        waitForLevel(1, 2);
        assertEquals("level one's second spawn", 576, footX());
    }
}
