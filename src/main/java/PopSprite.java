/*
 * Pickup that appears at a random moment, stays fixed in the world as the camera moves, and
 * disappears after a set time or when the player touches it. A pickup adds one item to the menu's
 * nine inventory slots. spawn picks the item frame from the clock and the level phase. update runs
 * each tick to reposition the pickup, age it and test for contact.
 */
import javax.microedition.lcdui.Image;

public class PopSprite extends AnimSprite {
    int targetX=0, targetY=0;
    GameCanvas game;
    public boolean spawned;
    int lifeTicks = 0;

    public PopSprite(Image img,int cellW,int cellH, GameCanvas tabScreen) {
        super(img,cellW,cellH);
        game = tabScreen;
        visible=false;
        spawned=false;
    }

    /**
     * Spawns only when the current millisecond is even and nothing is out yet. Frame is millis %
     * 8, narrowed by level phase: phase 1 allows only 0, 3 and 4, so a roll of 6 becomes 0; phase
     * 2 allows only 1, 3 and 4.
     */
    public void spawn(int targetX,int targetY) {
        if(System.currentTimeMillis()%2==0 && !spawned) {
            visible=true;
            int roll = (int)(System.currentTimeMillis()%8);
            if(game.levelScreen.phase==1) {
                if(roll==1 || roll==2 || roll==5 || roll==6 || roll==7)
                    roll = 0;
            } else if(game.levelScreen.phase==2) {
                if(roll==0 || roll==2 || roll==5 || roll==6 || roll==7)
                    roll = 1;
            }
            // Needs a sequence of at least 8 frames, or setFrame throws.
            setFrame(roll);
            this.targetX=targetX;
            this.targetY=targetY;
            setPosition(this.targetX + game.playScreen.player.cameraX,
                    this.targetY + game.playScreen.player.cameraY);
            spawned=true;
        }
    }

    /**
     * Screen position is target plus camera on every tick, so the pickup stays put in the world;
     * after 110 visible ticks it hides and can spawn again.
     */
    public void update(MapPlayer dude) {
        setPosition(targetX + game.playScreen.player.cameraX,
                    targetY + game.playScreen.player.cameraY);

        if(visible) {
            lifeTicks++;
            checkHit(dude);
            if(lifeTicks >= 110) {
                visible=false;
                spawned=false;
                lifeTicks=0;
            }
        }
    }

    public void checkHit(MapPlayer dude) {
        if(!visible) return;
        // Tests the player's foot point (center bottom) against a 40-pixel box: a player at
        // (100,50) with a 16x32 cell gives (108,82), which hits a pickup at (100,70).
        int dx=dude.x+dude.getCellWidth()/2;
        int dy=dude.y+dude.getCellHeight();

        if(dx>x-20 && dx<x+20 &&
           dy>y-20 && dy<y+20) {
            visible=false;
            spawned=false;
            lifeTicks=0;

            int tileType=0;
            // Frame picks the item id, e.g. frame 3 gives 11.
            switch(getFrame()) {
                case 0  : tileType = 1; break;
                case 1  : tileType = 3; break;
                case 2  : tileType = 5; break;
                case 3  : tileType = 11;break;
                case 4  : tileType = 9; break;
                case 5  : tileType = 13;break;
                case 6  : tileType = 7; break;
                case 7  : tileType = 15;break;
            }
            addTile((byte)tileType);
        }
    }

   /**
    * Stacks hold at most 10: the type is added to a same-type stack holding 1 to 9 if there is
    * one, otherwise it goes into the first empty slot.
    */
   public void addTile(byte tiletype) {
        boolean existingBlock=false;
        int blockSlot=0;
        for( int i=0; i<9; i++) {
            if(game.game.itemIds[i]==tiletype && game.game.itemCounts[i] > 0 && game.game.itemCounts[i] < 10) {
                existingBlock=true;
                blockSlot=i;
            }
        }

        if(existingBlock) {// add to a partly filled slot of the same type
           game.game.itemCounts[blockSlot]+=1;
        } else {
           // If no slot has count 0, the item is not stored.
           for(int index = 0; index < 9; index++) {
             if(game.game.itemCounts[index] > 0 && game.game.itemCounts[index] < 10) {
                if(game.game.itemIds[index]==tiletype)  {
                   game.game.itemCounts[index] += 1;
                   return;
                 }
             } else if(game.game.itemCounts[index] != 10 && game.game.itemCounts[index] == 0) {
                   // first empty slot takes the new type
                   game.game.itemCounts[index]+=1;
                   game.game.itemIds[index]=tiletype;
                return;
             }
           }
        }
    }
}
