/*
 * Draws one cell of a sprite sheet at a movable position, where the image is split into equal
 * cells numbered row by row. A frame sequence maps each frame index to a cell number, and paint
 * draws the cell for the current frame. The constructor checks that the cell size divides the
 * image evenly, then initCells builds the cell offsets and a 0,1,2,… sequence, and resetAnim
 * clears the counters. setImage swaps sheets and keeps the current frame unless the new sheet has
 * fewer cells.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimSprite {


    Image image;
    int cellCount;
    /**
     * Top-left pixel offset of each cell inside image, indexed by cell number.
     */
    int[] cellX;
    int[] cellY;

    int width;
    int height;

    /**
     * Frame index to cell number; initCells refills it unless sequenceFixed is set.
     */
    int[] frames;
    int frameIndex;
    boolean sequenceFixed;
    int animTime;

    int animTick;
    int originX;
    int originY;
    int x,y;

    //---------------------------------------------------
    int cellWidth;
    int cellHeight;

    public void setPosition(int newx, int newy) {
                x=newx;
                y=newy;
    }

    public int getX() {
                return x;
    }

    public int getY() {
                return y;
    }

    public void move(int dx, int dy) {
                x=x+dx;
                y=y+dy;
    }

    public final int getCellWidth() {
		return cellWidth;
	}

	public final int getCellHeight() {
		return cellHeight;
	}

	/**
	 * Rejects only negatives; zero passes here and is caught by the size checks in the constructor
	 * and setImage.
	 */
	void setCellWidth(int cellWidth) {
		if (cellWidth < 0) {
			throw new IllegalArgumentException();
		} else {
			this.cellWidth = cellWidth;
		}
	}

	void setCellHeight(int cellHeight) {
		if (cellHeight < 0) {
			throw new IllegalArgumentException();
		} else {
			this.cellHeight = cellHeight;
		}
	}

    public boolean isActive() {
        return true;
    }

    public int getBottom() {
        return 0;
    }

         public int getLeft() {
                 return 0;
         }

         public void paintOverlay(Graphics g) {

         }

    /**
     * The setters run before the check, so a negative size throws from the setter; the < 1 tests
     * come first, so the modulo never divides by zero.
     */
    public AnimSprite(Image image,int cellWidth,int cellHeight) {
        setCellWidth(cellWidth);
        setCellHeight(cellHeight);
        if (cellWidth < 1 || cellHeight < 1 ||
                        image.getWidth() % cellWidth != 0 || image.getHeight() % cellHeight != 0) {
                System.out.println("imgW="+image.getWidth()+",imgH="+image.getHeight()+",cellW="+cellWidth+",cellH="+cellHeight);
                throw new IllegalArgumentException();
        } else {
            initCells(image, cellWidth, cellHeight, false);
            resetAnim();
        }
    }

    /**
     * Valid range is 0 to frames.length - 1; anything else throws.
     */
    public void setFrame(int sequenceIndex) {
         if (sequenceIndex >= 0 && sequenceIndex < frames.length) {
                 this.frameIndex = sequenceIndex;
         } else {
                 throw new IndexOutOfBoundsException();
         }
    }

    public final int getFrame() {
        return this.frameIndex;
    }

    public int getCellCount() {
        return cellCount;
    }

    public int getFrameCount() {
        return frames.length;
    }

    /**
     * Wraps after the last frame: with 8 frames, index 7 becomes 0.
     */
    public void nextFrame() {
                frameIndex = (frameIndex + 1) % frames.length;
    }


    /**
     * Draws the whole sheet shifted back by the current cell's offset and clipped to one cell, so
     * only that cell appears at (x,y); the clip is then reset to a fixed 176x208 area.
     */
    public final void paint(Graphics g) {
        if(g == null) {
            throw new NullPointerException();
        }
        if(visible) {
            g.setClip(this.x,this.y,width,height);
            // Falls back to frame 0 if the index is past the end of the sequence.
            if(frameIndex>frames.length-1) frameIndex=0;
            g.drawImage(image,this.x-cellX[frames[frameIndex]],
                              this.y-cellY[frames[frameIndex]],g.TOP|g.LEFT);
            g.setClip(0,0,176,208);
        }
    }


    /**
     * A sheet with fewer cells resets the frame index and rebuilds the sequence; the same cell
     * size keeps the animation counters, while a new cell size also runs resetAnim.
     */
    public void setImage(Image i,int cellWidth,int cellHeight) {
        if (cellWidth < 1 || cellHeight < 1 ||
                i.getWidth() % cellWidth != 0 || i.getHeight() % cellHeight != 0) {
                System.out.println("setImg:imgW="+i.getWidth()+",imgH="+i.getHeight()+",cellW="+cellWidth+",cellH="+cellHeight);
                throw new IllegalArgumentException();
        } else {
            int numCells = i.getWidth() / cellWidth * (i.getHeight() / cellHeight);
            boolean keepFrame = true;
            if (numCells < cellCount) {
                keepFrame = false;
                sequenceFixed = false;
            }
            if (this.cellWidth == cellWidth && this.cellHeight == cellHeight) {
                initCells(i, cellWidth, cellHeight, keepFrame);
            } else {
                setCellWidth(cellWidth);
                setCellHeight(cellHeight);
                initCells(i, cellWidth, cellHeight, keepFrame);
                resetAnim();
            }
        }
    }

    /**
     * Callers must pass sizes already checked to divide the image. Example: a 64x32 image with
     * 16x16 cells gives 4 columns and 2 rows, so cellCount is 8, and cell 5 sits at (16,16).
     */
    private void initCells(Image img,int cellWidth,int cellHeight,boolean keepFrame) {
        int imgW = img.getWidth();
        int imgH = img.getHeight();
        int numW = imgW / cellWidth;
        int numH = imgH / cellHeight;
        image = img;
        width = cellWidth;
        height = cellHeight;
        cellCount = numW * numH;
        cellX = new int[cellCount];
        cellY = new int[cellCount];
        if (!keepFrame) {
            frameIndex = 0;
        }
        if (!sequenceFixed) {
            frames = new int[cellCount];
        }

		int cellIndex = 0;
		for (int y = 0; y < imgH; y += cellHeight) {
			for (int x = 0; x < imgW; x += cellWidth) {
				cellX[cellIndex] = x;
				cellY[cellIndex] = y;
				if (!sequenceFixed)
					frames[cellIndex] = cellIndex;
				cellIndex++;
			}
		}

    }


    /**
     * Zeroes the animation counters and sets the origin to the cell size.
     */
    private void resetAnim() {
        animTime = 0;
        animTick = 0;
        originX = cellWidth;
        originY = cellHeight;
    }

    /**
     * While false, paint draws nothing.
     */
    public boolean visible = true;

}
