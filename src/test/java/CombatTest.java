import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CombatTest extends HeadlessGame {

    /** The health left in every monster; a strike hits whichever monster in range comes first. */
    static int monstersHealth() {
        int sum = 0;
        for (Monster monster : play().enemies) sum += Math.max(0, monster.health);
        return sum;
    }

    @Test
    public void attackHitMagicKillAndLevelUp() {
        startGame();
        // A monster standing alone: hits from several at once keep cutting the player's swing short.
        walkNextTo(play().enemies[4]);
        waitFor("the timer bar to fill", () -> play().statusBar.timeUp, 15000);
        int health = monstersHealth();
        press(48);
        waitFor("the magic strike", () -> monstersHealth() < health, 3000);
        assertFalse("the strike restarts the timer", play().statusBar.timeUp);
        int afterMagic = monstersHealth();
        press(48);
        sleep(1500);
        assertEquals("no strike until the bar is full again", afterMagic, monstersHealth());
        int hp = MapPlayer.health;
        waitFor("a monster's hit", () -> MapPlayer.health < hp, 5000);
        press(53);
        waitFor("the attack to hurt a monster", () -> monstersHealth() < afterMagic, 3000);
        MapPlayer.experience = 88;
        for (int i = 0; i < 60 && MapPlayer.level == 1; i++) press(53);
        assertEquals("a kill's 12 points reach level two's threshold of 100", 2, MapPlayer.level);
        assertEquals(50, MapPlayer.health);
    }
}
