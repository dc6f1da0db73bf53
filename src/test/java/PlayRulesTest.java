/*
 * Checks play rules on level one by calling game objects directly: camera clamping, level-up and
 * idle healing, monster attack range, the collision grid and diamond tile marking, tile-view
 * scroll limits and sprite-sheet cell checks. Class setup pauses the running game and swaps
 * LevelScreen.bitmap for a blank grid, so cell checks see only what these tests write; class
 * teardown puts the saved grid back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayRulesTest extends HeadlessGame {
    static byte[][] bitmap;

    /** Starts level one, then pauses it so that the game thread leaves the play objects alone. */
    @BeforeClass
    public static void paused() {
        startGame();
        press(-6);
        bitmap = LevelScreen.bitmap;
        LevelScreen.bitmap = new byte[816][100];
    }

    @AfterClass
    public static void restore() {
        LevelScreen.bitmap = bitmap;
    }

    @Test
    public void theCameraCentresThePlayerAndStaysOnTheMap() {
        // Each case is map x, y, expected cameraX, cameraY: (400, 400) gives (-328, -314); at
        // (800, 816) it stops at -624 and -608, the map size less the 176-by-208 screen; (100,
        // 700) is clamped on y only.
        int[][] cases = {{400, 400, -328, -314}, {0, 0, 0, 0}, {800, 816, -624, -608}, {100, 700, -28, -608}};
        for (int[] c : cases) {
            player().moveCamera(c[0], c[1]);
            assertEquals(c[2], player().cameraX);
            assertEquals(c[3], player().cameraY);
            // The sprite's screen x is its map x plus the negative camera x, e.g. 400 - 328 = 72.
            assertEquals("the sprite stays on its map point", c[0] + c[2], player().getX());
        }
    }

    @Test
    public void levelsUpAtTheThresholdAndRegeneratesHealthWhileIdle() {
        MapPlayer.level = 3;
        // 169 is one short of the level-3 threshold, so nothing changes; 170 triggers the
        // level-up.
        MapPlayer.experience = 169;
        player().updateLevelAndHealth();
        assertEquals(3, MapPlayer.level);
        MapPlayer.experience = 170;
        MapPlayer.attack = 9;
        MapPlayer.magic = 10;
        player().updateLevelAndHealth();
        assertEquals(4, MapPlayer.level);
        // A level-up empties experience, adds one to attack and magic and sets health to 60.
        assertEquals(0, MapPlayer.experience);
        assertEquals(10, MapPlayer.attack);
        assertEquals(11, MapPlayer.magic);
        assertEquals(60, MapPlayer.health);
        MapPlayer.health = 30;
        player().idleFlag = true;
        player().idleTicks = 0;
        // Forty-nine idle ticks heal nothing; the fiftieth adds one point.
        for (int i = 0; i < 49; i++) player().updateLevelAndHealth();
        assertEquals(30, MapPlayer.health);
        player().updateLevelAndHealth();
        assertEquals("one point after 50 idle ticks", 31, MapPlayer.health);
        player().idleFlag = false;
        player().updateLevelAndHealth();
        assertEquals("leaving idle restarts the count", 0, player().idleTicks);
    }

    @Test
    public void monstersAttackAPlayerBesideThemOnEitherSide() {
        Monster monster = play().enemies[5];
        MapPlayer.health = 45;
        // The player stands right of the screen's centre, foot at (156, 100).
        player().setPosition(140, 64);
        for (int side : new int[] {-30, 30}) {
            // Back at its spawn the monster wears its base sheet, whose cell is spriteWidth wide.
            monster.reset();
            // Subtracting half the width and the full height puts the monster's bottom-centre foot
            // at (126, 100), then (186, 100), 30 px either side of the player's.
            monster.setPosition(156 + side - monster.spriteWidth / 2, 100 - monster.spriteHeight);
            monster.update();
            assertTrue("a monster whose foot is " + side + " px from the player's", monster.inRange);
        }
    }

    @Test
    public void collisionCellsAndDiamondTiles() {
        assertEquals("outside the map is blocked", 1, LevelScreen.getCell(-8, 5));
        assertEquals(1, LevelScreen.getCell(800, 5));
        assertEquals(1, LevelScreen.getCell(5, 816));
        LevelScreen level = canvas.levelScreen;
        // setCell marks a single cell: its neighbours at x 9 and 11 stay clear.
        level.setCell(10, 3, 1);
        assertEquals(1, LevelScreen.getCell(10, 3));
        assertEquals(0, LevelScreen.getCell(9, 3));
        assertEquals(0, LevelScreen.getCell(11, 3));
        level.setCell(10, 3, 0);
        assertEquals("a zero flag clears nothing", 1, LevelScreen.getCell(10, 3));
        // Row 2, column 2 is the diamond in the 64x31 box at (96, 16).
        level.markTile(0, 0, 2, 2);
        // Only x 126..129 round the centre 128 is solid on the top row; the whole width 96..159 is
        // solid at y 31, it narrows from y 32, and it ends after y 46.
        assertEquals(0, LevelScreen.getCell(125, 16));
        assertEquals(1, LevelScreen.getCell(126, 16));
        assertEquals(1, LevelScreen.getCell(129, 16));
        assertEquals(0, LevelScreen.getCell(130, 16));
        assertEquals(1, LevelScreen.getCell(96, 31));
        assertEquals(1, LevelScreen.getCell(159, 31));
        assertEquals(0, LevelScreen.getCell(97, 32));
        assertEquals(1, LevelScreen.getCell(98, 32));
        assertEquals(1, LevelScreen.getCell(126, 46));
        assertEquals(0, LevelScreen.getCell(126, 47));
        // Odd rows sit half a tile right and down: row 3, column 2 is at (128, 32).
        level.markTile(0, 0, 3, 2);
        // This box starts at x 128, so its top row's solid run is 158..161.
        assertEquals(1, LevelScreen.getCell(161, 32));
        assertEquals(0, LevelScreen.getCell(162, 32));
        // A tile at the map's corner is clipped, not written past the bitmap.
        level.markTile(0, 0, 0, 0);
        assertEquals(1, LevelScreen.getCell(0, 0));
    }

    @Test
    public void theTileViewScrollsOnlyWithinTheMap() {
        TileMapView view = new TileMapView(new short[52][13], new Image[] {Image.createImage(64, 31)});
        assertFalse("not past the left edge", view.scroll(-4, true));
        assertTrue(view.scroll(614, true));
        assertEquals(-614, view.scrollX);
        // The horizontal limit is 624: from 614 a step of 11 is refused whole and leaves
        // lastDeltaX at 0, while a step of 10 reaches it and records -10.
        assertFalse("not past the right edge", view.scroll(11, true));
        assertEquals(0, view.lastDeltaX);
        assertTrue(view.scroll(10, true));
        assertEquals(-10, view.lastDeltaX);
        assertTrue(view.scroll(608, false));
        // Vertically the limit is 608; a step past it, and a zero step, both return false.
        assertFalse("not past the bottom", view.scroll(1, false));
        assertFalse(view.scroll(0, false));
        assertEquals(-608, view.scrollY);
        try {
            new TileMapView(new short[52][13], new Image[] {Image.createImage(32, 31)});
            throw new AssertionError("tiles must be 64x31");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void sheetsMustDivideIntoWholeCells() {
        AnimSprite sprite = new AnimSprite(Image.createImage(64, 32), 16, 16);
        // A 64x32 sheet with 16x16 cells holds 4 x 2 = 8 cells, numbered 0..7.
        assertEquals(8, sprite.getCellCount());
        try {
            new AnimSprite(Image.createImage(64, 32), 24, 16);
            throw new AssertionError("24 does not divide 64");
        } catch (IllegalArgumentException expected) {
        }
        try {
            sprite.setImage(Image.createImage(40, 32), 16, 16);
            throw new AssertionError("16 does not divide 40");
        } catch (IllegalArgumentException expected) {
        }
        try {
            sprite.setFrame(8);
            throw new AssertionError("frame 8 of 8 cells");
        } catch (IndexOutOfBoundsException expected) {
        }
        // A monster's swing sheet has smaller cells than its base sheet; it sorts by the foot drawn.
        Monster monster = play().enemies[4];
        monster.swing();
        // During a swing the bottom used for sorting is y + swingOffsetY; reset() afterwards
        // returns this shared monster to its base sheet for the other tests.
        assertEquals(monster.y + monster.swingOffsetY, monster.getBottom());
        monster.reset();
    }
}
