/*
 * Draws a staggered map of 64x31 diamond tiles into a fixed 176x208 view. The constructor checks
 * the tiles and map, initLayout precomputes screen offsets for a fixed grid of view cells, and
 * refreshTiles copies the part of the map under the current scroll position into that grid, which
 * paint then draws. scroll only moves the position, so refreshTiles must be called after it before
 * painting; setPosition refreshes by itself. buildTileMask turns every map cell holding one tile
 * value into a per-pixel bitmask of the whole map.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMapView {
    int scrollX = 0;
    int scrollY = 0;
    int lastDeltaX = 0;
    int lastDeltaY = 0;
    int drawOriginX;
    int drawOriginY;
    int visibleCols;
    int visibleRows;
    int cellCount;
    int mapRows;
    int mapCols;
    int cachedRow = -1;
    int cachedCol = -1;
    int tileWidth;
    int tileHeight;
    int halfTileWidth;
    int halfTileHeight;
    int scrollWidth;
    int scrollHeight;
    private final boolean isStaggered = true;
    private Image tileImages[] = null;
    private short tileMap[][] = null;
    private short cellTiles[] = null;
    private short offsetX[] = null;
    private short offsetY[] = null;
    public int viewWidth;
    public int viewHeight;

    /**
     * @brief 创建一个指定的区域视图.
     * @param mapData 地图数据(二维数组,下标从 0 开始,值 0 为空,
     * 大于 0 的值代表 tileImages 切片的下标加上 1).
     * @param tileImages 切片数据(其中所有的切片具有相同的大小)
     * @throws IllegalArgumentException
     */
    public TileMapView(short mapData[][], Image tileImages[])
            throws IllegalArgumentException {
        if (null == mapData || null == tileImages) {
            throw new NullPointerException();
        }

        // Every tile is measured against the first image, so an empty image array fails here with
        // an index error.
        this.tileWidth = tileImages[0].getWidth();
        this.tileHeight = tileImages[0].getHeight();
        // Holds the image count only until initLayout reuses the field for the number of view
        // cells; the range check below relies on the image count.
        cellCount = tileImages.length;

        for (int i = cellCount - 1; i > 0; --i) {
            if (tileWidth != tileImages[i].getWidth()
                    || tileHeight != tileImages[i].getHeight()) {
                throw new IllegalArgumentException();
            }
        }

        mapRows = mapData.length;
        // The column count comes from row 0 and is used for every row.
        mapCols = mapData[0].length;

        for (int row = mapRows - 1; row >= 0; --row) {
            for (int col = mapCols - 1; col >= 0; --col) {
                if (mapData[row][col] < 0 || mapData[row][col] > cellCount) {
                    throw new IllegalArgumentException();
                }
            }
        }

        tileMap = mapData;
        this.tileImages = tileImages;
        // The view size must be set before initLayout, which sizes the cell grid from it.
        viewWidth = 176;
        viewHeight = 208;

        initLayout();
        refreshTiles();
    }

    /**
     * @brief 计算交错排列的切片在视图中的相对位置(仅支持 64x31 的切片)
     */
    private void initLayout() {
        if (64 != tileWidth || 31 != tileHeight) {
            throw new IllegalArgumentException();
        }

        halfTileWidth = tileWidth >> 1;
        // Rows advance by 16 pixels, not 31 >> 1 = 15, so a 31-pixel tile overlaps the next row by
        // 15 pixels.
        halfTileHeight = 16;
        // Odd rows are not shifted, even rows are shifted left by half a tile, so 10 columns give
        // 10 * 64 - 32 = 608 pixels of scrollable width.
        scrollWidth = mapCols * tileWidth - halfTileWidth;
        scrollHeight = (mapRows - 1) * halfTileHeight;

        // Shifts bind looser than minus: (176 - 2 >> 6) + 3 = 5 columns and (208 - 2 >> 4) + 4 =
        // 16 rows, giving 80 cells.
        visibleCols = (viewWidth - 2 >> 6) + 3;
        visibleRows = (viewHeight - 2 >> 4) + 4;
        cellCount = visibleRows * visibleCols;
        cellTiles = new short[cellCount];
        offsetX = new short[cellCount];
        offsetY = new short[cellCount];

        // Starting half a row above the view matches the first map row being drawn from y = -16.
        int x = 0, y = isStaggered ? -halfTileHeight : 0;

        for (int row = 0, idx = 0; row < visibleRows; ++row) {
            x = isStaggered && 0 == (row & 1) ? -halfTileWidth : 0;

            for (int col = 0; col < visibleCols; ++col) {
                offsetX[idx] = (short) x;
                offsetY[idx] = (short) y;
                ++idx;
                x += tileWidth;
            }
            y += isStaggered ? halfTileHeight : tileHeight;
        }
    }

    /**
     * @brief 更新切片的位置，当视图加载，或者摄像机坐标发生改变的时候
     */
    public void refreshTiles() {
        // Counts half-tile steps from the left edge; with scrollX = -100, (32 + 100) >> 5 = 4,
        // which is even, so startCol = (4 - 2) >> 1 = 1 and drawOriginX = -100 + 64 = -36.
        int startCol = halfTileWidth - scrollX >> 5;
        int startRow = halfTileHeight - scrollY >> 4;
        startCol = 1 == (startCol & 1) ? startCol - 1 >> 1 : startCol - 2 >> 1;
        // Both branches leave startRow even, so the first view row is always an even, left-shifted
        // map row, matching the layout from initLayout.
        startRow = 1 == (startRow & 1) ? startRow - 1 : startRow - 2;
        drawOriginX = scrollX + (startCol << 6);
        // The origin is updated before the cache check, so movement inside the same cell window
        // still shifts the drawing.
        drawOriginY = scrollY + (startRow << 4);

        if (startCol == cachedCol && startRow == cachedRow) {
            return;
        }

        for (int row = startRow, n = 0; row < visibleRows + startRow; ++row) {
            for (int col = startCol; col < visibleCols + startCol; ++col) {
                // Cells past the bottom or right edge of the map are stored as 0 and are skipped
                // by paint.
                if (row >= mapRows || col >= mapCols) {
                    cellTiles[n] = 0;
                } else {
                    cellTiles[n] = tileMap[row][col];
                }

                ++n;
            }
        }

        cachedCol = startCol;
        cachedRow = startRow;
    }

    /**
     * @brief 按给定距离滚动视图，超出地图范围时不移动并返回 false
     */
    public boolean scroll(int xDistance, boolean isHorizontal) {
        if (0 == xDistance) {
            if (isHorizontal) {
                lastDeltaX = 0;
            } else {
                lastDeltaY = 0;
            }

            return false;
        }

        // A positive distance moves the map left or up; with 608 pixels of scroll width and a
        // 176-pixel view, scrollX stays between -432 and 0.
        if (isHorizontal) {
            if (scrollX - xDistance > 0
                    || scrollX + scrollWidth - xDistance < viewWidth) {
                lastDeltaX = 0;
                return false;
            }

            // lastDeltaX and lastDeltaY record the offset just applied, or 0 when the move was
            // refused.
            lastDeltaX = -xDistance;
            scrollX -= xDistance;
        } else {
            if (scrollY - xDistance > 0
                    || scrollY + scrollHeight - xDistance < viewHeight) {
                lastDeltaY = 0;
                return false;
            }

            lastDeltaY = -xDistance;
            scrollY -= xDistance;
        }

        return true;
    }

    public final void paint(Graphics g) {
        // Cells are drawn from the last to the first, so upper rows end up over the overlapping
        // parts of lower rows; the clip is left at the last drawn tile.
        for (int i = cellCount - 1; i >= 0; --i) {
            int tile = cellTiles[i];

            if (tile > 0) {
                g.setClip(offsetX[i] + drawOriginX, offsetY[i] + drawOriginY,
                        tileWidth, tileHeight);
                g.drawImage(
                        tileImages[tile - 1],
                        offsetX[i] + drawOriginX,
                        offsetY[i] + drawOriginY,
                        Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * @brief 设置当前场景的位置
     * @param newX X 坐标
     * @param newY Y 坐标
     */
    public void setPosition(int newX, int newY) {
        this.scrollX = newX;
        this.scrollY = newY;
        refreshTiles();
    }

    /**
     * @brief 构建有效块的掩码.
     * @param matchIdx 条件切片 Id.
     * @return 按位存储的掩码(每行 scrollWidth 位)
     */
    public int[][] buildTileMask(int[][] drawMask, int matchIdx, boolean isReverse) {
        final int MAX_TILE_HEIGHT = 31;
        final int[][] tmpTiles = new int[MAX_TILE_HEIGHT][2];
        // One bit per pixel, rounded up to whole ints: 608 pixels need 19 ints per row.
        final int rowInts = 0 == (scrollWidth & 0x1F) ? scrollWidth >> 5 : (scrollWidth >> 5) + 1;
        final int[][] matchTiles = new int[scrollHeight][rowInts];

        /**
         * 1.根据切片构建一个完整切片的标记矩阵.
         *          .      .      .      .      .
         *        .xx.   .xxx.  .xxxx. .xxxxx. .xxxxx.
         *      . xxxx. .xxxxx. xxxxxx xxxxxxx .xxxxx.
         *        .xx.   .xxx.  .xxxx. .xxxxx. .xxxxx.
         *          .      .      .      .      .
         */
        for (int row = 0, col = (64 >> 1) - 2, cols = 4, delta = 2; row < MAX_TILE_HEIGHT;
                ++row, col -= delta, cols += delta + delta) {
            // Builds a diamond: row 0 sets pixels 30 to 33, each row widens by 2 on each side
            // until row 15 spans all 64 pixels, then it narrows back to 4 at row 30.
            for (int i = col; i < col + cols; ++i) {
                if (i < 32) {
                    // Pixel i sets bit 31 - (i & 31) of int i >> 5, so the leftmost pixel is the
                    // highest bit.
                    tmpTiles[row][0] |= 1 << 31 - (i & 0x1F);
                } else {
                    tmpTiles[row][1] |= 1 << 31 - (i & 0x1F);
                }
            }

            if (0 == col) {
                delta = -delta;
            }
        }

        /**
         * 2.遍历批量地图切片，根据匹配生成有效切片的掩码.
         */
        int baseX;

        // Uses the same stagger as initLayout, measured from the map origin at scroll position 0.
        for (int row = 0, baseY = -halfTileHeight; row < mapRows; ++row, baseY += halfTileHeight) {
            baseX = 0 == (row & 1) ? -halfTileWidth : 0;

            for (int col = 0; col < mapCols; ++col, baseX += tileWidth) {
                if (matchIdx == tileMap[row][col]) {
                    for (int maskY = 0; maskY < MAX_TILE_HEIGHT; ++maskY) {
                        for (int j = 0; j < 2; ++j) {
                            if (0 != tmpTiles[maskY][j]
                                    && baseY + maskY >= 0
                                    && baseY + maskY < scrollHeight
                                    && baseX + (j << 5) >= 0
                                    && baseX + (j << 5) < scrollWidth) {
                                // baseX is always a multiple of 32, so each diamond half lands on
                                // a whole int; halves left of the map, right of scrollWidth, or
                                // outside the scrollHeight rows are dropped.
                                matchTiles[baseY + maskY][(baseX >> 5) + j] |= tmpTiles[maskY][j];
                            }
                        }
                    }
                }
            }
        }

        return matchTiles;
    }
}
