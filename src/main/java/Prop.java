/*
 * Draws a fixed image whose screen position is its map position plus the camera offset; the screen
 * position is recomputed on request, and active reports whether the prop is in use.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Prop extends AnimSprite {

    public int screenX;
    public int screenY;
    public int mapX;
    public int mapY;
    public Image sprite;
    public int spriteWidth;
    public int spriteHeight;
    GameScreen world;
    public boolean active = true;

    public Prop(int originX, int originY, Image sprite, GameScreen world) {
        super(sprite, sprite.getWidth(), sprite.getHeight());
        this.world = world;
        this.sprite = sprite;
        this.spriteWidth = sprite.getWidth();
        this.spriteHeight = sprite.getHeight();
        this.mapX = originX;
        this.mapY = originY;
        this.screenX = this.mapX + this.world.player.cameraX;
        this.screenY = this.mapY + this.world.player.cameraY;
    }

    public void refreshScreenPos() {
        screenX = mapX + world.player.cameraX;
        screenY = mapY + world.player.cameraY;
    }

    public int getBottom() {
        return screenY;
    }

    /**
     * paintOverlay draws with anchor 40, which is BOTTOM|RIGHT, so screenX,screenY is the
     * bottom-right corner; the left edge is screenX minus the width, and the bottom is screenY
     * itself.
     */
    public int getLeft() {
        return screenX - sprite.getWidth();
    }

    public void paintOverlay(Graphics g) {
        g.drawImage(sprite, screenX, screenY, 40);
    }
    
    /**
     * Does the same recompute as refreshScreenPos, taking the camera values at the time of the
     * call.
     */
    public void resetScreenPos() {
        screenX = mapX + world.player.cameraX;
        screenY = mapY + world.player.cameraY;
    }

    public boolean isActive() {
        return this.active;
    }
}
