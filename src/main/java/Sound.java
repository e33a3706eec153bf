import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Level object loader and manager.
 *
 * Loads level objects from:
 * - /sets/{name}: main object data
 * - /sets/ca{name}: cell array index for spatial partitioning
 *
 * The cell array system divides the level into a grid of cells.
 * Only objects in cells near the viewport are processed.
 *
 * Objects are stored as 12-byte entries containing:
 * - Type (signed: negative = already spawned)
 * - Bytes 1, 2 and 11: values passed on when spawning
 * - Position X, Y (4 bytes each, at offsets 3 and 7)
 */
class Sound {
    // Raw level object data (12 bytes per object)
    byte[] objectData;
    int fileSize;

    // Cell array index for spatial partitioning
    // [cellIndex][0] = start offset in objectData, [cellIndex][1] = count
    int[][] cellIndex;
    /**
     * Grid size in cells and cell edge in pixels. load replaces all three.
     */
    int cellCols = 0;
    int cellRows = 0;
    int cellSize = 128; // Pixel size of each cell

    int dataSize = 0;
    int dataPos = 0;
    int tempValue = 0;

    // Temporary variables for object spawning
    int currentType = 0;
    int currentArg;
    int currentArg2;
    int objectX;
    int objectY;
    int objectFlag;
    int objectWidth = 0;
    int objectHeight = 0;
    int objectKind = 0;

    // Byte reader for multi-byte values
    ByteConverter decoder = new ByteConverter();
    int spareIndex = 0;

    public Sound() {
        GameConstants.soundPlayer = this;
    }

    /**
     * Checks objects in visible cells and spawns any that entered the screen.
     * Spawns objects that are within the expanded visibility range.
     */
    public void collideObjects(int index) {
        // Calculate visible region with 1 cell margin
        int left = Screen.scrollPosition.coords[0] >> 4;
        // scrollPosition holds the camera in 1/16 pixels, and the shift converts it to
        // pixels. Example: 3200 is 200 pixels, which is cell column 1 with 128-pixel
        // cells.
        int right = left + GameConstants.screenWidth;
        int top = Screen.scrollPosition.coords[1] >> 4;
        int bottom = top + GameConstants.screenHeight;
        int minCol = left / cellSize;
        int minRow = top / cellSize;
        int maxCol = right / cellSize;
        int maxRow = bottom / cellSize;

        // Expand to 1 cell margin for preloading
        minCol--;
        // The range is widened by one cell on every side, then clamped to the grid so the
        // cellIndex lookup stays in range.
        minRow--;
        maxCol++;
        maxRow++;
        if (minCol < 0) {
            minCol = 0;
        }
        if (minRow < 0) {
            minRow = 0;
        }
        if (maxCol >= cellCols) {
            maxCol = cellCols - 1;
        }
        if (maxRow >= cellRows) {
            maxRow = cellRows - 1;
        }

        int halfWidth = GameConstants.screenWidth >> 1;
        int halfHeight = GameConstants.screenHeight >> 1;

        // Check each visible cell
        for (int col = minCol; col <= maxCol; col++) {
            for (int row = minRow; row <= maxRow; row++) {
                // Cells are stored row-major: index = col + row * cellCols.
                int cellStart = cellIndex[col + (row * cellCols)][0];
                dataPos = cellStart;
                // A cell's records are contiguous: count records of 12 bytes each, starting at its
                // offset.
                while (dataPos < cellStart + (cellIndex[col + (row * cellCols)][1] * 12)) {
                    currentType = objectData[dataPos];

                    // Negative types were already spawned and are skipped until processObjects
                    // restores them.
                    if (currentType >= 0) {
                        // Check if object is now in expanded view range
                        objectKind = GameConstants.engine.tileTypes[currentType].imageIndex;
                        objectWidth = GameConstants.engine.images.cells[objectKind][0].imgWidth;
                        objectHeight = GameConstants.engine.images.cells[objectKind][0].imgHeight;
                        // Coordinates become pixels relative to the view's top-left corner.
                        objectX = decoder.readBigEndianInt(objectData, dataPos + 3) - (Screen.scrollPosition.coords[0] >> 4);
                        objectY = decoder.readBigEndianInt(objectData, dataPos + 7) - (Screen.scrollPosition.coords[1] >> 4);

                        // Example: screen width 176 gives halfWidth 88, so a 16-pixel-wide object
                        // spawns when its relative x lies in -104..103.
                        if (objectX >= -(objectWidth) - halfWidth && objectY >= -(objectHeight) - halfHeight
                                && objectX < halfWidth + objectWidth && objectY < halfHeight + objectHeight) {
                            // Spawn this object into the unit pool
                            currentArg = objectData[dataPos + 1];
                            currentArg2 = objectData[dataPos + 2];
                            objectFlag = objectData[dataPos + 11];
                            // spawnUnit receives view-relative pixels. The record then holds -type - 1
                            // so later calls skip it, type 0 too; the type must fit in a signed byte.
                            GameConstants.engine.spawnUnit(currentType, currentArg, currentArg2, objectX, objectY, objectFlag);
                            // Mark as spawned (negative type)
                            objectData[dataPos] = (byte) (-currentType - 1);
                        }
                    }
                    dataPos += 12;
                }
            }
        }
    }

    /**
     * Marks spawned objects that have left the view area as spawnable again.
     * Only objects whose type has respawn type 1 are reset, except type 22.
     */
    public void processObjects() {
        // Calculate visible region with 1 cell margin
        int left = Screen.scrollPosition.coords[0] >> 4;
        int right = left + GameConstants.screenWidth;
        int top = Screen.scrollPosition.coords[1] >> 4;
        int bottom = top + GameConstants.screenHeight;
        int minCol = left / cellSize;
        int minRow = top / cellSize;
        int maxCol = right / cellSize;
        int maxRow = bottom / cellSize;

        minCol--;
        minRow--;
        maxCol++;
        maxRow++;
        if (minCol < 0) {
            minCol = 0;
        }
        if (minRow < 0) {
            minRow = 0;
        }
        if (maxCol >= cellCols) {
            maxCol = cellCols - 1;
        }
        if (maxRow >= cellRows) {
            maxRow = cellRows - 1;
        }

        int halfWidth = GameConstants.screenWidth >> 1;
        int halfHeight = GameConstants.screenHeight >> 1;

        for (int col = minCol; col <= maxCol; col++) {
            for (int row = minRow; row <= maxRow; row++) {
                int cellStart = cellIndex[col + (row * cellCols)][0];
                dataPos = cellStart;
                while (dataPos < cellStart + (cellIndex[col + (row * cellCols)][1] * 12)) {
                    currentType = objectData[dataPos];

                    // Only records marked as spawned are candidates for reset.
                    if (currentType < 0) {
                        currentType = -currentType - 1;
                        objectKind = GameConstants.engine.tileTypes[currentType].imageIndex;
                        objectWidth = GameConstants.engine.images.cells[objectKind][0].imgWidth;
                        objectHeight = GameConstants.engine.images.cells[objectKind][0].imgHeight;

                        // Calculate object distance from viewport
                        objectX = decoder.readBigEndianInt(objectData, dataPos + 3) - (Screen.scrollPosition.coords[0] >> 4);
                        objectY = decoder.readBigEndianInt(objectData, dataPos + 7) - (Screen.scrollPosition.coords[1] >> 4);

                        // This is the exact complement of the spawn test in collideObjects, so an
                        // object is reset only once it lies outside the window it would spawn in.
                        if ((objectX < -(objectWidth) - halfWidth || objectY < -(objectHeight) - halfHeight
                                || objectX >= halfWidth + objectWidth || objectY >= halfHeight + objectHeight)
                                && GameConstants.engine.tileTypes[currentType].enabled == 1 && currentType != 22) {
                            // Off-screen: allow the object to spawn again
                            objectData[dataPos] = (byte) currentType;
                        }
                    }
                    dataPos += 12;
                }
            }
        }
    }

    /**
     * Loads level object data and cell array index.
     */
    public void load(String fileName) {
        // Dropping the old array before allocating the new one keeps both from being held at once.
        objectData = null;
        System.gc();
        try {
            // Load main object file
            InputStream in = getClass().getResourceAsStream(new StringBuffer().append("/sets/").append(fileName).toString());
            fileSize = decoder.packInt(in.read(), in.read(), in.read(), in.read());

            // The first int must be -99. Any other value loads nothing and leaves the previous
            // cell grid in place.
            if (fileSize == -99) {
                // Valid level file marker
                GameConstants.speed = 1;
                // The second int is the byte length of the object records, which are 12 bytes
                // each.
                fileSize = decoder.packInt(in.read(), in.read(), in.read(), in.read());
                objectData = new byte[fileSize];
                new DataInputStream(in).readFully(objectData, 0, fileSize);
                in.close();
                dataSize = fileSize;

                // Load cell array index for spatial partitioning
                InputStream cellIn = getClass().getResourceAsStream(new StringBuffer().append("/sets/ca").append(fileName).toString());
                // The ca file holds cols, rows and cell size, then one start-offset and count pair
                // per cell.
                cellCols = decoder.packInt(cellIn.read(), cellIn.read(), cellIn.read(), cellIn.read());
                cellRows = decoder.packInt(cellIn.read(), cellIn.read(), cellIn.read(), cellIn.read());
                cellSize = decoder.packInt(cellIn.read(), cellIn.read(), cellIn.read(), cellIn.read());

                // Load cell index table
                cellIndex = new int[cellCols * cellRows][2];
                for (int cell = 0; cell < cellCols * cellRows; cell++) {
                    cellIndex[cell][0] = decoder.packInt(cellIn.read(), cellIn.read(), cellIn.read(), cellIn.read());
                    cellIndex[cell][1] = decoder.packInt(cellIn.read(), cellIn.read(), cellIn.read(), cellIn.read());
                }
                cellIn.close();
            }
        } catch (Exception ex) {
            // Any failure only prints this message; fields already read keep their new values.
            System.out.println("Adder Load-Error!");
        }
    }
}
