/*
 * Plays level one to its boss, kills it to show button one and rides to level two, where the
 * companion joins, then to level four, whose boss stays hidden until the player reaches the
 * level's alt zone; killing it wins the game and opens page 8.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelChangeTest extends HeadlessGame {

    /** Level four's monsters stand in a wall down the middle; its bottom edge goes round it. */
    static void alongTheBottomEdgeTo(int x) {
        // Going straight down first keeps the sideways walk on the bottom row, clear of the
        // monsters.
        walkTo(footX(), 810);
        walkTo(x, 810);
    }

    @Test
    public void bossButtonCompanionHiddenBossAndTheWin() {
        startGame();
        walkTo(712, 110);
        assertEquals("button one waits for the boss", 1, canvas.levelScreen.phase);
        assertFalse(play().button1Visible);
        // Raised so the boss fight cannot kill the player.
        MapPlayer.health = 1000;
        walkNextTo(play().boss);
        attackUntilDead(play().boss);
        waitFor("button one", () -> play().button1Visible, 2000);
        assertFalse(canvas.levelScreen.levelOneBossAlive);
        walkTo(712, 110);
        waitForLevel(2, 1);
        assertNotNull("the companion joins", play().companion);
        assertEquals(17, play().enemies.length);
        walkTo(712, 110);
        waitForLevel(4, 2);
        Monster boss = play().boss;
        assertFalse("level four's boss hides", boss.visible);
        alongTheBottomEdgeTo(canvas.levelScreen.altX);
        walkTo(canvas.levelScreen.altX, canvas.levelScreen.altY);
        assertTrue("the zone brings it out", boss.visible);
        assertTrue(player().hasAction);
        assertFalse("the treasure is taken", play().buttons[play().buttons.length - 1].active);
        alongTheBottomEdgeTo(boss.x + boss.spriteWidth / 2 - player().cameraX);
        walkNextTo(boss);
        attackUntilDead(boss);
        waitFor("the win", () -> play().gameWon, 3000);
        assertEquals(8, menu().pageId);
    }
}
