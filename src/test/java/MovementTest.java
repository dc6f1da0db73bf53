import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MovementTest extends HeadlessGame {

    /** Holds a key for a number of ticks and returns the foot's map step per tick. */
    static int[] step(int key) {
        int x = footX(), y = footY();
        hold(key, 500);
        return new int[] {Integer.signum(footX() - x), Integer.signum(footY() - y)};
    }

    @Test
    public void eightDirectionsTheCollisionMapAndTheCamera() {
        startGame();
        int cameraX = player().cameraX, cameraY = player().cameraY;
        int[][] keys = {{-4, 1, 0}, {-2, 0, 1}, {-3, -1, 0}, {-1, 0, -1}, {54, 1, 0}, {56, 0, 1}, {52, -1, 0}, {50, 0, -1},
            {57, 1, 1}, {55, -1, 1}, {51, 1, -1}, {49, -1, -1}};
        for (int[] k : keys) {
            int[] d = step(k[0]);
            assertEquals("x step of key " + k[0], k[1], d[0]);
            assertEquals("y step of key " + k[0], k[2], d[1]);
        }
        walkTo(300, 300);
        assertTrue("the camera follows", player().cameraX < cameraX && player().cameraY < cameraY);
        // Level one's first prop stands at (250, 330) bottom right, 32x48: its bottom third is solid.
        walkTo(234, 300);
        int x = footX();
        hold(-2, 1500);
        assertEquals(x, footX());
        assertTrue("stopped above the prop at " + footY(), footY() < 314 && footY() > 305);
    }
}
