/*
 * Turns angles into movement and points into angles: computeVelocity scales an (x, y) byte pair
 * from a table read from /sets/rot.set into the static velocity array. directionBetween maps the
 * vector between two points to a code from 0 to 127. Results and intermediates live in static
 * fields, and the constructor must run first to fill the table.
 */
import java.io.InputStream;

class AngleTable
{
	static byte[] rotTable = new byte[256];
	static int dx;
	static int absDx;
	static int dy;
	static int absDy;
	static int fraction;
	static int direction;
	static int[] velocity = new int[2];

	public AngleTable()
	{
		GameConstants.camera = this;
		InputStream inputStream;
		try
		{
			inputStream = getClass().getResourceAsStream("/sets/rot.set");
			// The first read consumes a two-byte header, which the 256-byte read then overwrites.
			// Any failure is swallowed and leaves the table unfilled.
			inputStream.read(rotTable, 0, 2);
			inputStream.read(rotTable, 0, 256);
			inputStream.close();
		}
		catch (Exception e) {}
	}

	public static void computeVelocity(int multiplier, int angle)
	{
		// Folds angle into 0..127, one period of 128 entries: 130 becomes 2 and -10 becomes 118,
		// while 0..127 pass through unchanged.
		if (angle < 128)
		{
			angle += 128;
		}
		if (angle >= 128)
		{
			angle -= 128;
		}
		// Entries come in x, y pairs; an entry of 32 with multiplier 5 gives 32 * 5 / 16 = 10.
		velocity[0] = rotTable[angle * 2] * multiplier / 16;
		velocity[1] = rotTable[angle * 2 + 1] * multiplier / 16;
	}

	// Returns one of 128 directions (8 sectors of 16 steps) from source to destination.
	public static int directionBetween(int srcX, int srcY, int destX, int destY)
	{
		dx = destX - srcX;
		dy = destY - srcY;
		absDx = dx;
		absDy = dy;
		if (absDx < 0)
		{
			absDx = -absDx;
		}
		if (absDy < 0)
		{
			absDy = -absDy;
		}
		if (dx < 0)
		{
			if (dy < 0)
			{
				if (absDy > absDx)
				{
					// Fixed-point ratio of the smaller axis to the larger, scaled to 0..15. For dx
					// = -10, dy = -20 this is 10*1024/20 = 512, then *15 = 7680, then /1024 = 7,
					// so the result is 0*16 + 7 = 7.
					fraction = absDx * 1024 / absDy * 15 / 1024;
					direction = 0;
				}
				else
				{
					if (absDy < absDx)
					{
						fraction = 15 - absDy * 1024 / absDx * 15 / 1024;
						direction = 1;
					}
					else
					{
						fraction = 15;
						direction = 0;
					}
				}
			}
			else
			{
				if (dy > 0)
				{
					if (absDy > absDx)
					{
						fraction = 15 - absDx * 1024 / absDy * 15 / 1024;
						direction = 3;
					}
					else
					{
						if (absDy < absDx)
						{
							fraction = absDy * 1024 / absDx * 15 / 1024;
							direction = 2;
						}
						else
						{
							fraction = 47;
							direction = 0;
						}
					}
				}
				else
				{
					// Axis and exact-diagonal cases put the whole code in fraction with sector 0.
					// Here dx < 0, dy = 0 gives 31, and dx = dy = 0 falls to the last branch and
					// gives 63.
					direction = 0;
					fraction = 31;
				}
			}
		}
		else
		{
			if (dx > 0)
			{
				if (dy < 0)
				{
					if (absDy > absDx)
					{
						fraction = 15 - absDx * 1024 / absDy * 15 / 1024;
						direction = 7;
					}
					else
					{
						if (absDy < absDx)
						{
							fraction = absDy * 1024 / absDx * 15 / 1024;
							direction = 6;
						}
						else
						{
							fraction = 111;
							direction = 0;
						}
					}
				}
				else
				{
					if (dy > 0)
					{
						if (absDy > absDx)
						{
							fraction = absDx * 1024 / absDy * 15 / 1024;
							direction = 4;
						}
						else
						{
							if (absDy < absDx)
							{
								fraction = 15 - absDy * 1024 / absDx * 15 / 1024;
								direction = 5;
							}
							else
							{
								fraction = 79;
								direction = 0;
							}
						}
					}
					else
					{
						direction = 0;
						fraction = 95;
					}
				}
			}
			else
			{
				direction = 0;
				if (dy < 0)
				{
					fraction = 0;
				}
				else
				{
					fraction = 63;
				}
			}
		}
		direction *= 16;
		direction += fraction;
		if (direction < 0)
		{
			direction += 128;
		}
		if (direction >= 128)
		{
			direction -= 128;
		}
		return direction;
	}
}
