import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest
{
	@Test
	public void theHostStartsTheMidletIntoTheTitleMenuWithTheSettingsOfGameAme() throws Exception
	{
		Phone.start();
		// game.ame: 2 levels, 20 ticks a second, 4 states and 2 event slots an object type
		assertEquals(2, GameConstants.levelCount);
		assertEquals(50, GameConstants.frameDelay);
		assertEquals(48, GameConstants.walkSpeed);
		assertEquals(4, GameConstants.stateCount);
		assertEquals(2, GameConstants.eventCount);
		assertEquals(2 * 9 + 4 * 6 + 25, GameConstants.recordSize);
		assertEquals(0xFFC800, GameConstants.highlightColor);
		// level0.map's view is 176 wide, a byte that reads as -80
		assertEquals(176, Screen.mapWidth);
		// the splash was shown once and dropped; the menu offers exit
		assertNull(GameConstants.titleScreen.logoImage);
		assertSame(GameConstants.storage, javax.microedition.lcdui.Display.getDisplay(Phone.canvas().midlet).getCurrent());
		assertTrue(Phone.commands().contains(Phone.canvas().menuSlot));
		assertEquals(GameConstants.MODE_MENU, GameConstants.mode);
	}
}
