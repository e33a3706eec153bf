import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen.java - Map/Level rendering and scrolling system
 *
 * This class handles the 2D tile map visualization. It:
 * - Loads map data from .map files (/maps/...)
 * - Loads and caches tile images used in the level
 * - Keeps the camera position in fixed-point (16 units per pixel)
 * - Renders visible portion of the map based on camera position
 *
 * Map file format:
 * - Byte 0: Tile size
 * - Bytes 1-4: Map width in tiles
 * - Bytes 5-8: Map height in tiles
 * - Byte 9: Screen width override
 * - Byte 10: Screen height override
 * - Bytes 11 onward: Tile ID grid (width x height bytes)
 *
 * Camera position is stored as fixed-point (value / 16 = pixels).
 */
public class Screen {
    // Utility for reading multi-byte values
    ByteConverter byteReader = new ByteConverter();

    // Shared camera position (fixed-point, 16 units per pixel)
    // Access pattern: scrollPosition.coords[0] / 16 = integer pixel position X
    //                 scrollPosition.coords[1] / 16 = integer pixel position Y
    static Position scrollPosition = new Position();

    // Layout helper
    Layout cache = new Layout();

    // Unused
    int[] tileOffset = new int[2];

    // Loop counters for tile rendering
    private int rowIndex;
    private int colIndex;
    private int tileId;           // Current tile ID being drawn
    private int pixelOffsetX;             // Fine horizontal scroll within tile
    private int pixelOffsetY;             // Fine vertical scroll within tile
    private int tileCol;                // Starting tile column to draw
    private int tileRow;                // Starting tile row to draw

    // Camera position in pixels
    static int startCol;
    static int startRow;

    // Unused
    private int tileCountHint;
    private int reserved2;
    private int reserved3;
    private int reserved4;

    /**
     * Reading into a byte array yields signed values, unlike read(), which returns 0..255. Header
     * bytes above 127 therefore come out negative.
     */
    byte[] readBuf = new byte[1];

    // Map dimensions in tiles
    static int mapCols;
    static int mapRows;

    // Tile size in pixels
    static int tileSize = 32;

    // Maximum scroll offsets (precomputed)
    int offsetX = 0;
    int offsetY = 0;

    // Viewport dimensions
    static int mapWidth;
    static int mapHeight;

    // Extra tile margins for rendering incomplete tiles at edges
    int extraCols = 0;
    int extraRows = 0;

    // Tile graphics storage
    Image[] tileImages = new Image[96];
    /**
     * Tile ids index these 96-entry arrays, so every id in a map must be 0..95.
     */
    byte[] tileUsed = new byte[96];
    byte[] tileInfo = new byte[96];
    byte[][] tileGrid;

    // Unused
    static int viewCols;
    static int tileCounter;

    // Unused
    int[] tileFlags = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    // Frame counter for tile animation
    int frameCount = 0;

    public Screen() {
        GameConstants.stageScreen = this;
        loadTileInfo();
        cache.reset();

        // Mark all tiles as unused initially
        rowIndex = 0;
        while (rowIndex < 96) {
            tileUsed[rowIndex] = 0;
            rowIndex++;
        }

        // Load default level (level0.map)
        try {
            InputStream mapStream = getClass().getResourceAsStream("/maps/level0.map");

            // Read map header
            mapStream.read(readBuf, 0, 1);
            // This is a signed byte; the tile size must be 1..127 for the divisions and modulo
            // that follow.
            tileSize = readBuf[0];  // Tile size

            // Map dimensions in tiles
            mapCols = byteReader.packInt(mapStream.read(), mapStream.read(), mapStream.read(), mapStream.read());
            mapRows = byteReader.packInt(mapStream.read(), mapStream.read(), mapStream.read(), mapStream.read());

            // Viewport/logical screen dimensions
            mapStream.read(readBuf, 0, 1);
            mapWidth = readBuf[0];  // Viewport width
            mapStream.read(readBuf, 0, 1);
            mapHeight = readBuf[0]; // Viewport height
            GameConstants.screenWidth = mapWidth;
            GameConstants.screenHeight = mapHeight;

            // Handle negative values (unsigned byte overflow)
            if (GameConstants.screenWidth < 0) {
                // Example: a width byte of 176 reads as -80 and becomes 176 after adding 256.
                mapWidth += 256;
                GameConstants.screenWidth += 256;
            }
            if (GameConstants.screenHeight < 0) {
                mapHeight += 256;
                GameConstants.screenHeight += 256;
            }

            // Load tile grid
            tileGrid = new byte[mapRows][mapCols];
            rowIndex = 0;
            while (rowIndex < mapRows) {
                new DataInputStream(mapStream).readFully(tileGrid[rowIndex], 0, mapCols);
                rowIndex++;
            }
            mapStream.close();

            // Compute extra tiles needed for rendering and scroll limits
            extraCols = 0;
            // One extra column is drawn when the map is wider than the screen, to cover the
            // partial tile that appears at non-zero scroll offsets. Example: width 176 with
            // 32-pixel tiles gives 5 full columns, drawn as 6.
            if (mapCols > mapWidth / tileSize) {
                extraCols = 1;
            }
            extraRows = 0;
            if (mapRows > mapHeight / tileSize) {
                extraRows = 1;
            }
            // Max scroll in fixed-point
            offsetX = ((mapCols * tileSize) - mapWidth - tileSize) * 16;
            // Example: 40 columns of 32 pixels with width 176 give (1280 - 176 - 32) * 16 = 17152.
            offsetY = ((mapRows * tileSize) - mapHeight - tileSize) * 16;

            // Mark used tiles
            rowIndex = 0;
            while (rowIndex < mapRows) {
                colIndex = 0;
                while (colIndex < mapCols) {
                    // Marks which ids need an image; loadTileImages loads only those.
                    tileUsed[tileGrid[rowIndex][colIndex]] = 1;
                    colIndex++;
                }
                rowIndex++;
            }
        } catch (Exception ex) {
        }
    }

    // Clear screen to black
    public void clearScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
    }

    // Load a new level map from file
    public void loadMap(String mapName) {
        // Mark all tiles as unused
        rowIndex = 0;
        // The flags must be cleared first, or tiles from the previous map would keep their images
        // loaded.
        while (rowIndex < 96) {
            tileUsed[rowIndex] = 0;
            rowIndex++;
        }

        // Read map file
        try {
            InputStream mapStream = getClass().getResourceAsStream(new StringBuffer().append("/maps/").append(mapName).toString());

            // Read map header
            mapStream.read(readBuf, 0, 1);
            tileSize = readBuf[0];  // Tile size

            // Map dimensions in tiles
            mapCols = byteReader.packInt(mapStream.read(), mapStream.read(), mapStream.read(), mapStream.read());
            mapRows = byteReader.packInt(mapStream.read(), mapStream.read(), mapStream.read(), mapStream.read());

            // Viewport dimensions
            mapStream.read(readBuf, 0, 1);
            mapWidth = readBuf[0];
            mapStream.read(readBuf, 0, 1);
            mapHeight = readBuf[0];
            GameConstants.screenWidth = mapWidth;
            GameConstants.screenHeight = mapHeight;

            // Handle unsigned byte to signed conversion
            if (GameConstants.screenWidth < 0) {
                mapWidth += 256;
                GameConstants.screenWidth += 256;
            }
            if (GameConstants.screenHeight < 0) {
                mapHeight += 256;
                GameConstants.screenHeight += 256;
            }

            // Load tile grid
            tileGrid = new byte[mapRows][mapCols];
            rowIndex = 0;
            while (rowIndex < mapRows) {
                new DataInputStream(mapStream).readFully(tileGrid[rowIndex], 0, mapCols);
                rowIndex++;
            }
            mapStream.close();

            // Calculate extra tile margins
            extraCols = 0;
            if (mapCols > mapWidth / tileSize) {
                extraCols = 1;
            }
            extraRows = 0;
            if (mapRows > mapHeight / tileSize) {
                extraRows = 1;
            }
            // Set max scroll limits
            offsetX = ((mapCols - 1) * tileSize - mapWidth) * 16;
            // Same value as the constructor's formula, written here in terms of (mapCols - 1)
            // tiles.
            offsetY = ((mapRows - 1) * tileSize - mapHeight) * 16;

            // Mark tiles as used
            rowIndex = 0;
            while (rowIndex < mapRows) {
                colIndex = 0;
                while (colIndex < mapCols) {
                    tileUsed[tileGrid[rowIndex][colIndex]] = 1;
                    colIndex++;
                }
                rowIndex++;
            }
        } catch (Exception ex) {
        }

        // Load tile images for this map
        loadTileImages();

        cache.reset();
    }

    // Load PNG images for all tiles used in current map
    public void loadTileImages() {
        // drawMap turns tiles 12, 13 and 14 into one another, so one of them needs all three
        if (tileUsed[12] == 1 || tileUsed[13] == 1 || tileUsed[14] == 1) {
            tileUsed[12] = tileUsed[13] = tileUsed[14] = 1;
        }
        try {
            rowIndex = 0;
            while (rowIndex < 96) {
                if (tileUsed[rowIndex] == 1) {
                    // Tile id n loads /tiles/til<n>.png. Unused slots are set to null so their
                    // images can be collected.
                    tileImages[rowIndex] = Image.createImage(new StringBuffer().append("/tiles/til").append(rowIndex).append(".png").toString());
                } else {
                    tileImages[rowIndex] = null;
                }
                rowIndex++;
            }
            System.gc();
        } catch (IOException ex) {
        }
    }

    // Load per-tile info from info.tci
    public void loadTileInfo() {
        try {
            InputStream infoStream = getClass().getResourceAsStream("/tiles/info.tci");
            // One info byte per tile id.
            infoStream.read(tileInfo, 0, 96);
            infoStream.close();
        } catch (Exception ex) {
        }
    }

    // Clamp scroll position to valid map bounds
    public static void clampScroll() {
        // Convert fixed-point to pixels
        startCol = scrollPosition.coords[0] / 16;
        // Unlike drawMap, this writes the clamped value back, which also drops the sub-pixel part
        // of the position.
        startRow = scrollPosition.coords[1] / 16;

        // Clamp to map bounds
        if (startCol > (mapCols - 1) * tileSize - mapWidth) {
            // The upper limit stops one tile short of the map edge, so the extra column drawn past
            // the screen stays inside tileGrid. Example: 40 columns of 32 pixels with width 176
            // allow at most 1072, which is tile column 33, and the drawn columns reach 38.
            startCol = (mapCols - 1) * tileSize - mapWidth;
        }
        if (startRow > (mapRows - 1) * tileSize - mapHeight) {
            startRow = (mapRows - 1) * tileSize - mapHeight;
        }
        // The lower clamp comes last, so a map smaller than the screen is pinned to 0.
        if (startCol < 0) {
            startCol = 0;
        }
        if (startRow < 0) {
            startRow = 0;
        }

        // Store back as fixed-point
        scrollPosition.coords[0] = startCol * 16;
        scrollPosition.coords[1] = startRow * 16;
    }

    // Render visible portion of the map
    public void drawMap(Graphics g) {
        // Convert scroll position from fixed-point to pixels
        startCol = scrollPosition.coords[0] / 16;
        // Only a local copy is clamped; scrollPosition is left unchanged.
        startRow = scrollPosition.coords[1] / 16;

        // Clamp to map bounds
        if (startCol > (mapCols - 1) * tileSize - mapWidth) {
            startCol = (mapCols - 1) * tileSize - mapWidth;
        }
        if (startRow > (mapRows - 1) * tileSize - mapHeight) {
            startRow = (mapRows - 1) * tileSize - mapHeight;
        }
        if (startCol < 0) {
            startCol = 0;
        }
        if (startRow < 0) {
            startRow = 0;
        }

        // Calculate sub-tile offset and starting tile
        pixelOffsetX = startCol % tileSize;
        pixelOffsetY = startRow % tileSize;
        tileCol = startCol / tileSize;
        tileRow = startRow / tileSize;

        // Every sixth call advances tiles 12 -> 13 -> 14 -> 12, but only those on screen;
        // off-screen tiles keep their phase.
        frameCount++;
        // Animated tiles (12-14) advance every 6 frames
        if (frameCount < 6) {
            // Draw tiles normally
            rowIndex = (mapHeight / tileSize) + extraRows - 1;
            while (rowIndex >= 0) {
                colIndex = (mapWidth / tileSize) + extraCols - 1;
                while (colIndex >= 0) {
                    tileId = tileGrid[tileRow + rowIndex][tileCol + colIndex];
                    // Anchor 20 is TOP|LEFT. Drawing runs from bottom-right to top-left.
                    g.drawImage(tileImages[tileId], (colIndex * tileSize) - pixelOffsetX, (rowIndex * tileSize) - pixelOffsetY, 20);
                    colIndex--;
                }
                rowIndex--;
            }
        } else {
            // Reset animation frame and advance animated tiles
            frameCount = 0;
            rowIndex = (mapHeight / tileSize) + extraRows - 1;
            while (rowIndex >= 0) {
                colIndex = (mapWidth / tileSize) + extraCols - 1;
                while (colIndex >= 0) {
                    // The id is read before it is changed, so the new frame appears on the next
                    // call.
                    tileId = tileGrid[tileRow + rowIndex][tileCol + colIndex];
                    // Cycle animated tiles: 12 -> 13 -> 14 -> 12
                    if (tileId == 12) {
                        // tileGrid is edited in place, so the cycle persists until the map is
                        // reloaded.
                        tileGrid[tileRow + rowIndex][tileCol + colIndex] = 13;
                    } else if (tileId == 13) {
                        tileGrid[tileRow + rowIndex][tileCol + colIndex] = 14;
                    } else if (tileId == 14) {
                        tileGrid[tileRow + rowIndex][tileCol + colIndex] = 12;
                    }
                    g.drawImage(tileImages[tileId], (colIndex * tileSize) - pixelOffsetX, (rowIndex * tileSize) - pixelOffsetY, 20);
                    colIndex--;
                }
                rowIndex--;
            }
        }
    }
}
