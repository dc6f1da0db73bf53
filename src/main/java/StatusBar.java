/*
 * Draws the top status strip: a background, a timer bar revealed over ten seconds, and health and
 * experience bars scaled against level-based maximums. update() starts the timer on its first call
 * and latches timeUp once ten seconds have passed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StatusBar {
  AnimSprite timerBar;
  Image backgroundImage;
  Image barImage;
  public boolean timeUp = false;
  public long startTime = 0L;
  boolean firstUpdate = true;
  public long elapsedTime;

  public StatusBar() {
    this.backgroundImage = LevelScreen.sprites[31];
    this.barImage = LevelScreen.sprites[32];
    this.timerBar = new AnimSprite(this.barImage, 42, 18);
    this.timerBar.setFrame(1);
    this.timerBar.setPosition(115, 0);
  }

  public void paint(Graphics g) {
    g.drawImage(this.backgroundImage, 0, 0, 0);
    this.timerBar.paint(g);
    // The clip widens by 42 px over 10000 ms; at 5000 ms it shows 21 px.
    g.setClip(115, 0, (int)this.elapsedTime * 42 / 10000, 18);
    g.drawImage(this.barImage, 115, 0, 0);
    g.setClip(0, 0, 200, 210);
    g.setColor (255, 0, 0);
    // The bar is 90 px at full health; 30 health out of a maximum of 60 draws 45 px.
    g.fillRect(21, 2, 90 * MapPlayer.health / (40 + 10 * MapPlayer.level / 2), 5);
    g.setColor (242, 251, 8);
    g.fillRect(21, 13, 90 * MapPlayer.experience / (100 + 35 * (MapPlayer.level - 1)), 5);
  }

  public void update() {
    if (this.firstUpdate) {
      this.startTime = System.currentTimeMillis();
      this.elapsedTime = 0L;
      this.firstUpdate = false;
    }

    if (this.timeUp) {
      this.timerBar.setFrame(0);
    } else {
      this.timerBar.setFrame(1);
    }

    // The timer bar fills over ten seconds
    if (!this.timeUp) {
      this.elapsedTime = System.currentTimeMillis() - this.startTime;
      if (System.currentTimeMillis() - this.startTime >= 10000L) {
        this.timeUp = true;
      }
    }

  }
}
