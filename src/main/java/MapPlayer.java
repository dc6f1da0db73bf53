/*
 * A player sprite on a scrolling map, advanced once per tick through updateState. setAction and
 * clearAction turn key codes into per-tick offsets, a facing (actionType) and one state flag.
 * updateState then runs exactly one handler, chosen by flag priority: death, cast, chase-attack,
 * area hit, settle, idle loop, walk. Map position is the screen position minus cameraX/cameraY,
 * and the camera stays within view size minus map size up to zero. Walking scrolls the camera
 * while the player is away from the map edges and moves the sprite near them. The stats are
 * static, so every instance shares them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapPlayer extends AnimSprite {
	// アニメーション用配列
	int[] frameSetA = {0, 1, 2, 2};
	int[] frameSetB = {6, 7, 8, 8};
	int[] frameSetC = {3, 4, 5, 5};
	int[] frameSetD = {9, 10, 11, 11};
	int[] frameSetE = {8, 9, 10, 10, 10};
	int[] idleFrames = {6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
	int[] zeroFrames = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	int[] flatFrames = {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
	int[] nineFrames = {9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};
	int[] idleSeq = {0, 0, 0, 1, 1, 1};	// idle
	int[] hitSeqA = {3, 4, 5};
	int[] attackSeqA = {0, 1, 2, 3};	// move left
	int[] attackSeqB = {0, 1, 2};
	int[] moveSeqA = {0, 1, 2, 3};	// move right
	int[] moveSeqB = {0, 1, 2};
	int[] hitSeqB = {3, 4, 5};
	int[] attackSeqC = {6, 7, 8};
	int[] attackSeqD = {9, 10, 11};
	int[] pairSeqA = {5, 5};
	int[] pairSeqB = {6, 6};
	int[] pairSeqC = {7, 7};
	int[] pairSeqD = {4, 4};
	int[] longSeqA = {1, 1, 2, 2, 3, 3, 3, 3, 3, 3};
	int[] longSeqB = {8, 8, 9, 9, 10, 10};
	public Image imgUp;
	public Image imgUpRight;
	public Image imgDown;
	public Image imgLeft;
	public Image imgHit;
	public Image imgGuard;
	public Image imgRight;
	public Image imgDownLeft;
	public Image imgAttackA;
	public Image imgAttackB;
	public Image imgIdle;
	public Image imgWalk;
	public Image imgCast;
	public Image imgBlock;
	public Image imgSpawnAlt;
	public Image imgSpawn;
	public Image shadowImage;
	public Image dustImage;
	public int posUpX;
	public int posLeftX;
	public int posDownX;
	public int posRightX;
	public int posUpY;
	public int posLeftY;
	public int posDownY;
	public int posRightY;
	public int baseX;
	public int baseXAlt;
	public int baseXB;
	public int baseXC;
	public int baseYA;
	public int baseYB;
	public int baseYC;
	public int baseYD;
	public int hitX;
	public int hitXAlt;
	public int hitXB;
	public int hitXC;
	public int hitY;
	public int hitYAlt;
	public int hitYB;
	public int hitYC;
	public int actX;
	public int actY;
	public int actXAlt;
	public int actYAlt;
	public int curX;
	public int curY;
	public int centerX;
	public int centerY;
	public int shadowW;
	public int shadowH;	
	public int dustW;
	public int dustH;
	/**
	 * Shared by every MapPlayer and reset by each constructor call; updateLevelAndHealth raises
	 * them as experience accrues.
	 */
	public static int attack; 
	public static int defense;
	public static int magic;
	public static int health;
	public static int level;
	public static int experience; 
	/**
	 * Counts consecutive idle ticks spent below maximum health; updateLevelAndHealth clears it
	 * whenever idleFlag is false.
	 */
	long idleTicks;
	public boolean wasTicking = true;	// is true immediately after game started
	public boolean moveFlag = false;
	public boolean attackFlag = false;
	public boolean actionFlag = false;
	public boolean castFlag = false;
	public boolean hitFlag = false;
	public boolean idleFlag = true;		// is true immediately after game started
	public boolean hasAction = false;
	public boolean doneFlag = false;
	/**
	 * Facing 1 to 8, clockwise from up (1 up, 3 right, 5 down, 7 left), which selects the frame
	 * sequence in every animation handler.
	 */
	public int actionType;
	/**
	 * Pixels moved per tick on a straight key, so diagonals move half this amount vertically.
	 */
	public int actionStep;        
	/**
	 * Leftward or upward steps go in offsetX/offsetY and rightward or downward steps in the Alt
	 * fields, and their sum is the per-tick displacement; all four stay set until clearAction.
	 */
	public int offsetX;
	public int offsetXAlt;
	public int offsetY;
	public int offsetYAlt;
	public int pointerX;
	public int pointerY;
	public int spriteWidth;
	public int spriteHeight;
	/**
	 * Added to a map coordinate to get a screen coordinate, so it is zero or negative.
	 */
	public int cameraX;
	public int cameraY;
	public boolean moveAllowed;
	public boolean canMoveY;
	public int viewWidth = 176;
	public int viewHeight = 208;
	public int mapWidth  = 800;
	public int mapHeight = 816;
	/**
	 * Holds the GameScreen's array as it was at construction, and is indexed without null checks
	 * in updateChase and playHitReaction.
	 */
	public Monster[] enemies;
	GameScreen gameScreen;
	boolean flagPending;
	
	public MapPlayer(Image spriteImg, int cellWidth, int cellHeight, int initialLevel, GameScreen parentGame) {
		super(spriteImg, cellWidth, cellHeight);
		level = initialLevel;
		// These are static, so every MapPlayer shares them and each construction resets them. With
		// integer division, level 3 gives health 55, attack 9 and defense 13.
		health = 40 + 10*level/2;
		attack = 6 + 2*level/2;
		defense = 10 + 2*level/2;
		magic = 10;
		experience = 0;
		gameScreen = parentGame;
		enemies = gameScreen.enemies;
		cameraY = 0;
		cameraX = 0;
		offsetYAlt = 0;
		offsetY = 0;
		offsetXAlt = 0;
		offsetX = 0;
		// Starts facing down and stepping 4 pixels; until the public image and anchor fields are
		// reassigned, every animation draws from spriteImg anchored at the cell size.
		actionType = 5;
		actionStep = 4;
		spriteWidth = getCellWidth();
		spriteHeight = getCellHeight();
		canMoveY = true;
		moveAllowed = true;
		imgSpawn = spriteImg;
		imgSpawnAlt = spriteImg;
		imgBlock = spriteImg;
		imgCast = spriteImg;
		imgWalk = spriteImg;
		imgIdle = spriteImg;
		imgAttackB = spriteImg;
		imgAttackA = spriteImg;
		imgDownLeft = spriteImg;
		imgRight = spriteImg;
		imgGuard = spriteImg;
		imgHit = spriteImg;
		imgLeft = spriteImg;
		imgDown = spriteImg;
		imgUpRight = spriteImg;
		imgUp = spriteImg;
		centerX = spriteWidth;
		centerY = spriteHeight;
	    baseX = centerX;
	    baseXAlt = centerX;
	    baseXB = centerX;
	    baseXC = centerX;
	    baseYA = centerY;
	    baseYB = centerY;
	    baseYC = centerY;
	    baseYD = centerY;
		curX = centerX;	
		curY = centerY;
	    hitX = centerX;
	    hitXAlt = centerX;
	    hitXB = centerX;
	    hitXC = centerX;
	    hitY = centerY;
	    hitYAlt = centerY;
	    hitYB = centerY;
	    hitYC = centerY;
	    actX = centerX;
	    actY = centerY;
	    actXAlt = centerX;
	    actYAlt = centerY;
	    posUpX = centerX;       posUpY = centerY;
	    posLeftX = centerX;     posLeftY = centerY;
	    posDownX = centerX;     posDownY = centerY;
	    posRightX = centerX;    posRightY = centerY;
		shadowImage = LevelScreen.sprites[24];
		dustImage = LevelScreen.sprites[25];
		shadowW = shadowImage.getWidth();
		shadowH = shadowImage.getHeight();
		dustW = dustImage.getWidth();
		dustH = dustImage.getHeight();
	}
	
	public void moveCamera(int spriteX, int spriteY) {
		pointerX = spriteX;
		pointerY = spriteY;
		// Centers the sprite in the view, then clamps so the view never shows past the map. With a
		// 16-pixel sprite, pointerX 50 gives 80-50=30, which is clamped to 0; pointerX 780 gives
		// -700, which is clamped to 176-800=-624 and draws the sprite at 156.
		cameraX = (viewWidth-spriteWidth)/2 - pointerX;
		cameraY = (viewHeight-spriteHeight)/2 - pointerY;
		
		if (cameraX>0) {
			cameraX = 0;
		} 
		if (cameraX<viewWidth-mapWidth) {
			cameraX = viewWidth-mapWidth;		
		} 
		if (cameraY>0) {
			cameraY = 0;
		} 
		if (cameraY<viewHeight-mapHeight) {
			cameraY = viewHeight-mapHeight;	
		} 
		setPosition(pointerX+cameraX, pointerY+cameraY);
	
	}
	
	void updateMovement() {
		// The walk animation advances even on a blocked tick, so the sprite walks in place against
		// a wall.
		selectAnimation();
		// isBlocked replays this exact arithmetic on copies, so both must change together or
		// collision would be tested at a different spot than the one moved to.
		if(isBlocked()) {
			canMoveY = false;
			moveAllowed = false;
		} else {		
			// sx and sy are the map coordinates after this tick's step.
			int sx = x + offsetX + offsetXAlt - cameraX;
	    	int sy = y + offsetY + offsetYAlt - cameraY;
	    	
	    	// moving along horizontal screen edges
	    	if (sx>=88 && sx<=mapWidth-88) {
				moveAllowed = true;
		    	cameraX = cameraX - (offsetX + offsetXAlt);
		    	if (cameraX>0) {
		    		x = x + (offsetX + offsetXAlt);
		    		cameraX = 0;
		    		moveAllowed = false;
		    	}
		    	if (cameraX<viewWidth-mapWidth) {
		    		x = x + (offsetX + offsetXAlt);
		    		cameraX = viewWidth-mapWidth;
		    		moveAllowed = false;
		    	}
	    	} else {
	    		// Near an edge the sprite itself moves, and a step beyond the map is clamped:
	    		// x=cameraX is map x 0, and the other bound is the last column where the sprite
	    		// still fits.
	    		x = x + offsetX + offsetXAlt;
	    		if (sx<0) {
	    			x = cameraX;
	    		} if (sx>mapWidth-spriteWidth) {
	    			x = mapWidth-spriteWidth + cameraX;
	    		}
	    	}
	    	
	    	// moving along vertical screen edges
	    	if (sy>104 && sy<mapHeight-104){
				canMoveY = true;
		    	cameraY = cameraY - (offsetY + offsetYAlt);
		    	if (cameraY>0) {
		    		y = y + (offsetY + offsetYAlt);
		    		cameraY = 0;
		    		canMoveY = false;
		    	}
		    	if (cameraY<viewHeight-mapHeight) {
		    		y = y + (offsetY + offsetYAlt);
		    		cameraY = viewHeight-mapHeight;
		    		canMoveY = false;
		    	}
	    	} else {
	    	    y = y + offsetY + offsetYAlt;
	    		if (sy<0) {
	    			y = cameraY;
	    		} if (sy>mapHeight-spriteHeight) {
	    			y = mapHeight-spriteHeight + cameraY;
	    		}
	    	}
		}
	}
	
	// simulates the next step and checks the map cell under the sprite's feet
	boolean isBlocked() {
		boolean blocked = false;
		int sx = x;
    	int sy = y;
    	int cx = cameraX;
    	int cy = cameraY;
    	int tempX = sx + offsetX + offsetXAlt - cx;
    	int tempY = sy + offsetY + offsetYAlt - cy;
    	// moving along horizontal screen edges
    	if (tempX>=88 && tempX<=mapWidth-88) {	// 88 = half the view width
	    	cx = cx - (offsetX + offsetXAlt);
	    	if (cx>0) {
	    		sx = sx + (offsetX + offsetXAlt);
	    		cx = 0;
	    	}
	    	if (cx<viewWidth-mapWidth) {
	    		sx = sx + (offsetX + offsetXAlt);
	    		cx = viewWidth-mapWidth;
	    	}
    	} else {
    		sx = sx + offsetX + offsetXAlt;
    		if (tempX<0) {
    			sx = cx;
    		} if (tempX>mapWidth-spriteWidth) {
    			sx = (mapWidth-spriteWidth) + cx;
    		}
    	}
    	// moving along vertical screen edges
    	if (tempY>104 && tempY<mapHeight-104){	// 104 = half the view height
	    	cy = cy - (offsetY + offsetYAlt);
	    	if (cy>0) {
	    		sy = sy + (offsetY + offsetYAlt);
	    		cy = 0;
	    	}
	    	if (cy<viewHeight-mapHeight) {
	    		sy = sy + (offsetY + offsetYAlt);
	    		cy = viewHeight-mapHeight;
	    	}
    	} else {
    	    sy = sy + offsetY + offsetYAlt;
    		if (tempY<0) {
    			sy = cy;
    		} if (tempY>mapHeight-spriteHeight) {
    			sy = (mapHeight-spriteHeight) + cy;
    		}
    	}
    	// Tests the map cell under the bottom-center of the sprite, in map coordinates; a cell
    	// value of 1 blocks the step.
    	if(LevelScreen.getCell(sx-cx+spriteWidth/2, sy-cy+spriteHeight)==1) {
    		blocked = true;
    	}
    	return blocked;
	}
		
	void playAttackA() {
		setImage(imgAttackA, actXAlt, actYAlt);
		// Reached only at zero health. wasTicking clears once getFrame() reports 9, one less than
		// the sequence length.
		frames = longSeqA;
		nextFrame();
		if (getFrame()==longSeqA.length-1) {
			wasTicking = false;
		}
	}
    
	void playAttackB() {
		setImage(imgAttackB, actX, actY);
		// Any actionType outside 1 to 8 keeps the previous frames array. castFlag clears when
		// getFrame() reaches 1, the last index of a two-entry sequence.
		switch (actionType) {
		case 1:
			frames = pairSeqC;
			break;
		case 2:
			frames = pairSeqC;
			break;
		case 3:
			frames = pairSeqD;
			break;
		case 4:
			frames = pairSeqA;
			break;
		case 5:
			frames = pairSeqA;
			break;
		case 6:
			frames = pairSeqA;
			break;
		case 7:
			frames = pairSeqB;
			break;
		case 8:
			frames = pairSeqC;
			break;
		}
		nextFrame();
		if (getFrame()==pairSeqC.length-1) {
			castFlag = false;
		}
	}
	
	void selectAnimation() {
    	// Clearing these flags keeps the walk in the actionFlag branch of updateState on later
    	// ticks.
    	idleFlag = false;
    	hitFlag = false;
    	attackFlag = false;
    	idleFlag = false;
    	moveFlag = false;
    	switch (actionType) {
    	case 1:	// move up
    		setImage(imgUp, posUpX, posUpY);
    		frames = attackSeqB;
			break;
    	case 2:	// move up-right
    		setImage(imgBlock, baseXB, baseYC);
    		frames = attackSeqC; 
    		break;
    	case 3: // move right
    		setImage(imgLeft, posRightX, posRightY);
    		frames = moveSeqA;
    		break;
    	case 4:	// move down-right
    		setImage(imgSpawnAlt, baseXC, baseYD);
    		frames = attackSeqD;
    		break;
    	case 5:	// move down
    		setImage(imgUpRight, posLeftX, posLeftY);
    		frames = hitSeqA;
    		break;
    	case 6:	// move down-left
    		setImage(imgCast, baseXAlt, baseYB);
    		frames = moveSeqB;
    		break;
    	case 7: // move left
    		setImage(imgDown, posDownX, posDownY);
    		frames = attackSeqA;
    		break;
    	case 8:	// move up-left
    		setImage(imgWalk, baseX, baseYA);
    		frames = hitSeqB;
    		break;
    	}
    	nextFrame();
	}
	
    // face a nearby living enemy and strike it when the swing ends
    void updateChase( ) {
        int ex = 0;
        int ey = 0;    	
        for (int i=0; i<enemies.length; i++) {
  			// Only the first living enemy within squared distance 3000 (about 55 pixels) sets the
  			// facing, because the final break leaves the loop even when no case matched. With no
  			// enemy in range, actionType keeps its last value.
  			if((enemies[i].getX()-x)*(enemies[i].getX()-x) + (enemies[i].getY()-y)*(enemies[i].getY()-y)<=3000 && enemies[i].health>0) {
  	        	ex = enemies[i].x;
  	        	ey = enemies[i].y;   	        	
  		        // Comparing the diagonals y-x and y+x splits space into four 45-degree-rotated
  		        // quadrants. Player (100,100) and enemy (80,100) give (y-x)-(ey-ex)=-20 and
  		        // (y+x)-(ey+ex)=20, which selects 7, facing left.
  		        if((y-x)-(ey-ex)>=0 && (y+x)-(ey+ex)>=0) {
  		        	actionType = 1;
  		        	break;
  		        }
  		        if((y-x)-(ey-ex)>0 && (y+x)-(ey+ex)<0) {
  		        	actionType = 3;
  		        	break;
  		        }
  		        if((y-x)-(ey-ex)<=0 && (y+x)-(ey+ex)<=0) {
  		        	actionType = 5;
  		        	break;
  		        }
  		        if((y-x)-(ey-ex)<0 && (y+x)-(ey+ex)>0) {
  		        	actionType = 7;
  		        	break;
  		        }
  		        break;
  			}
        }
    	setImage(imgHit, hitX, hitY);
    	switch (actionType) {
    	case 1:	// up
    		frames = frameSetB;
    		break;
    	case 2:	// up-right
    		frames = frameSetB;
    		break;
    	case 3: // right
    		frames = frameSetD;
    		break;
    	case 4:	// down-right
    		frames = frameSetA;
    		break;
    	case 5:	// down
    		frames = frameSetA;
    		break;
    	case 6:	// down-left
    		frames = frameSetA;
    		break;
    	case 7: // left
    		frames = frameSetC;
    		break;
    	case 8:	// up-left
    		frames = frameSetB;
    		break;
    	}    	
    	nextFrame();
    	// The swing lands once getFrame() reaches 3. It strikes only the first living enemy within
    	// the tighter squared distance 2500 (50 pixels), then hands over to the settle animation
    	// through moveFlag.
    	if(getFrame()==frameSetA.length-1) {
	        for (int i=0; i<enemies.length; i++) {
	  			if((enemies[i].x-x)*(enemies[i].x-x) + (enemies[i].y-y)*(enemies[i].y-y)<=2500 && enemies[i].health>0) {
	  				enemies[i].swing();	
	  				enemies[i].targetIndex = 1;
	  				break;
	  	        }
	        }
    		attackFlag = false;    	
    		moveFlag = true;    	
    	}
	}
	
    // draw indicator for hit
	void drawIndicator(Graphics g) {
		int sx;
	    // Both images are anchored by their bottom-left corner 10 pixels below the sprite's top.
	    // Frames above 2 draw the shadow and frames 0 to 2 draw the dust, offset so each sits
	    // roughly centered under the sprite width.
	    int sy = y+10;
	    int frame = getFrame();
	    
	    if (frame>2) {
	    	sx = x-(centerX-shadowW)/2-4;
	    	g.drawImage(shadowImage, sx, sy, Graphics.BOTTOM|Graphics.LEFT);
	    }
	    
	    if (frame>=0 && frame<=2) {
		    sx = x-(centerX-dustW)/2+1;
		    g.drawImage(dustImage, sx, sy, Graphics.BOTTOM|Graphics.LEFT);		    	
	    }
	    	   
	}
	
	void playHitReaction() {
		setImage(imgSpawn, centerX, centerY);
		frames = longSeqB;
		nextFrame();
		// After getFrame() reaches 5 the hit ends. When the status bar's timer has expired, it
		// strikes every living enemy within squared distance 3600 (60 pixels), not just the first,
		// and restarts that timer, which gates the next area hit.
		if (getFrame()==longSeqB.length-1) {
			hitFlag = false;
			moveFlag = true;
			// strike every living enemy in range, then restart the timer
			if (gameScreen.statusBar.timeUp) {
		        for (int i=0; i<enemies.length; i++) {
		  			if((enemies[i].getX()-x)*(enemies[i].getX()-x) + (enemies[i].getY()-y)*(enemies[i].getY()-y)<=3600 && enemies[i].health>0) {
		  				enemies[i].swing();
		  				enemies[i].targetIndex = 1;
		  	        }
		        }
		        gameScreen.statusBar.startTime = System.currentTimeMillis();
		        gameScreen.statusBar.timeUp = false;
			}
		}
	}
	
	void playIdleAlt() {
    	setImage(imgHit, hitX, hitY);
    	// Holds one still frame for the current facing over 14 entries. This is the settle state
    	// that clearAction starts, and it hands over to the idle loop once getFrame() reaches 13.
    	switch (actionType) {
    	case 1:	// up
    		frames = idleFrames;
    		break;
    	case 2:	// up-right
    		frames = nineFrames;
    		break;
    	case 3: // right
    		frames = nineFrames;
    		break;
    	case 4:	// down-right
    		frames = nineFrames;
    		break;
    	case 5:	// down
    		frames = zeroFrames;
    		break;
    	case 6:	// down-left
    		frames = flatFrames;
    		break;
    	case 7: // left
    		frames = flatFrames;
    		break;
    	case 8:	// up-left
    		frames = flatFrames;
    		break;
    	} 	
    	nextFrame();
		if (getFrame()==nineFrames.length-1) {
			moveFlag = false;
			idleFlag = true;
		}
	}
	
	void playIdle() {
    	// Loops idleSeq indefinitely, since nothing here clears idleFlag.
    	setImage(imgIdle, curX, curY);
		frames = idleSeq;
		nextFrame();
	}
	    
	public void paintOverlay(final Graphics g) {
	    // draw indicator for hit
		if (hitFlag==true && gameScreen.statusBar.timeUp==true && health>0) {
			drawIndicator(g);	
		}
		paint(g);
	}
	
	public void updateState() {
		// Level and regeneration are checked before the state handler runs, so a level-up heals on
		// the same tick.
		updateLevelAndHealth( );
		// Both movement flags read true only on ticks where updateMovement sets them.
		canMoveY = false;
		moveAllowed = false;
		// health at zero or below overrides every other state.
		if(health<=0) {
			playAttackA();
		} else if (castFlag) {
			playAttackB();
		} else if (attackFlag) {
	        updateChase();
		} else if (hitFlag) {
			playHitReaction();
        } else if (moveFlag) {
			playIdleAlt();
        } else if (idleFlag) {
			playIdle();
		} else if (actionFlag) {
			updateMovement();
		}
	}
	
	public void setAction(int actionNum) {
		// All state flags are cleared first, so the newest key decides the state. An unmatched key
		// leaves every flag false, and updateState then runs no handler until another key arrives.
		idleFlag = false;
		hitFlag = false;
		actionFlag = false;
		attackFlag = false;
		idleFlag = false;
		moveFlag = false;
    	switch (actionNum) {
    	// Keypad 2, 4, 6 and 8 duplicate the arrow keys. Because offsets persist until
    	// clearAction, holding two keys sums their offsets; up plus down cancels to zero.
    	case -1:	// up key
    		offsetY = -actionStep;
    		actionType = 1;
    		actionFlag = true;
			break;
    	case -2:	// down key
    		offsetYAlt = actionStep;
    		actionType = 5;
    		actionFlag = true;
			break;
    	case -3:	// left key
    		offsetX = -actionStep;
    		actionType = 7;
    		actionFlag = true;
			break;
    	case -4:	// right key
    		offsetXAlt = actionStep;
    		actionType = 3;
    		actionFlag = true;
			break;
    	case Canvas.KEY_NUM0:
    		hitFlag = true;
			break;
    	case Canvas.KEY_NUM2:
    		offsetY = -actionStep;
    		actionType = 1;
    		actionFlag = true;
			break;
    	case Canvas.KEY_NUM4:
    		offsetX = -actionStep;
    		actionType = 7;
    		actionFlag = true;
			break;
    	case -5:	// fire key
    		attackFlag = true;
			break;
    	case Canvas.KEY_NUM5:
    		attackFlag = true;
			break;
    	case Canvas.KEY_NUM6:
    		offsetXAlt = actionStep;
    		actionType = 3;
    		actionFlag = true;
			break;
    	case Canvas.KEY_NUM8:
    		offsetYAlt = actionStep;
    		actionType = 5;
    		actionFlag = true;
			break;
    	case Canvas.KEY_NUM7:
    		offsetX = -actionStep;
    		// With actionStep 4, diagonals move 4 pixels horizontally and 2 vertically.
    		offsetYAlt = actionStep/2;
    		actionType = 6;
    		actionFlag = true;
			break;
    	case Canvas.KEY_NUM9:
    		offsetXAlt = actionStep;
    		offsetYAlt = actionStep/2;
    		actionType = 4;
    		actionFlag = true;
			break;
    	case Canvas.KEY_NUM3:
    		offsetXAlt = actionStep;
    		offsetY = -actionStep/2;
    		actionType = 2;
    		actionFlag = true;
			break;
    	case Canvas.KEY_NUM1:
    		offsetX = -actionStep;
    		offsetY = -actionStep/2;
    		actionType = 8;
    		actionFlag = true;
			break;
    	default:
    		break;
    	}
	}
	
	public void clearAction(int actionNum) {
		// Every release, whichever key it was, zeroes all four offsets and starts the settle
		// animation; actionNum has no effect.
		moveFlag = true;
		actionFlag = false;
		offsetYAlt = 0;
		offsetY = 0;
		offsetXAlt = 0;
		offsetX = 0;
    	switch (actionNum) {
    	default:
	        return;
    	}
    }
	
	void updateLevelAndHealth( ) {
		// Experience needed is 100 at level 1 and 170 at level 3. A level-up discards any surplus,
		// adds one attack and defense, and refills health to the new maximum.
		if(experience>=100+35*(level-1)) {
			experience = 0;
			level++;
			attack++;
			defense++;
			health = 40 + 10*level/2;
			magic = magic + 1;
		} 
		// regenerate while idle
		if (idleFlag) {
			// The maximum is 40 + 5*level. Every 50th idle tick adds 2% of it when that exceeds 1,
			// and adds 1 otherwise: level 3 (maximum 55) gains 1, level 12 (maximum 100) gains 2.
			if (health<40+level*10/2) {
				idleTicks = idleTicks + 1;
				// Regeneration needs 50 ticks in a row while idle, because leaving idle resets
				// idleTicks.
				if (idleTicks%50==0) {
					if (2*(40 + 10*level/2)/100>1) {
						health = health + 2*(40 + 10*level/2)/100;
					} else {
						health = health + 1;
					}
				}
			}
		} else {
			idleTicks = 0;
		}
	}

	public int getBottom() {
		// Bottom edge of the sprite in screen coordinates, from the cell height rather than any
		// collision box.
		return y+getCellHeight();
	}

	public int getLeft() {
		return x;
	}
	
	public boolean isActive() {
		return visible;
	}
}
