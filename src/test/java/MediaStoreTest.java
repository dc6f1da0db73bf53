/*
 * Exercises MediaStore, taken from the running menu's sound player: record store helpers that
 * open, write, read and update long and short records, the decoders for short blocks, grids and
 * int arrays, and image loading from a packed stream read through trickle.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MediaStoreTest extends HeadlessGame {

    /**
     * Each int keeps only its low byte, so 0xff is stored as -1.
     */
    static DataInputStream stream(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    @Test
    public void recordStoreHelpersWriteReadAndUpdate() throws Exception {
        start();
        MediaStore store = menu().soundPlayer;
        // The name is 33 characters, one over the 32 allowed for record store names.
        assertNull("names over 32 characters", store.openOrCreateStore("123456789012345678901234567890123"));
        assertNull("no store of that name yet", store.openStore("scores"));
        RecordStore rs = store.openOrCreateStore("scores");
        // Records get ids in write order: the two longs become 1 and 2, the two shorts 3 and 4.
        store.writeLongs(rs, new long[] {0x0102L, -5L});
        store.writeShorts(rs, new short[] {-2, 300});
        assertArrayEquals(new long[] {0x0102L, -5L}, store.readLongs(rs, 1, 2));
        assertArrayEquals(new short[] {-2, 300}, store.readShorts(rs, 3, 2));
        // Rewrites records 2 and 3 in place; reopening the store shows the updates kept while
        // records 1 and 4 hold their values.
        store.updateLongs(rs, new long[] {Long.MIN_VALUE}, 2, 1);
        store.updateShorts(rs, new short[] {7}, 3, 1);
        store.closeStore(rs);
        rs = store.openStore("scores");
        assertArrayEquals(new long[] {0x0102L, Long.MIN_VALUE}, store.readLongs(rs, 1, 2));
        assertArrayEquals(new short[] {7, 300}, store.readShorts(rs, 3, 2));
        assertNull("an unknown id", store.readRecord(rs, 9));
        store.closeStore(rs);
    }

    @Test
    public void streamDecoding() throws Exception {
        start();
        MediaStore store = menu().soundPlayer;
        assertArrayEquals(new short[] {7, 7, 7, 5}, store.decodeShorts(stream(1, 4, 0, 5, 0, 0x80, 3, 3, 7, 5)));
        assertArrayEquals(new short[] {300, -2, -9}, store.decodeShorts(stream(1, 3, 0, 8, 0, 0x80, 2, 2, 0x2c, 1, 0xfe, 0xff, 0xf7)));
        assertArrayEquals("a word run up to the last value", new short[] {300, -2, 0x1234},
                store.decodeShorts(stream(1, 3, 0, 9, 0, 0x80, 2, 3, 0x2c, 1, 0xfe, 0xff, 0x34, 0x12)));
        // One stream holding two blocks: the first decode must stop at its own end so the second
        // starts on the next block.
        DataInputStream cut = stream(1, 2, 0, 8, 0, 5, 0x80, 2, 2, 0x2c, 1, 0x34, 0x12, 1, 1, 0, 1, 0, 4);
        assertArrayEquals("a word run from the last slot stops there", new short[] {5, 300}, store.decodeShorts(cut));
        assertArrayEquals(new short[] {4}, store.decodeShorts(cut));
        assertNull("a cut payload", store.decodeShorts(stream(1, 3, 0, 3, 0, 1, 2)));
        // Two rows of three values.
        short[][] grid = store.readShortGrid(stream(2, 2, 0, 3, 0, 6, 0, 1, 2, 3, 4, 5, 6));
        assertArrayEquals(new short[] {1, 2, 3}, grid[0]);
        assertArrayEquals(new short[] {4, 5, 6}, grid[1]);
        // skipRecords leaves the stream on the next block, with unread payload skipped too.
        DataInputStream in = stream(2, 1, 0, 1, 0, 1, 0, 9, 1, 2, 0, 2, 0, 8, 8, 1, 1, 0, 1, 0, 4);
        store.skipRecords(in, 2);
        assertArrayEquals(new short[] {4}, store.decodeShorts(in));
        assertArrayEquals(new int[] {0x1234, -1}, store.readIntArray(stream(2, 0x34, 0x12, 0xff, 0xff)));
        assertNull(store.readIntArray(stream(0xff)));

        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        byte[] logo = new byte[8000];
        // size is the byte count one read returned, and every copy and every sizes entry use it.
        int size = getClass().getResourceAsStream("/Game_Logo1.png").read(logo);
        // Three copies of the logo, each followed by one zero byte.
        for (int i = 0; i < 3; i++) {
            pack.write(logo, 0, size);
            pack.write(0);
        }
        Image[] images = new Image[2];
        int[] sizes = {size, size, size};
        // Read through trickle so every read gets at most 50 bytes; the checks show both array
        // slots filled with decoded logo images.
        store.loadImages(images, 0, 1, 2, sizes, new DataInputStream(trickle(new ByteArrayInputStream(pack.toByteArray()))), true, 0, false);
        assertEquals(120, images[0].getWidth());
        assertEquals(66, images[1].getHeight());
    }
}
