/*
 * Lets an idle run play out: level 0's scene script ends the level, level 1 loads to a full bar
 * and waits for fire, and after the last level the run returns to the title menu with level 0,
 * three lives and the exit command.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LevelEndTest
{
	@Test
	public void theSceneScriptEndsEachLevelAndTheLastReturnsToTheMenu() throws Exception
	{
		Phone.start();
		Phone.startRun();
		// the idle player lives on; level 0's script ends it and level 1 loads
		Phone.waitFor(15000, new Phone.Condition() { public boolean holds() { return GameConstants.levelNumber == 1 && GameConstants.pendingReload; } });
		assertTrue(GameConstants.busy);
		assertEquals(100, GameConstants.loadProgress);
		Phone.tap(Canvas.FIRE);
		assertFalse(GameConstants.busy);
		// A scroll near its start shows level 1 began fresh.
		assertTrue(Screen.scrollPosition.coords[0] < 10 * 32);
		// after the last level the run ends
		Phone.waitFor(15000, new Phone.Condition() { public boolean holds() { return GameConstants.mode == GameConstants.MODE_MENU; } });
		assertEquals(0, GameConstants.levelNumber);
		assertEquals(3, GameConstants.livesLeft);
		assertTrue(Phone.commands().contains(Phone.canvas().menuSlot));
	}
}
