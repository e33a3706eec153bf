/*
 * Spawns a level's placed units lazily as the camera nears them. loadLayer reads a flat buffer of
 * 12-byte records, plus a grid that maps each cell to a start offset and a record count. drawTiles
 * then scans only the cells around the camera and passes each record close enough to the view to
 * spawnUnit on GameState.spriteManager. It marks that record as spawned in place. Both methods
 * share the same fields, so loadLayer must run before drawTiles, and a reload is the only way to
 * make marked records spawn again.
 */
import java.io.DataInputStream;
import java.io.InputStream;

class AdderLayer
{
    byte[] tileData;
    int dataSize;
    /**
     * One row per grid cell, indexed tx + ty * gridWidth; [0] is the byte offset of the cell's
     * first record in tileData and [1] is how many records it holds.
     */
    int[][] tileGrid;
    int gridWidth;
    int gridHeight;
    /**
     * Side of a grid cell, in the same units as the record coordinates; it stays 128 until
     * loadLayer reads the value from the grid resource.
     */
    int tileSize;
    int dataOffset;
    int tileIndex;
    int scanCount;
    int tileKind;
    int tileFlagA;
    int tileFlagB;
    int tileX;
    int tileY;
    int tileFlagC;
    int tileW;
    int tileH;
    int tileAnim;
    ByteConverter reader;
    int tileBase;

    public AdderLayer() {
        this.gridWidth = 0;
        this.gridHeight = 0;
        this.tileSize = 128;
        this.dataOffset = 0;
        this.tileIndex = 0;
        this.scanCount = 0;
        this.tileKind = 0;
        this.tileW = 0;
        this.tileH = 0;
        this.tileAnim = 0;
        this.reader = new ByteConverter();
        this.tileBase = 0;
        // Registers itself as the shared instance, so the most recently constructed layer is the
        // one the rest of the game reaches.
        GameState.adderLayer = this;
    }

    public void drawTiles(final int phase) {
        // Camera coordinates are shifted right by four before use, and the same shift is applied
        // below when record positions are made camera-relative.
        final int leftPos = GameState.level.camera.coords[0] >> 4;
        final int rightPos = (GameState.level.camera.coords[0] >> 4) + GameState.screenWidth;
        final int topPos = GameState.level.camera.coords[1] >> 4;
        final int bottomPos = (GameState.level.camera.coords[1] >> 4) + GameState.screenHeight;
        int minTileX = leftPos / this.tileSize;
        int minTileY = topPos / this.tileSize;
        int maxTileX = rightPos / this.tileSize;
        int maxTileY = bottomPos / this.tileSize;
        // The cell range is widened by one on each side and then clamped to the grid. Example:
        // leftPos 300 with tileSize 128 gives cell 2, widened to 1; a left edge in cell 0 widens
        // to -1 and is clamped back to 0.
        --minTileX;
        --minTileY;
        ++maxTileX;
        ++maxTileY;
        if (minTileX < 0) {
            minTileX = 0;
        }
        if (minTileY < 0) {
            minTileY = 0;
        }
        if (maxTileX >= this.gridWidth) {
            maxTileX = this.gridWidth - 1;
        }
        if (maxTileY >= this.gridHeight) {
            maxTileY = this.gridHeight - 1;
        }
        final int halfW = GameState.screenWidth >> 1;
        final int halfH = GameState.screenHeight >> 1;
        for (int tx = minTileX; tx <= maxTileX; ++tx) {
            for (int ty = minTileY; ty <= maxTileY; ++ty) {
                final int tileLength = this.tileGrid[tx + ty * this.gridWidth][0];
                // 12-byte records: kind, two flags, x, y, one more flag; spawned records get a kind below zero
                for (this.tileIndex = tileLength; this.tileIndex < tileLength + this.tileGrid[tx + ty * this.gridWidth][1] * 12; this.tileIndex += 12) {
                    this.tileKind = this.tileData[this.tileIndex];
                    if (this.tileKind >= 0) {
                        this.tileAnim = GameState.spriteManager.tileTypes[this.tileKind].imageIndex;
                        this.tileW = GameState.spriteManager.images.cells[this.tileAnim][0].imgWidth;
                        this.tileH = GameState.spriteManager.images.cells[this.tileAnim][0].imgHeight;
                        // x and y are read at record offsets 3 and 7 and made relative to the
                        // shifted camera position, not to the left or top edge of the screen.
                        this.tileX = this.reader.readBigEndianInt(this.tileData, this.tileIndex + 3) - (GameState.level.camera.coords[0] >> 4);
                        this.tileY = this.reader.readBigEndianInt(this.tileData, this.tileIndex + 7) - (GameState.level.camera.coords[1] >> 4);
                        // Spawn window: within half a screen plus the unit's own size of the
                        // camera point. Example: screenWidth 128 and tileW 16 accept tileX from
                        // -80 up to 79.
                        if (this.tileX >= -this.tileW - halfW && this.tileY >= -this.tileH - halfH && this.tileX < halfW + this.tileW && this.tileY < halfH + this.tileH) {
                            this.tileFlagA = this.tileData[this.tileIndex + 1];
                            this.tileFlagB = this.tileData[this.tileIndex + 2];
                            this.tileFlagC = this.tileData[this.tileIndex + 11];
                            GameState.spriteManager.spawnUnit(this.tileKind, this.tileFlagA, this.tileFlagB, this.tileX, this.tileY, this.tileFlagC);
                            // The kind is stored as -kind - 1 so that every kind, 0 too, fails the
                            // check above on later passes.
                            this.tileData[this.tileIndex] = (byte)(-this.tileKind - 1);
                        }
                    }
                }
            }
        }
    }

    public void loadLayer(final String filename) {
        this.tileData = null;
        // The old buffer is dropped before the gc call so it can be reclaimed before the new one
        // is allocated.
        System.gc();
        try {
            InputStream stream = this.getClass().getResourceAsStream("/sets/" + filename);
            // The first four bytes are a header; only the value -99 leads to loading, and any
            // other value leaves tileData null and the previous grid in place.
            this.dataSize = this.reader.packInt(stream.read(), stream.read(), stream.read(), stream.read());
            if (this.dataSize == -99) {
                GameState.lives = 1;
                this.dataSize = this.reader.packInt(stream.read(), stream.read(), stream.read(), stream.read());
                this.tileData = new byte[this.dataSize];
                // readFully either fills all dataSize bytes or throws, and a throw ends in the
                // catch block below.
                new DataInputStream(stream).readFully(this.tileData, 0, this.dataSize);
                stream.close();
                this.dataOffset = this.dataSize;
                // The grid comes from a second resource whose name adds the prefix ca. It holds
                // width, height and cell size, then two ints per cell in the order of the flat
                // index.
                stream = this.getClass().getResourceAsStream("/sets/ca" + filename);
                this.gridWidth = this.reader.packInt(stream.read(), stream.read(), stream.read(), stream.read());
                this.gridHeight = this.reader.packInt(stream.read(), stream.read(), stream.read(), stream.read());
                this.tileSize = this.reader.packInt(stream.read(), stream.read(), stream.read(), stream.read());
                this.tileGrid = new int[this.gridWidth * this.gridHeight][2];
                for (int r = 0; r < this.gridWidth * this.gridHeight; ++r) {
                    this.tileGrid[r][0] = this.reader.packInt(stream.read(), stream.read(), stream.read(), stream.read());
                    this.tileGrid[r][1] = this.reader.packInt(stream.read(), stream.read(), stream.read(), stream.read());
                }
                stream.close();
            }
        }
        catch (Exception e) {
            // Any failure only prints a message, including a missing resource, for which
            // getResourceAsStream returns null. Fields set before the failure keep their new
            // values.
            System.out.println("Adder Load-Error!");
        }
    }
}
