/*
 * Drives a companion sprite that follows the player, fights nearby Monster entries and animates
 * itself each tick. update is the per-tick entry. It shifts the sprite by the player's scroll
 * offsets, then takes one branch: die, snap back to the player, attack or approach an enemy, idle,
 * or wander. Each branch ends by choosing a sheet and frame list through setImage and nextFrame.
 * The range fields hold squared distances between bottom-centre points, and attack, defense and
 * health are static, so every Chaser shares them and each constructor call resets them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Chaser extends AnimSprite {
	int[]
			idleFrames={8,9,9},
			rightFrames={4,5,6,7}, leftFrames={0,1,2,3}, upFrames={0,1,2,3}, downFrames={4,5,6,7},
			rightWalkFrames={3,4,5,5}, leftWalkFrames={0,1,2,2}, upWalkFrames={0,1,2,2}, downWalkFrames={3,4,5,5};
			int[] attackFrames={8,8,9,9,10,10,10,10,10,10};
	public int direction;
	private MapPlayer player;
	public Monster[] enemies;
	/**
	 * chasing gives update hysteresis: it is cleared only inside stopRange, and while it is set
	 * the idle branch is skipped. showBubble is set by performAttack and cleared by the next
	 * paintOverlay.
	 */
	boolean chasing=false, dying=false, showBubble=false;
	Image bubbleImage=null;
	int bubbleX=0,bubbleY=0;
	public static int attack;
	public static int defense;
	public static int health;
	/**
	 * These ranges are squared pixel distances: chaseRange 3000 is about 55 pixels, stopRange and
	 * engageRange 1600 are 40, attackRange 4000 is about 63, and leashRange 20000 is about 141.
	 */
	int chaseRange=3000;
	int stopRange=1600;
	int attackRange=4000;
	int engageRange=1600;
	int leashRange=20000;
	GameScreen level;
	public int idleSheetX, idleSheetY;
	public int sideSheetX, sideSheetY;
	public int attackSheetX, attackSheetY;
	public int verticalSheetX, verticalSheetY;
	public int horizontalSheetX, horizontalSheetY;
	public Image idleSheet;
	public Image sideSheet;
	public Image attackSheet;
	public Image verticalSheet;
	public Image horizontalSheet;
	public int spriteWidth, spriteHeight;
	Image upBubble, downBubble, leftBubble, rightBubble;
	int centerX, centerY, targetCenterX, targetCenterY;
	/**
	 * Counts blocked axis moves in moveTowards; at 35 the sprite snaps to the player, and a free
	 * diagonal step resets it.
	 */
	int blockedSteps=0;
	int wanderTimer=0, wanderX=0, wanderY=0;
	int healthBarMax=80;
		
	public Chaser(Image img, int cellW, int cellH, int profiles, GameScreen level) {
		super(img, cellW, cellH);
		// These are static fields, so creating another Chaser refills health for all of them.
		attack=6; defense=10; health=80;
		player=level.player;
		this.level=level;
		enemies=level.enemies;
		direction=5;
		spriteWidth=getCellWidth(); spriteHeight=getCellHeight();
		upBubble=LevelScreen.sprites[136]; downBubble=LevelScreen.sprites[137]; leftBubble=LevelScreen.sprites[138]; rightBubble=LevelScreen.sprites[139];
	}
	
	/**
	 * Nulls every image and frame list that update and paint use, so nothing should update or
	 * paint this Chaser afterwards.
	 */
	void releaseImages() {
		horizontalSheet=null;
		verticalSheet=null;
		bubbleImage=null;
		attackSheet=null;
		sideSheet=null;
		idleSheet=null;
		rightBubble=null; leftBubble=null; downBubble=null; upBubble=null;
		attackFrames=null;
		downWalkFrames=null; upWalkFrames=null; leftWalkFrames=null; rightWalkFrames=null;
		downFrames=null; upFrames=null; leftFrames=null; rightFrames=null; idleFrames=null;
	}
	
	public void placeAt(int x, int y) {
		// Adds the same camera offsets that isWalkable subtracts before it looks up a map cell.
		this.x=x+player.cameraX;
		this.y=y+player.cameraY;
	}
	
	void die() {
		setImage(idleSheet,idleSheetX,idleSheetY);
		frames=attackFrames;
		nextFrame();
		// Once the death frames reach the frame that getFrame reports as 9, the sprite is hidden
		// and isActive returns false.
		if (getFrame()==9) {
			visible=false;
		}
	}
	
	public void playDeathAnimation() {
		setImage(attackSheet,attackSheetX,attackSheetY);
		switch (direction) {
			case 5: setFrame(0); break;
			case 7: setFrame(1); break;
			case 1: setFrame(2); break;
			case 3: setFrame(3); break;
		}
	}
	
	public void update() {
 		if (player.moveAllowed) {x-=(player.offsetX+player.offsetXAlt);}
		if (player.canMoveY) {y-=(player.offsetY+player.offsetYAlt);}
		targetCenterX=player.getX()+(player.width/2);
		targetCenterY=player.getY()+(player.height);
		// Both this sprite and the player are measured at bottom-centre: x plus half the width,
		// and y plus the full height.
		centerX=x+spriteWidth/2; centerY=y+spriteHeight;
		// health is tested before dying, so zero health always runs die even when dying is also
		// set.
		if (health<=0) {die(); return;}
		if(dying) {playDeathAnimation(); return;}
		// Being 150 pixels off on x alone gives 22500, which is over 20000, so the sprite is
		// placed with its bottom-centre on the player's.
		if(((centerX-targetCenterX)*(centerX-targetCenterX))+((centerY-targetCenterY)*(centerY-targetCenterY)) > leashRange) {
			x=targetCenterX-getCellWidth()/2; y=targetCenterY-getCellHeight();}
		// The first living, visible monster in array order that qualifies wins, and update returns
		// at once. A monster within engageRange of this sprite is attacked; otherwise one within
		// attackRange of the player is approached.
		for (int i=0; i<enemies.length;i++) {
			int monsterX=enemies[i].x+(enemies[i].getCellWidth()/2),
				monsterY=enemies[i].y+(enemies[i].getCellHeight());
			if(enemies[i].health>0 && enemies[i].visible) {
				if(((centerX-monsterX)*(centerX-monsterX))+((centerY-monsterY)*(centerY-monsterY)) < engageRange)
					{approachEnemy(centerX, centerY, monsterX, monsterY, i); return;}
				if(((targetCenterX-monsterX)*(targetCenterX-monsterX))+((targetCenterY-monsterY)*(targetCenterY-monsterY)) < attackRange)
					{moveTowards(centerX, centerY, monsterX, monsterY); return;}
			}
		}
		
		// With a squared distance of 2500 while chasing, the sprite keeps wandering. At 1500,
		// chasing clears and the idle branch runs.
		if (((centerX-targetCenterX)*(centerX-targetCenterX)) +
				((centerY-targetCenterY)*(centerY-targetCenterY)) < stopRange) {chasing=false;}
		if(((centerX-targetCenterX)*(centerX-targetCenterX)) +
				((centerY-targetCenterY)*(centerY-targetCenterY)) <= chaseRange && !chasing) {
			setAttackSprite(); return;}
		chasing=true;
		wander();

 	}
	
	/**
	 * Looks up the cell under the bottom-centre point after removing the camera offsets. A point
	 * outside 0..863 on either axis gives false; inside that range, only a cell value of 1 gives
	 * true.
	 */
	boolean isWalkable(int x, int y) {
		if (((x-player.cameraX)+spriteWidth/2>=0 && (x-player.cameraX)+spriteWidth/2 < 864)
				&&((y-player.cameraY)+spriteHeight>=0 && (y-player.cameraY)+spriteHeight < 864))
			if (LevelScreen.getCell((x-player.cameraX)+spriteWidth/2 , (y-player.cameraY)+spriteHeight ) == 1)
				return true;
		return false;
	}
	
	void moveTowards(int x, int y, int targetX, int targetY) {
		// x and y here are the centre passed in, not the fields. Steps are 4 pixels on x when more
		// than 4 away and 2 on y when more than 2 away, and a vertical step overrides the
		// horizontal direction.
		int  newX=this.x, newY=this.y, dx=x-targetX, dy=y-targetY;
		if(dx>4) {newX-=4; direction=7;} else
			if(dx<-4) {newX+=4;  direction=3;
		}
		if(y!=targetY) {
			if(dy>2) {newY-=2; direction=1;} else
				if(dy<-2) {newY+=2; direction=5;}
		}
		
		// When the diagonal target cell is 1, each axis is applied only if its single-axis target
		// is not 1, and a blocked step is counted otherwise. When the diagonal target is not 1,
		// both axes move and the counter resets.
		if (isWalkable(newX, newY)) {
			if (! isWalkable(newX, this.y)) this.x=newX; else blockedSteps++;
			if (! isWalkable(this.x, newY)) this.y=newY; else blockedSteps++;
			if(blockedSteps>=35) {this.x=targetCenterX-getCellWidth()/2; this.y=targetCenterY-getCellHeight();}
		} else {this.x=newX; this.y=newY; blockedSteps=0;}

		setIdleSprite();
	}
	
	void approachEnemy(int x, int y, int targetX,  int targetY, int enemyIndex) {
		int dx=x-targetX, dy=y-targetY;
		// With dy zero, direction follows the sign of dx, and identical centres return without
		// attacking.
		if(dy==0) {
			if(dx<0) {direction=3;} else
				if(dx>0) {direction=7;} else
					if(dx==0) {return;}
		} else {
			// Integer division makes slope lie strictly between -1 and 1 exactly when |dx| < |dy|.
			// So dx 3, dy 5 gives 0 and a vertical direction, while dx -10, dy 4 gives -2 and
			// direction 3.
			int slope=dx/dy;
			if (-1 < slope && slope < 1) {
				if(dy<=0) {direction=5;} else
					{direction=1;}
			}	else
				if(dx>=0) {direction=7;} else
					{direction=3;}
		}
		performAttack(enemyIndex);
	}
	
	void performAttack(int enemyIndex) {
		switch (direction) {
			case 5: setImage(verticalSheet,verticalSheetX,verticalSheetY); frames=downWalkFrames; break;
			case 7: setImage(horizontalSheet,horizontalSheetX,horizontalSheetY); frames=rightWalkFrames; break;
			case 1: setImage(verticalSheet,verticalSheetX,verticalSheetY); frames=upWalkFrames; break;
			case 3: setImage(horizontalSheet,horizontalSheetX,horizontalSheetY); frames=leftWalkFrames; break;
		}
		// The bubble shows while getFrame reports 2 or 3, and the enemy's swing and targetIndex
		// are set only on 3; both checks run before nextFrame advances.
		if (getFrame()==2||getFrame()==3) {showBubble=true; setBubble();
		if(getFrame()==3){enemies[enemyIndex].swing(); enemies[enemyIndex].targetIndex=2;}
		}
		nextFrame();
	}
	
	void setIdleSprite() {
		switch (direction) {
			case 5: setImage(idleSheet,idleSheetX,idleSheetY); frames=downFrames; break;
			case 7: setImage(sideSheet,sideSheetX,sideSheetY); frames=rightFrames; break;
			case 1: setImage(idleSheet,idleSheetX,idleSheetY); frames=upFrames; break;
			case 3: setImage(sideSheet,sideSheetX,sideSheetY); frames=leftFrames; break;
		}
		nextFrame();
	}

	void setAttackSprite() {
		setImage(idleSheet,idleSheetX,idleSheetY);
		frames=idleFrames;
		nextFrame();
	}
	
	void  setBubble() {
		switch (direction) {
			case 1: bubbleImage=upBubble; bubbleX=x+getCellWidth()/2-10-upBubble.getWidth()/2;
				bubbleY=y-upBubble.getHeight(); break;
			case 3: bubbleImage=rightBubble; bubbleX=x+getCellWidth()+5; bubbleY=y+getCellHeight()/2-rightBubble.getHeight()/2-2; break;
			case 5: bubbleImage=downBubble; bubbleX=x+getCellWidth()/2-10-downBubble.getWidth()/2;
				bubbleY=y+getCellHeight(); break;
			case 7: bubbleImage=leftBubble; bubbleX=x-leftBubble.getWidth()+5; bubbleY=y+getCellHeight()/2-leftBubble.getHeight()/2-10; break;
		}
	}
	
	
	
	public boolean isActive() {
		return visible;
	}
	
	public int getBottom() {return y+getCellHeight();}
	public int getLeft() {return x;}
	
	public void paintOverlay(Graphics g) {
		paint(g);
		// Anchor 20 is Graphics.TOP|LEFT. Clearing showBubble means the bubble appears only on
		// paints that follow an attack frame.
		if(showBubble) {g.drawImage(bubbleImage, bubbleX, bubbleY, 20); showBubble=false;}
		paintHealthBar(g);
	}
	
	void wander() {
		// The target is refreshed only when the timer is 0, once every 50 calls. In between, the
		// sprite heads to where the player stood at the last refresh.
		if(wanderTimer==0) {wanderX=player.getX()+(player.width/2); wanderY=player.getY()+(player.height);}
		moveTowards(centerX, centerY, wanderX, wanderY);
		wanderTimer++; wanderTimer%=50;
	}
	
	void paintHealthBar(Graphics g) {
	    g.setColor(0, 255, 0);
	    // Scales health to a 30-pixel bar against healthBarMax 80, so health 40 fills 15 pixels;
	    // the outline is always 30 wide.
	    g.fillRect(x, y-4, health*30/healthBarMax, 3);
	    g.setColor(0,0,0);
	    g.drawRect(x, y-4, 30, 3);
	}	
}
