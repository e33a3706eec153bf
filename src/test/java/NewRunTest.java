/*
 * Starts a new run from menu entry 0 and checks the load: loadProgress rises while busy and stops
 * at 100, then the loop stays busy with the full bar and the scroll at 0 until fire starts the run
 * with one player and three lives.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NewRunTest
{
	@Test
	public void aNewRunLoadsStepByStepWithABarThenFireStartsIt() throws Exception
	{
		Phone.start();
		GameConstants.titleScreen.menuSelection = 0;
		Phone.hold(Canvas.FIRE);
		Phone.waitFor(2000, new Phone.Condition() { public boolean holds() { return GameConstants.busy && GameConstants.loadProgress > 0; } });
		Phone.release(Canvas.FIRE);
		Phone.waitFor(5000, new Phone.Condition() { public boolean holds() { return GameConstants.loadProgress == 100; } });
		// loaded, it waits for fire with the full bar under the level's name
		Phone.ticks(3);
		assertTrue(GameConstants.busy);
		// x = screenWidth - 10 lies in the fill only when the bar is nearly full, and y is three
		// rows below its top.
		assertEquals(GameConstants.highlightColor, Phone.pixel(GameConstants.screenWidth - 10, GameConstants.screenHeight / 2 + 3));
		assertEquals(0, Screen.scrollPosition.coords[0]);
		Phone.tap(Canvas.FIRE);
		assertEquals(GameConstants.MODE_GAME, GameConstants.mode);
		assertFalse(GameConstants.busy);
		assertEquals(1, Phone.alive(0));
		assertEquals(3, GameConstants.livesLeft);
	}
}
