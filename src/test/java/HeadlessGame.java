import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet the way the host does, MicroEmulator headless in this JVM, and drives its
 * canvas through the canvas's own key handlers while the game thread runs.
 */
class HeadlessGame {
    static MainMIDlet midlet;
    static GameCanvas canvas;

    /** One MIDlet per JVM; surefire gives every test class its own JVM. */
    static synchronized void start() {
        if (midlet != null) return;
        System.setProperty("java.awt.headless", "true");
        new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MainMIDlet"})).start();
        waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof MainMIDlet, 20000);
        midlet = (MainMIDlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
    }

    /** A stream that hands out at most 50 bytes a read, as resource streams may. */
    static InputStream trickle(InputStream in) {
        return new FilterInputStream(in) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 50));
            }

            public long skip(long n) throws IOException {
                return super.skip(Math.min(n, 50));
            }
        };
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(String what, BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    /** Presses a key for about three ticks of the game loop. */
    static void press(int key) {
        hold(key, 300);
    }

    static void hold(int key, long ms) {
        canvas.keyPressed(key);
        sleep(ms);
        canvas.keyReleased(key);
        sleep(150);
    }

    /** Moves the menu cursor down to a row and selects it with the left soft key. */
    static void select(int row) {
        for (int i = 0; i < 12 && menu().menuIndex != row; i++) press(-2);
        assertTrue("menu row " + row, menu().menuIndex == row);
        press(-6);
    }

    /** Opens the pause menu from play and selects a row. */
    static void pause(int row) {
        press(-6);
        select(row);
    }

    static MainMenu menu() {
        return canvas.game;
    }

    static GameScreen play() {
        return canvas.playScreen;
    }

    static MapPlayer player() {
        return canvas.playScreen.player;
    }

    static void waitForMenu() {
        start();
        waitFor("the title menu", () -> menu().menuReady, 15000);
    }

    /** Title menu row 0, the loading stages, then the first key's story closed with '#'. */
    static void startGame() {
        waitForMenu();
        select(0);
        waitFor("level one in play", () -> canvas.phase == 2, 15000);
        press(-2);
        press(35);
        waitFor("play to go on", () -> canvas.phase == 2 && !play().firstRun, 3000);
    }

    /** The foot point of the player in map coordinates. */
    static int footX() {
        return player().getX() + player().spriteWidth / 2 - player().cameraX;
    }

    static int footY() {
        return player().getY() + player().spriteHeight - player().cameraY;
    }

    /**
     * Walks with the arrow keys until the foot is within 3 px of (x, y) on both axes, or no step
     * gets it closer.
     */
    static boolean walkTo(int x, int y) {
        int stuck = 0;
        while (stuck < 15 && canvas.phase == 2) {
            int dx = x - footX(), dy = y - footY();
            if (Math.abs(dx) <= 3 && Math.abs(dy) <= 3) return true;
            int key = Math.abs(dx) > 3 ? (dx > 0 ? -4 : -3) : (dy > 0 ? -2 : -1);
            int before = Math.abs(dx) + Math.abs(dy);
            int ticks = Math.max(1, Math.min(10, (Math.abs(Math.abs(dx) > 3 ? dx : dy)) / 4));
            hold(key, ticks * 100);
            int after = Math.abs(x - footX()) + Math.abs(y - footY());
            stuck = after < before ? 0 : stuck + 1;
        }
        return false;
    }

    /** Presses fire until the monster is dead, standing where the caller walked to. */
    static void attackUntilDead(Monster monster) {
        for (int i = 0; i < 60 && monster.health > 0; i++) press(53);
        assertTrue("monster still alive: " + monster.health, monster.health <= 0);
    }

    /** Walks to just above the monster's foot point, within its reach. */
    static void walkNextTo(Monster monster) {
        walkTo(monster.x + monster.spriteWidth / 2 - player().cameraX, monster.y + monster.spriteHeight - player().cameraY - 8);
    }

    /**
     * A save record as MainMenu.saveGame lays it out, for a level-one player at the map point (x, y)
     * of the given level, with no monster healths and no companion.
     */
    static int[] saveRecord(int level, int x, int y) {
        int[] record = new int[37];
        record[1] = record.length;
        record[2] = level;
        record[7] = 1;
        record[8] = 45;
        record[9] = 7;
        record[10] = 11;
        record[11] = 10;
        record[13] = x;
        record[14] = y;
        for (int i = 0; i < 8; i++) {
            record[17 + i] = 1;
            record[26 + i] = 1 + 2 * i;
        }
        return record;
    }

    /** Writes the record into the "punish" store and loads it from the title menu. */
    static void loadFromTitle(int[] record) {
        waitForMenu();
        menu().writeRecord(menu().toBytes(record), "punish");
        select(1);
        waitFor("the saved level in play", () -> canvas.phase == 2 && canvas.levelScreen.phase == record[2], 15000);
    }

    /** Waits for a level change through a floor button, then closes any dialog it opened. */
    static void waitForLevel(int level, int difficulty) {
        waitFor("level " + level, () -> canvas.phase == 2 && canvas.levelScreen.phase == level
                || canvas.phase == 0 && menu().screenId == 5 && canvas.levelScreen.stage == 1 && canvas.levelScreen.phase == level, 15000);
        // A level's first update may open a dialog.
        sleep(400);
        if (canvas.phase == 0) press(35);
        assertTrue(canvas.phase == 2 && canvas.levelScreen.difficulty == difficulty);
    }
}
