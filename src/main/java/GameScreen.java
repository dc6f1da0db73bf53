/*
 * Runs play one frame at a time. update() first resets the player and enemies when
 * player.wasTicking is false, then advances the revive timer and moves the player, camera, status
 * bar, companion, pickups and enemies. It then builds a depth-sorted list of on-screen drawables
 * for paint() to walk. state.phase picks one check method, which tests the player's foot point
 * against zones and floor buttons and, on a hit, writes a new phase and difficulty to state or a
 * page and screen id to owner. Once gameWon is set, update() does nothing and paint() shows only
 * the win screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drives one play screen: updates the player, pickups and enemies, sorts the drawables, and uses
 * state.phase to decide which floor buttons the player can step on.
 */
public class GameScreen {
  /**
   * Ten pickup slots are read by spawnAt, paint and update, and each loop indexes 0 to 9 directly.
   */
  public PopSprite[] pickups = null;
  /**
   * Counts update calls made before the game is won; tick() uses it to revive enemies every 600
   * frames.
   */
  public int tickCount;
  public boolean gameWon;
  public GameCanvas owner;
  public LevelScreen state;
  /**
   * While true, handleKey opens page 0 instead of acting on the key; startLevel clears it.
   */
  boolean firstRun = true;
  public Image buttonImage;
  public Prop[] buttons;
  public MapPlayer player;
  public Chaser companion;
  public Monster[] enemies;
  /**
   * The phase checks treat a null boss as defeated when showing button 1 or ending the game.
   */
  public Monster boss;
  public StatusBar statusBar;
  public TileMapView map;
  public int mapWidth = 800;
  public int mapHeight = 816;
  public AnimSprite[] drawables;
  /**
   * Rebuilt on each update as two rows of 100 columns: row 0 holds the sort key, which is the
   * drawable's bottom edge, and row 1 holds its index in drawables. Only the first visibleCount
   * columns are meaningful.
   */
  public int[][] drawOrder;
  public int visibleCount = 0;
  /**
   * A latch shared by the phase checks. It is set when a zone or event opens a page and cleared
   * only when the foot point is outside the current zone, so one visit opens a page once rather
   * than on every frame.
   */
  public boolean touchHeld;
  /**
   * Set by the third button in phase 2 and consumed by checkStateFourButtons, which opens page 4
   * on the first phase 4 frame.
   */
  public boolean switchPending = false;
  public boolean levelCleared = false;
  public Image sideImage;
  public boolean button1Visible;
  public boolean button2Visible;
  public boolean button3Visible;
  /**
   * Button positions are map coordinates. Adding player.cameraX and cameraY gives screen
   * coordinates, as both paint and the hit tests do.
   */
  public int button1X;
  public int button1Y;
  public int button2X;
  public int button2Y;
  public int button3X;
  public int button3Y;

  public GameScreen(GameCanvas owner) {
    this.gameWon = false;
    this.owner = owner;
  }

  /**
   * Fills the first of the 10 pickup slots that has not spawned. If all 10 are in use, the call does
   * nothing. pickups must hold at least 10 entries.
   */
  public void spawnAt(int x, int y) {
    int index = 0;

    while (index < 10) {
      if (!this.pickups[index].spawned) {
        this.pickups[index].spawn(x, y);
        break;
      }

      ++index;
    }

  }

  /**
   * Draws onto a 176 by 208 screen in layers: map, visible buttons, dead enemies, pickups, sorted
   * drawables, then the status bar. Each later layer covers the earlier ones.
   */
  public void paint(Graphics g) {
    if (this.gameWon) {
      g.setClip(0, 0, 176, 208);
      g.setColor (0, 0, 0);
      g.fillRect(0, 0, 176, 208);
      g.setColor (225, 162, 30);
      g.drawString("游戏胜利!", 50, 60, 0);
    } else {
      if (this.state.phase == 1) {
        this.map.paint(g);
      } else {
        this.map.paint(g);
      }

      g.setClip(0, 0, 176, 208);
      if (this.button1Visible) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image's top-left corner sits at the
        // given point.
        g.drawImage(this.buttonImage, this.button1X + this.player.cameraX, this.button1Y + this.player.cameraY, 20);
      }

      if (this.button2Visible) {
        g.drawImage(this.buttonImage, this.button2X + this.player.cameraX, this.button2Y + this.player.cameraY, 20);
      }

      if (this.button3Visible) {
        g.drawImage(this.buttonImage, this.button3X + this.player.cameraX, this.button3Y + this.player.cameraY, 20);
      }

      int index;
      for (index = 0; index < this.enemies.length; ++index) {
        // Enemies with no health that are no longer alive are painted here, before the pickups and
        // sorted drawables, so those are drawn over them.
        if (this.enemies[index].health <= 0 && !this.enemies[index].alive) {
          this.enemies[index].paintOverlay(g);
        }
      }

      for (index = 0; index < 10; ++index) {
        this.pickups[index].paint(g);
      }

      // Uses the order sorted by the last update, so drawables appear in ascending key order.
      for (index = 0; index < this.visibleCount; ++index) {
        // The clip is reset to the full screen before each drawable, so none inherits a clip
        // from the one drawn before it.
        g.setClip(0, 0, 176, 208);
        this.drawables[this.drawOrder[1][index]].paintOverlay(g);
      }

      this.statusBar.paint(g);
    }
  }

  /**
   * prepareFrame must run first so that a fresh entry restores health and enemies before anything
   * moves. The map is positioned after player.updateState so it follows the camera the player just
   * computed. The sort and the phase check come last, so they see this frame's positions.
   */
  public void update() {
    if (!this.gameWon) {
      this.prepareFrame();
      this.tick();
      this.player.updateState();
      this.map.setPosition(this.player.cameraX, this.player.cameraY);
      this.statusBar.update();
      if (this.companion != null) {
        this.companion.update();
      }

      int index;
      for (index = 0; index < 10; ++index) {
        this.pickups[index].update(this.player);
      }

      int other;
      for (index = 0; index < this.enemies.length; ++index) {
        this.enemies[index].update();
      }

      for (index = 0; index < this.buttons.length; ++index) {
        this.buttons[index].resetScreenPos();
      }

      // Collect the drawables that lie on screen; row 0 holds the sort key, row 1 the drawable index
      this.drawOrder = new int[2][100];
      this.visibleCount = 0;
      index = this.drawables.length;

      // For example, a drawable with left 20 and bottom 300 is kept, while one with bottom 438 is
      // dropped.
      for (other = 0; other < index; ++other) {
        int left = this.drawables[other].getLeft();
        int bottom = this.drawables[other].getBottom();
        // Both ranges are exclusive, and a drawable counts only while it is active.
        if (left > -160 && left < 186 && bottom > -10 && bottom < 438 && this.drawables[other].isActive()) {
          // Using the bottom edge as the key means sprites lower on screen are drawn later and
          // overlap those above them.
          this.drawOrder[0][this.visibleCount] = this.drawables[other].getBottom();
          this.drawOrder[1][this.visibleCount] = other;
          ++this.visibleCount;
        }
      }

      for (index = 0; index < this.enemies.length; ++index) {
        this.enemies[index].getLeft();
        this.enemies[index].getBottom();
      }

      int outer = 0;

      // Sort the visible drawables by their key so they are drawn back to front
      for (outer = 0; outer < this.visibleCount; ++outer) {
        // Each pass swaps any later smaller key into column outer, moving both rows together so
        // each key stays paired with its index; equal keys are never swapped. Example: keys 300,
        // 120, 200 become 120, 300, 200 after the first pass and 120, 200, 300 after the second.
        for (index = outer; index < this.visibleCount; ++index) {
          if (this.drawOrder[0][index] < this.drawOrder[0][outer]) {
            other = this.drawOrder[0][outer];
            this.drawOrder[0][outer] = this.drawOrder[0][index];
            this.drawOrder[0][index] = other;
            other = this.drawOrder[1][outer];
            this.drawOrder[1][outer] = this.drawOrder[1][index];
            this.drawOrder[1][index] = other;
          }
        }
      }

      // A phase outside 1 to 4 runs no check.
      switch (this.state.phase) {
        case 1:
          this.checkStartButton();
          break;
        case 2:
          this.checkStateTwoButtons();
          break;
        case 3:
          this.checkStateThreeButtons();
          break;
        case 4:
          this.checkStateFourButtons();
      }
    }

  }

  /**
   * Phase 1 checks. The zone test takes the foot point (horizontal centre, bottom edge) minus the
   * camera offset, which gives map coordinates. For example, with cameraX -500 a foot at screen x
   * 200 is map x 700, inside 664 to 728.
   */
  void checkStartButton() {
    boolean inZone = this.player.getX() + this.player.spriteWidth / 2 - this.player.cameraX > 664 && this.player.getX() + this.player.spriteWidth / 2 - this.player.cameraX < 728 && this.player.getY() + this.player.spriteHeight - this.player.cameraY > 710 && this.player.getY() + this.player.spriteHeight - this.player.cameraY < 750;
    if (inZone && !this.touchHeld) {
      this.touchHeld = true;
      this.owner.game.pageId = 2;
      this.owner.phase = 0;
      this.owner.game.screenId = 5;
    }

    if (!inZone) {
      this.touchHeld = false;
    }

    // This holds on every frame once the boss is missing or dead, so button 1 stays shown from
    // then on.
    if (this.boss == null || this.boss.health <= 0) {
      this.button1Visible = true;
      this.levelCleared = true;
      this.state.levelOneBossAlive = false;
    }

    int footX = this.player.getX() + this.player.spriteWidth / 2;
    int footY = this.player.getY() + this.player.spriteHeight;
    // The hit test is exclusive on every side, uses the button image's size, and counts button 1
    // only while it is visible. A hit moves state to phase 2 at difficulty 1.
    if (footX > this.button1X + this.player.cameraX && footX < this.button1X + this.player.cameraX + this.buttonImage.getWidth() && footY > this.button1Y + this.player.cameraY && footY < this.button1Y + this.player.cameraY + this.buttonImage.getHeight() && this.button1Visible) {
      this.owner.phase = 1;
      this.state.phase = 2;
      this.state.difficulty = 1;
      this.owner.game.soundPlayer.stopMusic();
    }

  }

  /**
   * Phase 2 checks. The three button tests run in order against the same foot point, so if more
   * than one matches in a frame, the last match's phase and difficulty stay. Buttons 2 and 3 are
   * tested without a visibility flag.
   */
  void checkStateTwoButtons() {
    int footX = this.player.getX() + this.player.spriteWidth / 2;
    int footY = this.player.getY() + this.player.spriteHeight;
    if (footX > this.button1X + this.player.cameraX && footX < this.button1X + this.player.cameraX + this.buttonImage.getWidth() && footY > this.button1Y + this.player.cameraY && footY < this.button1Y + this.player.cameraY + this.buttonImage.getHeight() && this.button1Visible) {
      this.owner.phase = 1;
      this.state.phase = 3;
      this.state.difficulty = 1;
      // Clearing this lets a later return to phase 2 keep button 1 shown, through the check
      // further down.
      this.state.levelThreeUnvisited = false;
      this.owner.game.soundPlayer.stopMusic();
    }

    if (footX > this.button2X + this.player.cameraX && footX < this.button2X + this.player.cameraX + this.buttonImage.getWidth() && footY > this.button2Y + this.player.cameraY && footY < this.button2Y + this.player.cameraY + this.buttonImage.getHeight()) {
      this.owner.phase = 1;
      this.state.phase = 1;
      this.state.difficulty = 2;
      this.owner.game.soundPlayer.stopMusic();
    }

    if (footX > this.button3X + this.player.cameraX && footX < this.button3X + this.player.cameraX + this.buttonImage.getWidth() && footY > this.button3Y + this.player.cameraY && footY < this.button3Y + this.player.cameraY + this.buttonImage.getHeight()) {
      this.switchPending = true;
      this.owner.phase = 1;
      this.state.phase = 4;
      this.state.difficulty = 2;
      this.owner.game.soundPlayer.stopMusic();
    }

    // This zone spans map x 610 to 660 and map y 728 to 760, with both ranges exclusive.
    boolean inZone = footX - this.player.cameraX > 610 && footX - this.player.cameraX < 660 && footY - this.player.cameraY > 728 && footY - this.player.cameraY < 760;
    // This page opens only once. doneFlag stays set afterwards, and the zone stays closed until
    // buttons[0].active is true.
    if (inZone && !this.touchHeld && !this.player.doneFlag && this.buttons[0].active) {
      this.button1Visible = true;
      this.player.doneFlag = true;
      this.touchHeld = true;
      this.owner.game.pageId = 5;
      this.owner.phase = 0;
      this.owner.game.screenId = 5;
    }

    // After phase 3 has been entered and the page has been seen, button 1 is shown on every phase
    // 2 frame.
    if (this.state.phase == 2 && !this.state.levelThreeUnvisited && this.player.doneFlag) {
      this.button1Visible = true;
    }

    if (!inZone) {
      this.touchHeld = false;
    }

    // This runs after the zone test, so reaching level 18 opens the zone from the next frame on.
    if (MapPlayer.level >= 18) {
      this.buttons[0].active = true;
    }

  }

  /**
   * Phase 3 checks. Button 1 must be visible and leads to phase 4 at difficulty 1; button 2 leads
   * back to phase 2 at difficulty 2.
   */
  void checkStateThreeButtons() {
    int footX = this.player.getX() + this.player.spriteWidth / 2;
    int footY = this.player.getY() + this.player.spriteHeight;
    if (footX > this.button1X + this.player.cameraX && footX < this.button1X + this.player.cameraX + this.buttonImage.getWidth() && footY > this.button1Y + this.player.cameraY && footY < this.button1Y + this.player.cameraY + this.buttonImage.getHeight() && this.button1Visible) {
      this.owner.phase = 1;
      this.state.phase = 4;
      this.state.difficulty = 1;
      this.owner.game.soundPlayer.stopMusic();
    }

    if (footX > this.button2X + this.player.cameraX && footX < this.button2X + this.player.cameraX + this.buttonImage.getWidth() && footY > this.button2Y + this.player.cameraY && footY < this.button2Y + this.player.cameraY + this.buttonImage.getHeight()) {
      this.owner.phase = 1;
      this.state.phase = 2;
      this.state.difficulty = 2;
      this.owner.game.soundPlayer.stopMusic();
    }

    // Nothing in this method clears touchHeld, so page 7 opens once after the boss dies while the
    // latch stays set. frameTick is reset to 0 as it opens.
    if (this.boss != null && this.boss.health <= 0 && !this.touchHeld) {
      this.owner.game.frameTick = 0;
      this.touchHeld = true;
      this.owner.game.pageId = 7;
      this.owner.phase = 0;
      this.owner.game.screenId = 5;
    }

    // A null boss counts as defeated here too, unlike the page 7 test above, which needs a boss
    // object.
    if (this.boss == null || this.boss.health <= 0) {
      this.button1Visible = true;
      this.state.levelThreeBossAlive = false;
    }

  }

  /**
   * Phase 4 checks. The zone is the open square within 50 of state.altX and altY in map
   * coordinates; with altX 400, a foot at map x 351 to 449 counts.
   */
  void checkStateFourButtons() {
    boolean inZone = this.player.getX() + this.player.spriteWidth / 2 - this.player.cameraX > this.state.altX - 50 && this.player.getX() + this.player.spriteWidth / 2 - this.player.cameraX < this.state.altX + 50 && this.player.getY() + this.player.spriteHeight - this.player.cameraY > this.state.altY - 50 && this.player.getY() + this.player.spriteHeight - this.player.cameraY < this.state.altY + 50;
    // Entering the zone sets hasAction, which changes the # key's page from 9 to 10. It also turns
    // off the last button and shows the boss if there is one.
    if (inZone && !this.touchHeld) {
      this.player.hasAction = true;
      this.buttons[this.buttons.length - 1].active = false;
      if (this.boss != null) {
        this.boss.visible = true;
      }
    }

    if (!inZone) {
      this.touchHeld = false;
    }

    // This sets touchHeld after the zone test has run, so the zone cannot fire until the foot has
    // been outside it for one frame.
    if (this.switchPending) {
      this.touchHeld = true;
      this.owner.game.pageId = 4;
      this.owner.phase = 0;
      this.owner.game.screenId = 5;
      this.switchPending = false;
    }

    // A missing or dead boss opens page 8 when the latch is clear and always sets gameWon, which
    // stops update and switches paint to the win screen.
    if (this.boss == null || this.boss.health <= 0) {
      if (!this.touchHeld) {
        this.touchHeld = true;
        this.owner.game.pageId = 8;
        this.owner.phase = 0;
        this.owner.game.screenId = 5;
      }

      this.gameWon = true;
    }

    int footX = this.player.getX() + this.player.spriteWidth / 2;
    int footY = this.player.getY() + this.player.spriteHeight;
    // These buttons are tested without visibility flags: button 1 returns to phase 2 at difficulty
    // 3, and button 2 goes to phase 3 at difficulty 2.
    if (footX > this.button1X + this.player.cameraX && footX < this.button1X + this.player.cameraX + this.buttonImage.getWidth() && footY > this.button1Y + this.player.cameraY && footY < this.button1Y + this.player.cameraY + this.buttonImage.getHeight()) {
      this.owner.phase = 1;
      this.state.phase = 2;
      this.state.difficulty = 3;
      this.owner.game.soundPlayer.stopMusic();
    }

    if (footX > this.button2X + this.player.cameraX && footX < this.button2X + this.player.cameraX + this.buttonImage.getWidth() && footY > this.button2Y + this.player.cameraY && footY < this.button2Y + this.player.cameraY + this.buttonImage.getHeight()) {
      this.owner.phase = 1;
      this.state.phase = 3;
      this.state.difficulty = 2;
      this.owner.game.soundPlayer.stopMusic();
    }

  }

  /**
   * Called once per update. On revival, each inactive enemy is reset, and every enemy, active or
   * not, gets health 20 + 10 * level / 2 with integer division; level 3 gives 20 + 30 / 2 = 35.
   */
  void tick() {
    ++this.tickCount;
    // Every 600 ticks the enemies are revived and healed
    if (this.tickCount % 600 == 0) {
      int count = this.enemies.length;

      for (int index = 0; index < count; ++index) {
        if (!this.enemies[index].isActive()) {
          this.enemies[index].reset();
        }

        this.enemies[index].health = 20 + 10 * this.enemies[index].level / 2;
      }
    }

  }

  /**
   * Does its work only while player.wasTicking is false, then sets it true, so it runs once until
   * that flag is cleared again. It refills the player to 40 + 10 * level / 2 (level 5 gives 65),
   * which matches the status bar's maximum, takes 100 experience, and clears the action flags. It
   * then moves the camera to the pointer position and restores every enemy the same way tick does.
   */
  void prepareFrame() {
    if (!this.player.wasTicking) {
      MapPlayer.health = 40 + 10 * MapPlayer.level / 2;
      MapPlayer.experience -= 100;
      this.player.idleFlag = true;
      this.player.wasTicking = true;
      this.player.hitFlag = false;
      this.player.castFlag = false;
      this.player.actionFlag = false;
      this.player.attackFlag = false;
      this.player.moveFlag = false;
      // experience is clamped so the subtraction never leaves it negative.
      if (MapPlayer.experience < 0) {
        MapPlayer.experience = 0;
      }

      this.player.moveCamera(this.player.pointerX, this.player.pointerY);

      for (int index = 0; index < this.enemies.length; ++index) {
        this.enemies[index].updateAnchor();
        if (!this.enemies[index].isActive()) {
          this.enemies[index].reset();
        }

        this.enemies[index].health = 20 + 10 * this.enemies[index].level / 2;
      }

      if (this.companion != null) {
        // Puts the companion at the player's position so it starts beside them.
        this.companion.placeAt(this.player.getX(), this.player.getY());
      }
    }

  }

  /**
   * Key codes 35 and 42 are the MIDP # and * keys. Until startLevel is called, every key opens
   * page 0 and none reaches the player. After that, each key, including those handled by the
   * switch, is also passed to player.setAction.
   */
  public void handleKey(int keyCode) {
    if (this.firstRun) {
      this.owner.phase = 0;
      this.owner.game.pageId = 0;
      this.owner.game.screenId = 5;
    } else {
      switch (keyCode) {
        case -7:
          this.owner.phase = 0;
          this.owner.game.screenId = 7;
          break;
        case -6:
          this.owner.phase = 0;
          this.owner.game.titleDone = false;
          this.owner.game.gameStarted = true;
          this.owner.game.screenId = 0;
          break;
        case 35:
          // # opens the help page for the current phase; in phase 4 the page depends on whether
          // the zone has been reached. For any other phase the page id is left as it is, but the
          // screen still switches.
          switch (this.state.phase) {
            case 1:
              this.owner.game.pageId = 1;
              break;
            case 2:
              this.owner.game.pageId = 3;
              break;
            case 3:
              this.owner.game.pageId = 6;
              break;
            case 4:
              if (!this.player.hasAction) {
                this.owner.game.pageId = 9;
              } else {
                this.owner.game.pageId = 10;
              }
          }

          this.owner.phase = 0;
          this.owner.game.screenId = 5;
          break;
        case 42:
          this.owner.phase = 0;
          this.owner.game.screenId = 6;
          // The maximums match StatusBar: health is 40 + 10 * level / 2 and experience is 100 + 35
          // * (level - 1), so at level 3 the texts read x/55 and y/170.
          this.owner.game.healthText = "" + MapPlayer.health + "/" + (40 + 10 * MapPlayer.level / 2);
          this.owner.game.experienceText = "" + MapPlayer.experience + "/" + (100 + 35 * (MapPlayer.level - 1));
          this.owner.game.attackText = "" + MapPlayer.attack;
          // This scales magic by the ten-second timer. For example, magic 6 after 5000 ms
          // gives 6 * 5000 / 10000 = 3.
          this.owner.game.magicText = "" + MapPlayer.magic * (int)this.statusBar.elapsedTime / 10000 + "/" + MapPlayer.magic;
          this.owner.game.defenseText = "" + MapPlayer.defense;
          this.owner.game.levelText = "" + MapPlayer.level;
          // The companion's maximum health is shown as a fixed 80.
          this.owner.game.companionHealthText = "" + Chaser.health + "/" + "80";
          this.owner.game.companionAttackText = "" + Chaser.attack;
          this.owner.game.companionDefenseText = "" + Chaser.defense;
      }

      this.player.setAction(keyCode);
    }

  }

  /**
   * Ends the first-run state, so later keys reach the switch in handleKey, and clears the action
   * for the given key.
   */
  public void startLevel(int keyCode) {
    this.firstRun = false;
    this.player.clearAction(keyCode);
  }

  /**
   * Has the same effect as the -6 key in handleKey: screen 0, with titleDone cleared and
   * gameStarted set.
   */
  public void returnToMenu() {
    this.owner.phase = 0;
    this.owner.game.titleDone = false;
    this.owner.game.gameStarted = true;
    this.owner.game.screenId = 0;
  }
}
