/**
 * Caches 16 image frames per character, each in an ImageHolder created once, and loads or frees a
 * character's whole frame set together. refreshSprites picks characters through the types of
 * GameState.spriteManager and loads each from /chars/img<character>a<frame>.png, while unloadAll
 * drops every image. The loaded flags keep a set from loading twice.
 */
public class SpriteCache
{
	int charIndex;
	int frame;
	int mask;
	int matched;
	int[] masks = 
	{
		1, 2, 4, 8, 16, 32, 64,
		1, 2, 4, 8, 16, 32, 64
	};
	boolean[] needed = new boolean[GameState.charCount];
	boolean[] loaded = new boolean[GameState.charCount];
	ImageHolder[][] sprites = new ImageHolder[GameState.charCount][16];

	public SpriteCache()
	{
		charIndex = 0;
		while (charIndex < GameState.charCount)
		{
			loaded[charIndex] = false;
			frame = 0;
			while (frame < 16)
			{
				sprites[charIndex][frame] = new ImageHolder();
				frame++;
			}
			charIndex++;
		}
	}

	public void unloadAll()
	{
		charIndex = 0;
		while (charIndex < GameState.charCount)
		{
			loaded[charIndex] = false;
			frame = 0;
			while (frame < 16)
			{
				sprites[charIndex][frame].image = null;
				frame++;
			}
			System.gc();
			charIndex++;
		}
	}

	// Loads the sprites of every character whose state matches the group's bit and frees the rest.
	public void refreshSprites(int group)
	{
		// group must be 0..13. Because masks repeats the bits 1..64, groups 0..6 test crossState
		// and groups 7..13 test eventTimers; for example, group 9 tests bit 4 of eventTimers.
		mask = masks[group];
		frame = 0;
		// Here frame counts characters, not frames.
		while (frame < GameState.charCount)
		{
			needed[frame] = false;
			frame++;
		}
		frame = 0;
		while (frame < GameState.typeCount)
		{
			if (GameState.spriteManager.types[frame] != null)
			{
				if (group >= 7)
				{
					matched = GameState.spriteManager.types[frame].eventTimers & mask;
				}
				else
				{
					matched = GameState.spriteManager.types[frame].crossState & mask;
				}
				if (matched == mask)
				{
					// A type qualifies only if it has every bit of the mask, and its motion value
					// is the character index it marks.
					needed[GameState.spriteManager.types[frame].motion] = true;
				}
			}
			frame++;
		}
		frame = 0;
		while (frame < GameState.charCount)
		{
			if (needed[frame])
			{
				if (!loaded[frame])
				{
					charIndex = 0;
					while (charIndex < 16)
					{
						sprites[frame][charIndex].loadImage(new StringBuffer().append("/chars/img").append(frame).append("a").append(charIndex).append(".png").toString());
						charIndex++;
					}
					loaded[frame] = true;
				}
			}
			else
			{
				if (loaded[frame])
				{
					charIndex = 0;
					while (charIndex < 16)
					{
						sprites[frame][charIndex].image = null;
						charIndex++;
					}
					loaded[frame] = false;
					System.gc();
				}
			}
			frame++;
		}
		System.gc();
	}
}
