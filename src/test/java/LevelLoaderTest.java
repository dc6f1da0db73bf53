/*
 * Checks LevelLoader against bundled resources: decoding records from /records.c, skipping to a
 * record by number, null for numbers out of range, image loading through a stream that returns at
 * most 50 bytes a read, and grid and cube views of game data record 16.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LevelLoaderTest {

    /**
     * Kept empty; only its class bytes matter, so TrickleLoader can define a copy of it.
     */
    public static class Owner {
    }

    /** Defines its own Owner class, whose resources trickle in a few bytes a read. */
    static class TrickleLoader extends ClassLoader {
        TrickleLoader() {
            super(LevelLoaderTest.class.getClassLoader());
        }

        Object owner() throws Exception {
            // Reads Owner's class file through the parent loader and defines it again here, so the
            // new class belongs to this loader rather than the parent.
            byte[] code = Files.readAllBytes(Paths.get(getParent().getResource("LevelLoaderTest$Owner.class").toURI()));
            return defineClass("LevelLoaderTest$Owner", code, 0, code.length).newInstance();
        }

        /**
         * Every resource stream handed out is wrapped in trickle, so anyone reading through this
         * loader gets at most 50 bytes a read.
         */
        public InputStream getResourceAsStream(String name) {
            return HeadlessGame.trickle(super.getResourceAsStream(name));
        }
    }

    @Test
    public void recordsDecodeLiteralsWordRunsAndRepeatedBytes() {
        assertArrayEquals(new int[] {10, 300, 500, 7, 7, 7, 7, 7, -5, -128}, new LevelLoader().readGameData("/records.c", 1));
    }

    @Test
    public void earlierRecordsAreSkippedByTheirLength() {
        LevelLoader loader = new LevelLoader();
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, loader.readGameData("/records.c", 2));
        // Record 2 also sets the grid size, 2 by 3, matching its 6 values.
        assertEquals("a grid's two dimensions", 2, loader.width);
        assertEquals(3, loader.height);
        assertArrayEquals(new int[] {9}, loader.readGameData("/records.c", 3));
    }

    @Test
    public void aRecordPastTheEndOrBelowOneGivesNull() {
        assertNull(new LevelLoader().readGameData("/records.c", 4));
        // Numbering starts at 1, so 0 gives null just as 4 does.
        assertNull(new LevelLoader().readGameData("/records.c", 0));
    }

    @Test
    public void imagesAreReadWholeFromAStreamThatHandsOutPartOfThem() throws Exception {
        HeadlessGame.start();
        LevelLoader loader = new LevelLoader();
        Object owner = new TrickleLoader().owner();
        Image[] images = new Image[16];
        loader.loadImages(images, "Image.c", 0, 16, owner);
        assertEquals(176, images[1].getWidth());
        assertEquals(26, images[13].getHeight());
        assertEquals(33, images[15].getHeight());
        Image[] last = new Image[3];
        // Starting at index 13 with a count of 3 fills last[0] with image 13 (height 26) and
        // last[2] with image 15 (height 33).
        loader.loadImages(last, "Image.c", 13, 3, owner);
        assertEquals("the images before the first are skipped whole", 26, last[0].getHeight());
        assertEquals(33, last[2].getHeight());
    }

    @Test
    public void gridsAndCubesAreFilledFromTheGameData() {
        int[][] grid = new LevelLoader().getGrid(16);
        assertEquals(52, grid.length);
        // Record 16 comes back as 52 rows of 13.
        assertEquals(13, grid[0].length);
        assertEquals("level two's floor", 10, grid[0][0]);
        assertEquals("its pond at rows 24 to 27, columns 5 to 7", 1, grid[24][5]);
        assertEquals(10, grid[24][8]);
        assertEquals(1, grid[27][7]);
        assertEquals(10, grid[28][7]);
        int[][][] cube = new LevelLoader().getCube(16);
        assertEquals("the same record as a cube one deep", 1, cube[24][5][0]);
        assertEquals(10, cube[28][7][0]);
    }
}
