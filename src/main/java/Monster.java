/*
 * Runs one map enemy as an AnimSprite, and each update call picks exactly one behaviour in a fixed
 * order: corpse hold, dying, hit stun, facing the player inside the aggro radius, chasing inside
 * the hit box, walking back to its anchor, or idling. Behaviour methods swap the strip image and
 * frame sequence and then advance one frame. Damage and death fire on fixed frame indices, so the
 * frame counter also times attacks. A boss set up by setBoss stays in place, skips all behaviour
 * until it is made visible, and attacks through a ground marker that paintOverlay draws under the
 * player. Stats scale with level and are applied to MapPlayer, Chaser or this monster's own
 * health.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Monster extends AnimSprite {

    //====direction
    int[] walkFramesLeft = {0, 0, 1, 1, 2, 2};
    int[] walkFramesRight = {3, 3, 4, 4, 5, 5};
    int[] walkFramesUp = {3, 3, 4, 4, 5, 5};
    int[] walkFramesDown = {0, 0, 1, 1, 2, 2};
    
    //====atk frames
    int[] idleFrames = {0, 1, 2, 3};
    int[] attackFramesA = {4, 5, 6, 7};
    int[] attackFramesB = {4, 5, 6, 7};
    int[] attackFramesC = {0, 1, 2, 3};
    int[] deathFrames = {8, 9};
    
    //====swing by perpendicularity
    int[] swingFramesA = {2, 2, 2};
    int[] swingFramesB = {0, 0, 0};
    int[] swingFramesC = {1, 1, 1};
    int[] swingFramesD = {3, 3, 3};
    
    //====death
    int[] hurtFrames = {9, 10};
    int hurtFrameCount = 10;
    
    //basic attack stats
    int damage;
    int defense;
    public int health;
    public int level;
    int tickBonus;
    
    //basic info
    public int anchorX;
    public int spawnX;
    public int anchorY;
    public int spawnY;
    public int hitLeft;
    public int hitTop;
    public int hitWidth;
    public int hitHeight;
    /**
     * Counts the updates the corpse has been shown; at 5 the monster is hidden and spawnAt is
     * called.
     */
    int stepCounter = 0;
    
    //gameplay state
    MapPlayer player;
    public boolean alive = true;
    public boolean spawningAnim = false;
    public boolean attacking = false;
    public boolean hurt = false;
    public boolean isWalkingAnim = false;
    public boolean chasePlayer = false;
    public boolean faceboss = false;
    public boolean isBoss = false;
    public boolean inRange = false;
    public boolean showRange = false;
    public boolean hitStun = false;
    public boolean alertPlayer = false;
    
    //sprite & direction
    int drawX;
    int drawY;
    public int direction;
    /**
     * A squared pixel distance; placeAt sets 1600, a 40-pixel radius.
     */
    int aggroRadiusSq;
    
    //sprites
    public Image frameLeftA;
    public Image frameRightA;
    public Image frameUpA;
    public Image frameDownA;
    public Image frameLeftB;
    public Image frameRightB;
    public Image frameUpB;
    public Image frameDownB;
    public Image hurtSprite;
    public Image swingSprite;
    
    public Image idleSprite;
    public Image walkSpriteUpLeft;
    public Image walkSpriteUpRight;
    public Image walkSpriteDownLeft;
    public Image walkSpriteDownRight;
    public Image currentSprite;
    public Image baseImage;
    public Image rangeSprite;
    public Image alertSprite;
    
    //offsets
    public int sideOffsetX;
    public int hitOffsetX;
    public int attackBOffsetX;
    public int attackOffsetX;
    public int sideOffsetY;
    public int hitOffsetY;
    public int attackBOffsetY;
    public int attackOffsetY;
    
    public int upOffsetX;
    public int leftOffsetX;
    public int downOffsetX;
    public int rightOffsetX;
    public int upOffsetY;
    public int leftOffsetY;
    public int downOffsetY;
    public int rightOffsetY;
    
    public int swingOffsetX;
    public int swingOffsetY;
    public int hurtOffsetX;
    public int hurtOffsetY;
    public int idleOffsetX;
    public int idleOffsetY;
    public int frameWidth;
    public int frameHeight;
    public int rangeWidth;
    public int rangeHeight;
    public int spriteWidth;
    public int spriteHeight;
    GameScreen world;
    
    //positions
    public int pendingX;
    public int pendingY;
    public int altWidth;
    public int altHeight;
    /**
     * With 1, swing uses MapPlayer.attack; any other value uses Chaser.attack.
     */
    public int targetIndex = 1;

    /**
     * Stats grow with level and use integer division; at level 4 they give damage 10, defense 14,
     * health 40, tickBonus 12 + 3*1 = 15, and a hit box 156 pixels square.
     */
    public Monster(Image baseImage, int frameWidth, int frameHeight, int level, GameScreen world) {
        super(baseImage, frameWidth, frameHeight);
        this.world = world;
        this.player = world.player;
        this.level = level;
        this.damage = 6 + ((2 * this.level) / 2);
        this.defense = 10 + ((2 * this.level) / 2);
        this.health = 20 + ((10 * this.level) / 2);
        this.tickBonus = 12 + (3 * (this.level / 3));
        this.spriteWidth = getCellWidth();
        this.spriteHeight = getCellHeight();
        this.anchorX = this.x;
        this.anchorY = this.y;
        // This first hit box is replaced by updateAnchor, which centres it using hitWidth and
        // hitHeight.
        this.hitLeft = this.anchorX + (this.spriteWidth / 2) - (50 * this.level);
        this.hitTop = this.anchorY + (this.spriteHeight / 2) - (50 * this.level);
        this.hitHeight = (50 + (7 * this.level)) * 2;
        this.hitWidth = (50 + (7 * this.level)) * 2;
        this.direction = 5;

        //setup using base image
        this.baseImage = baseImage;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Every image slot starts as baseImage, so each drawing path has an image before it is
        // given its own.
        hurtSprite = swingSprite = idleSprite = walkSpriteDownRight = walkSpriteDownLeft = walkSpriteUpLeft = walkSpriteUpRight = currentSprite = baseImage;
        frameDownB = frameUpB = frameRightB = frameLeftB = frameDownA = frameUpA = frameRightA = frameLeftA = baseImage;
        this.idleOffsetX = spriteWidth;
        hurtOffsetX = spriteWidth;
        swingOffsetX = spriteWidth;
        downOffsetX = spriteWidth;
        rightOffsetX = spriteWidth;
        leftOffsetX = spriteWidth;
        upOffsetX = spriteWidth;
        attackOffsetX = spriteWidth;
        attackBOffsetX = spriteWidth;
        hitOffsetX = spriteWidth;
        sideOffsetX = spriteWidth;
        idleOffsetY = spriteHeight;
        hurtOffsetY = spriteHeight;
        swingOffsetY = spriteHeight;
        downOffsetY = spriteHeight;
        rightOffsetY = spriteHeight;
        leftOffsetY = spriteHeight;
        upOffsetY = spriteHeight;
        attackOffsetY = spriteHeight;
        attackBOffsetY = spriteHeight;
        hitOffsetY = spriteHeight;
        sideOffsetY = spriteHeight;
    }

    /**
     * Full health uses the constructor's formula, and the monster returns to its anchor with
     * spawningAnim set.
     */
    public void reset() {
        visible = true;
        this.health = 20 + ((10 * this.level) / 2);
        alive = true;
        spawningAnim = true;
        attacking = false;
        hurt = false;
        hitStun = false;
        isWalkingAnim = false;
        chasePlayer = false;
        inRange = false;
        showRange = false;
        setImage(baseImage, frameWidth, frameHeight);
        setPosition(anchorX, anchorY);
    }

    /**
     * Adds the camera to the map spawn point to get the screen anchor, and centres the hit box on
     * the sprite's bottom centre; with a 32x40 cell and hitWidth 128, hitLeft is anchorX - 48 and
     * hitTop is anchorY - 24.
     */
    public void updateAnchor() {
        anchorX = spawnX + player.cameraX;
        anchorY = spawnY + player.cameraY;
        hitLeft = anchorX + (spriteWidth / 2) - (hitWidth / 2);
        hitTop = anchorY + spriteHeight - (hitHeight / 2);
        this.x = this.anchorX;
        this.y = this.anchorY;
    }

    /**
     * useAlt turns on the direction overlay through isWalkingAnim and loads sprites 136-139 for
     * it. Because the aggro radius is reset to 1600 here, setBoss has to be called after this
     * method for its radius to stay.
     */
    public void placeAt(int newX, int newY, boolean useAlt) {
        isWalkingAnim = useAlt;
        spawnX = newX;
        spawnY = newY;
        updateAnchor();
        aggroRadiusSq = 1600;
        if (useAlt) {
            walkSpriteUpLeft = LevelScreen.sprites[136];
            walkSpriteUpRight = LevelScreen.sprites[137];
            walkSpriteDownLeft = LevelScreen.sprites[138];
            walkSpriteDownRight = LevelScreen.sprites[139];
            altWidth = walkSpriteUpLeft.getWidth();
            altHeight = walkSpriteUpLeft.getHeight();
        }
    }

    /**
     * A guard gets a 100-pixel aggro radius. Any other boss gets about 141 pixels and starts
     * hidden, and update ignores it until visible is set. Both get four-entry walk frames, which
     * makes the boss attack resolve on index 3.
     */
    public void setBoss(boolean isGuard) {
        if (isGuard) {
            aggroRadiusSq = 10000;
        } else {
            aggroRadiusSq = 20000;
            visible = false;
        }
        isBoss = true;
        hurtFrames = new int[]{1, 2};
        hurtFrameCount = 2;
        walkFramesLeft = new int[]{0, 0, 1, 2};
        deathFrames = new int[]{0, 1};
        if (!isGuard) {
            rangeSprite = LevelScreen.sprites[134];
            alertSprite = LevelScreen.sprites[135];
        } else {
            rangeSprite = LevelScreen.sprites[104];
            alertSprite = LevelScreen.sprites[105];
        }
        rangeWidth = rangeSprite.getWidth();
        rangeHeight = rangeSprite.getHeight();
    }

    /**
     * Takes away the camera to turn the screen point into a map point, then tests the tile under
     * the sprite's bottom centre; only cell value 1 blocks.
     */
    boolean isBlocked(int x, int y) {
        int monsterX = x - player.cameraX;
        int monsterY = y - player.cameraY;
        if (LevelScreen.getCell(monsterX + (spriteWidth / 2), monsterY + spriteHeight) == 1) {
            return true;
        }
        return false;
    }

    /**
     * The bounds are strict, so a point on any edge of the box counts as outside.
     */
    boolean containsPoint(int hitX, int hitY) {
        if (hitX > hitLeft && hitX < hitLeft + hitWidth && hitY > hitTop && hitY < hitTop + hitHeight) {
            return true;
        }
        return false;
    }

    void updateAnimation() {
        // A boss is forced to the right-facing strip for this call only; direction is restored
        // afterwards so later logic keeps its real facing.
        int tempDirection = direction;
        if (isBoss) {
            direction = 5;
            setImage(frameRightB, leftOffsetX, leftOffsetY);
            frames = walkFramesLeft;
        } else {
            switch (direction) {
                case 1:
                    setImage(frameLeftB, upOffsetX, upOffsetY);
                    frames = walkFramesLeft;
                    break;
                case 3:
                    setImage(frameUpB, rightOffsetX, rightOffsetY);
                    frames = walkFramesDown;
                    break;
                case 5:
                    setImage(frameRightB, leftOffsetX, leftOffsetY);
                    frames = walkFramesRight;
                    break;
                case 7:
                    setImage(frameDownB, downOffsetX, downOffsetY);
                    frames = walkFramesUp;
                    break;
            }
        }
        direction = tempDirection;
        nextFrame();
        // On the last walk frame the player side takes damage - stat + 5, at least 1, e.g. damage
        // 9 and defense 10 give 4. With a companion, an even millisecond sends it to Chaser while
        // Chaser has health.
        if (getFrame() == walkFramesLeft.length - 1 && !isBoss) {
            player.castFlag = true;
            int hurtAmount = 0;
            if (world.companion != null) {
                if (System.currentTimeMillis() % 2 == 0 && Chaser.health > 0) {
                    hurtAmount = damage - Chaser.defense+5;
                    Chaser.health -= (hurtAmount > 1 ? hurtAmount : 1);
                } else {
                    hurtAmount = damage - MapPlayer.defense+5;
                    MapPlayer.health -= (hurtAmount > 1 ? hurtAmount : 1);
                }
            } else {
                hurtAmount = damage - MapPlayer.defense+5;
                MapPlayer.health -= (hurtAmount > 1 ? hurtAmount : 1);
            }
        }
    }

    /**
     * Draws only when the frame index is above 4. Each facing has its own overlay image and a
     * fixed pixel offset from x,y, and anchor 0 means top-left.
     */
    void drawDirectionSprite(Graphics g) {
        int w = 0;
        int tempX = 0, tempY = 0;
        
        if (getFrame() <= 4 && getFrame() >= 3) {
            w = 0;
        }
        
        if (getFrame() > 4) {
            w = 1;
        }
        
        if (w != 0) {
            switch (direction) {
                case 1:
                    currentSprite = walkSpriteUpLeft;
                    tempX = x+8;
                    tempY = y-42;
                    break;
                case 3:
                    currentSprite = walkSpriteDownRight;
                    tempX = x+59;
                    tempY = y+22;
                    break;
                case 5:
                    currentSprite = walkSpriteUpRight;
                    tempX = x+8;
                    tempY = y+42;
                    break;
                case 7:
                    currentSprite = walkSpriteDownLeft;
                    tempX = x-45;
                    tempY = y+8;
                    break;
            }
            g.drawImage(this.currentSprite, tempX, tempY, 0);
        }
    }

    /**
     * Frame 0 locks the marker at the player's feet. On the last walk index the alert is drawn
     * above the marker, and the player takes the hit if their feet are within 40 pixels of the
     * marker's centre, for example damage 9 against defense 10 gives 9 - 10 + 8 = 7.
     */
    void drawAttackRange(Graphics g) {
        if (getFrame() == 0) {
            drawX = player.getX() + player.spriteWidth / 2;
            drawY = player.getY() + player.spriteHeight;
        }
        if (getFrame() == walkFramesLeft.length - 1) {
            g.drawImage(this.alertSprite, drawX, drawY - alertSprite.getHeight(), 0);
            int playerX = player.getX() + player.spriteWidth / 2;
            int playerY = player.getY() + player.spriteHeight;
            if ((drawX + rangeWidth / 2 - playerX) * (drawX + rangeWidth / 2 - playerX) + (drawY + rangeHeight / 2 - playerY) * (drawY + rangeHeight / 2 - playerY) < 1600) {
                player.castFlag = true;
                int hurtAmount = 0;
                int bossHitPoints = 8;
                if (world.companion != null) {
                    if (System.currentTimeMillis() % 2 == 0 && Chaser.health > 0) {
                        hurtAmount = damage - Chaser.defense + bossHitPoints;
                        Chaser.health -= (hurtAmount > 1 ? hurtAmount : 1);
                    } else {
                        hurtAmount = damage - MapPlayer.defense + bossHitPoints;
                        MapPlayer.health -= (hurtAmount > 1 ? hurtAmount : 1);
                    }
                } else {
                    hurtAmount = damage - MapPlayer.defense + 8;
                    MapPlayer.health -= (hurtAmount > 1 ? hurtAmount : 1);
                }
            }
        }
        g.drawImage(rangeSprite, drawX, drawY, 0);
    }

    /**
     * A boss gets the pose set but the frame is not advanced, so it does not animate through this
     * path.
     */
    void setDirectionAnim(int direction) {
        switch (direction) {
            case 1:
                setImage(frameLeftA, sideOffsetX, sideOffsetY);
                frames = idleFrames;
                break;
            case 3:
                setImage(frameDownA, attackOffsetX, attackOffsetY);
                frames = attackFramesC;
                break;
            case 5:
                setImage(frameRightA, hitOffsetX, hitOffsetY);
                frames = attackFramesA;
                break;
            case 7:
                setImage(frameUpA, attackBOffsetX, attackBOffsetY);
                frames = attackFramesB;
                break;
        }
        if (!isBoss) {
            nextFrame();
        }
    }

    /**
     * Loops deathFrames on the idle strip.
     */
    void idle() {
        setImage(idleSprite, this.idleOffsetX, this.idleOffsetY);
        frames = deathFrames;
        nextFrame();
    }

    /**
     * Experience is added on the last hurt index only once, because alive turns false and the next
     * update takes the corpse branch.
     */
    void die() {
        setImage(hurtSprite, hurtOffsetX, hurtOffsetY);
        frames = hurtFrames;
        nextFrame();
        if (getFrame() == hurtFrames.length - 1) {
            alive = false;
            stepCounter = 0;
            MapPlayer.experience += tickBonus;
        }
    }

    /**
     * update calls this each frame while hitStun holds. The hit lands on index 2 and clears
     * hitStun; attack 15 against defense 12 removes 15 - 12 + 12 = 15 health, and the loss is at
     * least 1.
     */
    void swing() {
        hitStun = true;
        setImage(swingSprite, swingOffsetX, swingOffsetY);
        switch (direction) {
            case 1: //up
                frames = swingFramesA;
                break;
            case 3: //right
                frames = swingFramesD;
                break;
            case 5: //down
                frames = swingFramesB;
                break;
            case 7: //left
                frames = swingFramesC;
                break;
        }
        nextFrame();
        if (getFrame() == swingFramesA.length - 1) {
            //checkHurt
            if (targetIndex == 1) {
                int hurtAmount = MapPlayer.attack - defense + 12;
                health -= (hurtAmount > 1 ? hurtAmount : 1);
            } else {
                int hurtAmount = Chaser.attack - defense + 12;
                health -= (hurtAmount > 1 ? hurtAmount : 1);
            }
            hitStun = false;
        }
    }

    /**
     * With dx = xEnd - xStart and dy = yEnd - yStart, the two tests are dy - dx and dy + dx, which
     * split the plane along diagonals. Player (10,10) and monster (12,30) give 18 and 22, so
     * direction 1. A zero difference gives 1.
     */
    void chooseDirection(int xStart, int yStart, int xEnd, int yEnd) {
        if (yEnd - xEnd - (yStart - xStart) >= 0 && yEnd + xEnd - (yStart + xStart) >= 0) {
            this.direction = 1;
        } else if (yEnd - xEnd - (yStart - xStart) > 0 && yEnd + xEnd - (yStart + xStart) < 0) {
            this.direction = 3;
        } else if (yEnd - xEnd - (yStart - xStart) <= 0 && yEnd + xEnd - (yStart + xStart) <= 0) {
            this.direction = 5;
        } else if (yEnd - xEnd - (yStart - xStart) < 0 && yEnd + xEnd - (yStart + xStart) > 0) {
            this.direction = 7;
        }
        updateAnimation();
    }

    /**
     * Steps one pixel on each axis toward the end point, and vertical movement overrides the
     * facing set by horizontal movement. A blocked step, or any step by a boss, leaves x,y
     * unchanged, but the pose still updates.
     */
    void moveToward(int xStart, int yStart, int xEnd, int yEnd) {
        int tempX = x;
        int tempY = y;
        if (xStart > xEnd) {
            xStart--;
            tempX--;
            direction = 7;
        } else if (xStart < xEnd) {
            xStart++;
            tempX++;
            direction = 3;
        }
        if (yStart > yEnd) {
            yStart--;
            tempY--;
            direction = 1;
        } else if (yStart < yEnd) {
            yStart++;
            tempY++;
            direction = 5;
        }
        if (!isBlocked(tempX, tempY) && !isBoss) {
            x = tempX;
            y = tempY;
        }
        setDirectionAnim(direction);
    }

    /**
     * Scrolling happens first so the distance checks below use this frame's screen positions. Both
     * the player's point and the monster's point are taken at the feet.
     */
    public void update() {
        if (player.moveAllowed) {
            x -= player.offsetX + player.offsetXAlt;
            anchorX -= player.offsetX + player.offsetXAlt;
            hitLeft -= player.offsetX + player.offsetXAlt;
            if(isBoss) {
                drawX -= player.offsetX + player.offsetXAlt;
            }
        }
        if (player.canMoveY) {
            y -= player.offsetY + player.offsetYAlt;
            anchorY -= player.offsetY + player.offsetYAlt;
            hitTop -= player.offsetY + player.offsetYAlt;
            if(isBoss) {
                drawY -= player.offsetY + player.offsetYAlt;
            }
        }
        
        int playerX = player.getX() + player.spriteWidth / 2;
        int playerY = player.getY() + player.centerY;
        int monsterX = x + getCellWidth() / 2;
        int monsterY = y + getCellHeight();
        
        if(isBoss && !visible) {
            return;//enemy is inactive if it hasn't been discovered yet
        }

        //check range
        if ((playerX - monsterX) * (playerX - monsterX) + (playerY - monsterY) * (playerY - monsterY) >= aggroRadiusSq) {
            inRange = false;
            showRange = false;
        }
        
        if(!visible) {
            return;//enemy can't act if it's dead
        }
        
        // The corpse stays on hurtFrameCount for 5 updates, then spawnAt gets the feet position in
        // map coordinates.
        if (!alive && visible) {
            setImage(hurtSprite, hurtOffsetX, hurtOffsetY);
            setFrame(hurtFrameCount);
            stepCounter++;
            if (stepCounter >= 5) {
                visible = false;
                world.spawnAt(x+spriteWidth/2-player.cameraX, y+spriteHeight-player.cameraY);
            }
            return;
        } else if (health <= 0) {
            die();
            return;
        }
        
        if (hitStun) {
            inRange = false;
            showRange = false;
            swing();
            return;
        }

        // Aggro needs the player's health >= 0.
        if ((playerX - monsterX) * (playerX - monsterX) + (playerY - monsterY) * (playerY - monsterY) < aggroRadiusSq && MapPlayer.health >= 0) {
            // Facing is taken from the player's top-left to the monster's, and the walk animation
            // advances each update, with its damage frame, for as long as the player stays in
            // range.
            chooseDirection(player.x, player.y, x, y);
            inRange = true;
            showRange = true;
            return;
        } else if (containsPoint(playerX, playerY) && !isBoss) {
            moveToward(monsterX, monsterY, playerX, playerY);
            return;
        } else if (!isBoss && !containsPoint(playerX, playerY) && (x != anchorX || y != anchorY)) { //return to the anchor once the player leaves the hit box
            moveToward(x, y, anchorX, anchorY);
            return;
        } else {
            idle();
        }
    }

    public int getBottom() {
        return y + getCellHeight();
    }

    public int getLeft() {
        return x;
    }

    /**
     * For a boss showing its range, the sprite is moved by a per-direction amount only for this
     * paint and then moved back; for example, direction 5 draws it 30 pixels left and 28 pixels
     * up.
     */
    public void paintOverlay(Graphics g) {
        
        if(isBoss && showRange) {
            if(direction == 1) {
                setPosition(x, y-30);
            } else if (direction == 5) {
                setPosition(x - 30, y - 28);
            } else if (direction == 7) {
                setPosition(x - 30, y - 30);
            } else if (direction == 3) {
                setPosition(x, y-25);
            }
        }
        
        paint(g);
        
        if (isBoss && showRange) {
            if(direction == 1) {
                setPosition(x, y+30);
            } else if (direction == 5) {
                setPosition(x + 30, y + 28);
            } else if (direction == 7) {
                setPosition(x + 30, y + 30);
            } else if (direction == 3) {
                setPosition(x, y+25);
            }
        }
        
        if (inRange && isWalkingAnim && health > 0 && !hitStun) {
            drawDirectionSprite(g);
        }

        if (showRange && isBoss && health > 0 && !hitStun) {
            drawAttackRange(g);
        }
        
        // The bar is 30 pixels at full health and scales down with it; at level 2, 15 of 30 health
        // gives a 15-pixel fill.
        if (visible) {
            g.setClip(0, 0, 176, 208);
            g.setColor(255, 0, 0);
            g.fillRect(x, y - 3, 30 * health / (20 + (10 * level) / 2), 3);
            if (health > 0) {
                g.setColor(0, 0, 0);
                g.drawRect(x, y - 3, 30, 3);
            }
        }
    }

    public boolean isActive() {
        return alive;
    }
}
