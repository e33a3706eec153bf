/*
 * Loads a tile map from a resource and draws the visible part of it. A map file holds a tile-size
 * byte, then width and height as four bytes each combined by assets.packInt, then view width and
 * height bytes, then one tile-id byte per cell, row by row. Loading marks which of the 96 tile ids
 * occur, so loadTileImages creates only those images. drawMap turns the static camera position,
 * kept at 16 times pixel scale, into a clamped scroll and draws whole tiles shifted by the
 * remainder. The constructor loads level0.map without images; loadMap also loads images and then
 * resets objects.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level
{
	ByteConverter assets = new ByteConverter();
	static Position camera = new Position();
	Layout objects = new Layout();
	int[] scratch = new int[2];
	private int row;
	private int col;
	private int tileId;
	private int offsetX;
	private int offsetY;
	private int tileX;
	private int tileY;
	static int scrollX;
	static int scrollY;
	byte[] buf = new byte[1];
	static int mapWidth;
	static int mapHeight;
	static int tileSize = 32;
	int scrollLimitX = 0;
	int scrollLimitY = 0;
	static int viewWidth;
	static int viewHeight;
	int extraCols = 0;
	int extraRows = 0;
	Image[] tileImages = new Image[96];
	byte[] tileUsed = new byte[96];
	byte[] tileFlags = new byte[96];
	byte[][] mapData;
	static int unusedIndex;
	static int unusedCount;
	int[] keyState = 
	{
		0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0,
		0, 0, 0, 0
	};
	int animTick = 0;

	public Level()
	{
		InputStream inputStream;
		GameState.level = this;
		loadTileInfo();
		objects.reset();
		row = 0;
		while (row < tileUsed.length)
		{
			tileUsed[row] = 0;
			++row;
		}
		try
		{
			inputStream = getClass().getResourceAsStream("/maps/level0.map");
			inputStream.read(buf, 0, 1);
			tileSize = buf[0];
			mapWidth = assets.packInt(inputStream.read(), inputStream.read(), inputStream.read(), inputStream.read());
			mapHeight = assets.packInt(inputStream.read(), inputStream.read(), inputStream.read(), inputStream.read());
			inputStream.read(buf, 0, 1);
			viewWidth = buf[0];
			inputStream.read(buf, 0, 1);
			viewHeight = buf[0];
			// The screen size comes from the map file, so each map fixes the view size.
			GameState.screenWidth = viewWidth;
			GameState.screenHeight = viewHeight;
			// view sizes are stored as unsigned bytes
			if (GameState.screenWidth < 0)
			{
				viewWidth += 256;
				GameState.screenWidth += 256;
			}
			if (GameState.screenHeight < 0)
			{
				viewHeight += 256;
				GameState.screenHeight += 256;
			}
			mapData = new byte[mapHeight][mapWidth];
			row = 0;
			while (row < mapHeight)
			{
				// readFully fills the whole row or throws, so a short map file ends loading in the
				// catch below.
				new DataInputStream(inputStream).readFully(mapData[row], 0, mapWidth);
				++row;
			}
			inputStream.close();
			extraCols = 0;
			extraRows = 0;
			// One more column is drawn when the map is wider than the view, to cover the partly
			// visible tile while scrolled. For example, 176 / 32 gives 5 columns, plus 1.
			if (mapWidth > viewWidth / tileSize)
			{
				extraCols = 1;
			}
			if (mapHeight > viewHeight / tileSize)
			{
				extraRows = 1;
			}
			// Farthest scroll in camera units (pixels times 16): 20 tiles of 32 with a 176-pixel
			// view give (640 - 176 - 32) * 16 = 6912.
			scrollLimitX = (mapWidth * tileSize - viewWidth - tileSize) * 16;
			scrollLimitY = (mapHeight * tileSize - viewHeight - tileSize) * 16;
			row = 0;
			while (row < mapHeight)
			{
				col = 0;
				while (col < mapWidth)
				{
					// Tile ids must be 0..95; a byte outside that range throws, and the catch ends
					// loading silently.
					tileUsed[mapData[row][col]] = 1;
					++col;
				}
				++row;
			}
		}
		catch (Exception e)
		{
		}
	}

	public void drawBackground(Graphics graphics)
	{
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
	}

	public void loadMap(String path)
	{
		row = 0;
		while (row < tileUsed.length)
		{
			tileUsed[row] = 0;
			++row;
		}
		try
		{
			InputStream inputStream = getClass().getResourceAsStream(new StringBuffer().append("/maps/").append(path).toString());
			inputStream.read(buf, 0, 1);
			tileSize = buf[0];
			mapWidth = assets.packInt(inputStream.read(), inputStream.read(), inputStream.read(), inputStream.read());
			mapHeight = assets.packInt(inputStream.read(), inputStream.read(), inputStream.read(), inputStream.read());
			inputStream.read(buf, 0, 1);
			viewWidth = buf[0];
			inputStream.read(buf, 0, 1);
			viewHeight = buf[0];
			GameState.screenWidth = viewWidth;
			GameState.screenHeight = viewHeight;
			if (GameState.screenWidth < 0)
			{
				viewWidth += 256;
				GameState.screenWidth += 256;
			}
			if (GameState.screenHeight < 0)
			{
				viewHeight += 256;
				GameState.screenHeight += 256;
			}
			mapData = new byte[mapHeight][mapWidth];
			row = 0;
			while (row < mapHeight)
			{
				new DataInputStream(inputStream).readFully(mapData[row], 0, mapWidth);
				++row;
			}
			inputStream.close();
			extraCols = 0;
			extraRows = 0;
			if (mapWidth > viewWidth / tileSize)
			{
				extraCols = 1;
			}
			if (mapHeight > viewHeight / tileSize)
			{
				extraRows = 1;
			}
			scrollLimitX = ((mapWidth - 1) * tileSize - viewWidth) * 16;
			scrollLimitY = ((mapHeight - 1) * tileSize - viewHeight) * 16;
			row = 0;
			while (row < mapHeight)
			{
				col = 0;
				while (col < mapWidth)
				{
					tileUsed[mapData[row][col]] = 1;
					++col;
				}
				++row;
			}
		}
		catch (Exception e)
		{
		}
		loadTileImages();
		objects.reset();
	}

	public void loadTileImages()
	{
		// drawMap turns tiles 12, 13 and 14 into one another, so one of them needs all three
		if (tileUsed[12] == 1 || tileUsed[13] == 1 || tileUsed[14] == 1)
		{
			tileUsed[12] = tileUsed[13] = tileUsed[14] = 1;
		}
		try
		{
			row = 0;
			while (row < tileUsed.length)
			{
				if (tileUsed[row] == 1)
				{
					// Only ids that occur in the map get an image, and the rest are set to null so
					// their old images can be collected. An IOException ends the loop and leaves
					// later slots as they were.
					tileImages[row] = Image.createImage(new StringBuffer().append("/tiles/til").append(row).append(".png").toString());
				}
				else
				{
					tileImages[row] = null;
				}
				++row;
			}
			System.gc();
		}
		catch (IOException e) { }
	}

	public void loadTileInfo()
	{
		try
		{
			InputStream inputStream;
			inputStream = getClass().getResourceAsStream("/tiles/info.tci");
			// One flag byte per tile id, matching the 96 image slots.
			inputStream.read(tileFlags, 0, 96);
			inputStream.close();
		}
		catch (Exception e) { }
	}

	public void drawMap(Graphics graphics)
	{
		scrollX = camera.coords[0] / 16;
		scrollY = camera.coords[1] / 16;
		// Clamps so the extra column stays inside the map. With 20 tiles of 32 and a 176-pixel
		// view, scrollX stops at 608 - 176 = 432, so columns 13..18 are drawn.
		if (scrollX > (mapWidth - 1) * tileSize - viewWidth)
		{
			scrollX = (mapWidth - 1) * tileSize - viewWidth;
		}
		if (scrollY > (mapHeight - 1) * tileSize - viewHeight)
		{
			scrollY = (mapHeight - 1) * tileSize - viewHeight;
		}
		// The lower clamp runs last, so a map smaller than the view scrolls to 0.
		if (scrollX < 0)
		{
			scrollX = 0;
		}
		if (scrollY < 0)
		{
			scrollY = 0;
		}
		// offsetX is the pixel shift inside the first tile and tileX is the first map column; a
		// scrollX of 432 gives 16 and 13.
		offsetX = scrollX % tileSize;
		offsetY = scrollY % tileSize;
		tileX = scrollX / tileSize;
		tileY = scrollY / tileSize;
		animTick++;
		// Five of every six calls only draw; the sixth resets the counter and also advances the
		// animated tiles.
		if (animTick < 6)
		{
			row = viewHeight / tileSize + extraRows - 1;
			while (row >= 0)
			{
				col = viewWidth / tileSize + extraCols - 1;
				while (col >= 0)
				{
					tileId = mapData[tileY + row][tileX + col];
					// Anchor 20 is Graphics.TOP | Graphics.LEFT.
					graphics.drawImage(tileImages[tileId], col * tileSize - offsetX, row * tileSize - offsetY, 20);
					--col;
				}
				--row;
			}
		}
		else
		{
			animTick = 0;
			row = viewHeight / tileSize + extraRows - 1;
			while (row >= 0)
			{
				col = viewWidth / tileSize + extraCols - 1;
				while (col >= 0)
				{
					tileId = mapData[tileY + row][tileX + col];
					// animated tiles cycle 12 -> 13 -> 14 -> 12
					if (tileId == 12)
					{
						// Only visible cells advance. The image drawn is for the id read before
						// the change, so the new tile shows on the next draw.
						mapData[tileY + row][tileX + col] = 13;
					}
					else
					{
						if (tileId == 13)
						{
							mapData[tileY + row][tileX + col] = 14;
						}
						else
						{
							if (tileId == 14)
							{
								mapData[tileY + row][tileX + col] = 12;
							}
						}
					}
					graphics.drawImage(tileImages[tileId], col * tileSize - offsetX, row * tileSize - offsetY, 20);
					--col;
				}
				--row;
			}
		}
	}
}
