/*
 * Loads a level-two save, walks away from the companion and waits for it to close in, then stands
 * by a monster until that monster loses health while its target index reads 2.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CompanionTest extends HeadlessGame {

    /**
     * Sums the horizontal gap between the two sprites' centres and the vertical gap between their
     * bottom edges.
     */
    static int distanceToCompanion() {
        Chaser companion = play().companion;
        return Math.abs(companion.x + companion.spriteWidth / 2 - player().getX() - player().spriteWidth / 2)
                + Math.abs(companion.y + companion.spriteHeight - player().getY() - player().spriteHeight);
    }

    @Test
    public void theCompanionFollowsAndStrikesAMonster() {
        loadFromTitle(saveRecord(2, 96, 96));
        walkTo(112, 300);
        assertTrue(distanceToCompanion() > 60);
        waitFor("the companion to catch up", () -> distanceToCompanion() < 60, 10000);
        Monster monster = play().enemies[6];
        int health = monster.health;
        walkNextTo(monster);
        waitFor("the companion's strike", () -> monster.targetIndex == 2 && monster.health < health, 20000);
    }
}
