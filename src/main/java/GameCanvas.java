/*
 * Full-screen canvas whose own thread runs the game loop, with phase choosing the handler for
 * update, paint and keys: 0 main menu, 1 level loading, 2 play, 3 shutdown. The constructor
 * creates the menu and starts the thread. levelScreen and playScreen are not set here, so they
 * must be assigned before phase becomes 1 or 2. Painted frames are counted: an end screen is
 * shown, then audio is released and the loop stops, and the loop's exit ends the MIDlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable{
    MainMIDlet midlet;
    /**
     * Navigation keys use negative codes; the others equal the character codes of '*', '#' and '0'
     * to '9'.
     */
    public static final byte KEY_NONE       = -1;
    public static final byte KEY_UP         = -2;
    public static final byte KEY_DOWN       = -3;
    public static final byte KEY_LEFT       = -4;
    public static final byte KEY_RIGHT      = -5;
    public static final byte KEY_FIRE       = -6;
    public static final byte KEY_BACK       = -7;

    public static final byte KEY_STAR       = 42;
    public static final byte KEY_HASH       = 35;
    public static final byte KEY_0          = 48;
    public static final byte KEY_1          = 49;
    public static final byte KEY_2          = 50;
    public static final byte KEY_3          = 51;
    public static final byte KEY_4          = 52;
    public static final byte KEY_5          = 53;
    public static final byte KEY_6          = 54;
    public static final byte KEY_7          = 55;
    public static final byte KEY_8          = 56;
    public static final byte KEY_9          = 57;
    
    public int phase=0;
    public boolean loaded=false;

    public MainMenu game;//主菜单
    public GameScreen playScreen;
    public LevelScreen levelScreen;

    long frameStart;
    int frameCount=0;
    /**
     * Set by hideNotify and cleared by showNotify; while true, run stops the music on every tick.
     */
    public boolean hidden;//暂停音乐

    public GameCanvas(MainMIDlet midlet) {
    setFullScreenMode(true);
        this.midlet=midlet;
        this.game=new MainMenu(this);
        Thread thread = new Thread(this);
        thread.start();
    }



    /**
     * Outside phase 0 the canvas is cleared first: white only when screenId is 7 and phase is not
     * 2, black otherwise. Then the current phase's screen and a DEMO label are drawn.
     */
    protected void paint(Graphics g) {
        if((phase!=0 && game.screenId!=7) ||
          (phase!=0 && game.screenId!=4)) {
            g.setClip(0,0,300,300);
            g.setColor(140,240,120);
            g.fillRect(0,0,300,300);

            g.setClip(0,0,176,208);
            if((phase==0 || game.screenId==7) &&
               (phase!=2)) {
                g.setColor(255,255,255);
            } else {
                g.setColor(0,0,0);
            }
            g.fillRect(0,0,176,208);
        }

        switch(phase) {
            case 0: game.drawScreen(g); break;
            case 1: levelScreen.drawLoading(g); break;
            case 2: playScreen.paint(g); break;
        }
        g.setColor(255,0,0);
        g.drawString("DEMO",130,10,0);

   // From painted frame 2000 to 2099 the end screen covers everything; at 2100 audio is released
   // and the loop is told to stop.
   frameCount++;
        // after the demo time limit show the end screen, then quit
        if(frameCount>=2000 && frameCount<2100) {
            g.setClip(0,0,176,208);
            g.setColor(0,0,0);
            g.fillRect(0,0,176,208);

            g.setColor(255,0,0);
            g.drawString("感谢支持示例工作室",10,50,0);
            g.drawString("游戏结束",10,100,0);
        } else if(frameCount>=2100) {
            game.soundPlayer.releasePlayer();
            running=false;
            phase = 3;
        }
    }



    private boolean running = true;

    /**
     * Each pass updates the current phase, requests a repaint and waits for it through
     * serviceRepaints, then sleeps for the rest of a 100 ms tick.
     */
    public void run() {
        while(running) {
            frameStart = System.currentTimeMillis();
            switch(phase) {
                case 0: game.updateAnimation(); break;
                case 1: levelScreen.repaintAndAdvance(); break;
                case 2: playScreen.update(); break;
                case 3:
                    game.soundPlayer.releasePlayer();
                    running = false;
                    break;
            }
            if(hidden) {
                game.stopMusic();
            }
            repaint();
            serviceRepaints();
            // If the work took 30 ms the thread sleeps 70; an overrun clamps to 0, because
            // Thread.sleep rejects negative values.
            long delay = 100 - (System.currentTimeMillis() - frameStart);
            if (delay < 0L)
                delay = 0L;
            try {
                Thread.sleep(delay);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        // Reached once running is false, either from phase 3 or from the paint countdown.
        midlet.exitApp();
    }

    protected void keyPressed(int keyCode) {//按键
        switch(phase) {
            case 0: game.handleKey(keyCode); break;
            case 2: playScreen.handleKey(keyCode); break;
        }
    }

    /**
     * Only gameplay reacts to key releases, passing the key to startLevel.
     */
    protected void keyReleased(int keyCode) {
        if(phase==2) playScreen.startLevel(keyCode);
    }

    protected void showNotify() {
        game.playMusic();
        hidden=false;
    }

    /**
     * Hiding the canvas also sends gameplay back to the menu.
     */
    protected void hideNotify() {
        hidden=true;
        game.stopMusic();
        if(phase == 2) playScreen.returnToMenu();
    }
}
