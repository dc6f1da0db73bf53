import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Prop extends AnimSprite {

    public int screenX;
    public int screenY;
    public int originX2;
    public int originY2;
    public Image sprite;
    public int spriteWidth;
    public int spriteHeight;
    GameScreen world;
    public boolean visible2 = true;

    public Prop(int originX, int originY, Image sprite, GameScreen world) {
        super(sprite, sprite.getWidth(), sprite.getHeight());
        this.world = world;
        this.sprite = sprite;
        this.spriteWidth = sprite.getWidth();
        this.spriteHeight = sprite.getHeight();
        this.originX2 = originX;
        this.originY2 = originY;
        // Screen position is the map origin plus the camera; refreshScreenPos and resetScreenPos
        // recompute it the same way.
        this.screenX = this.originX2 + this.world.player.cameraX;
        this.screenY = this.originY2 + this.world.player.cameraY;
    }

    public void refreshScreenPos() {
        screenX = originX2 + world.player.cameraX;
        screenY = originY2 + world.player.cameraY;
    }

    public int getType() {
        return screenY;
    }

    public int getLayer() {
        // Anchor 40 is BOTTOM|RIGHT, so screenX is the right edge and this returns the left edge.
        return screenX - sprite.getWidth();
    }

    public void paintOverlay(Graphics g) {
        // Bottom-right anchor: screenX and screenY are the sprite's right and bottom edges.
        g.drawImage(sprite, screenX, screenY, 40);
    }
    
    public void resetScreenPos() {
        screenX = originX2 + world.player.cameraX;
        screenY = originY2 + world.player.cameraY;
    }

    public boolean isLooping() {
        return this.visible2;
    }
}
