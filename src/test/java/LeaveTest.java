/*
 * Plays a level for ten ticks, leaves it with mainSlot and checks that the menu offers continue
 * with only the exit command, that the scroll stands still in the menu, and that fire on entry 0
 * goes on with the same run on level 0.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LeaveTest
{
	@Test
	public void theMenuCommandLeavesTheRunAndTheFirstEntryContinuesIt() throws Exception
	{
		Phone.start();
		Phone.startRun();
		Phone.ticks(10);
		Phone.command(Phone.canvas().mainSlot);
		Phone.ticks(1);
		assertEquals(GameConstants.MODE_MENU, GameConstants.mode);
		assertTrue(GameConstants.titleScreen.continueAvailable);
		assertTrue(Phone.commands().contains(Phone.canvas().menuSlot));
		assertFalse(Phone.commands().contains(Phone.canvas().mainSlot));
		final int left = Screen.scrollPosition.coords[0];
		Phone.ticks(5);
		assertEquals(left, Screen.scrollPosition.coords[0]);
		// continue: the same run goes on from where it was
		assertEquals(0, GameConstants.titleScreen.menuSelection);
		Phone.tap(Canvas.FIRE);
		assertEquals(GameConstants.MODE_GAME, GameConstants.mode);
		assertFalse(GameConstants.titleScreen.continueAvailable);
		assertTrue(Phone.commands().contains(Phone.canvas().mainSlot));
		assertTrue(Screen.scrollPosition.coords[0] > left);
		// Moved on, but by less than ten ticks at 32 a tick, so the run continued from where it
		// stopped rather than starting over.
		assertTrue(Screen.scrollPosition.coords[0] < left + 10 * 32);
		assertEquals(0, GameConstants.levelNumber);
		assertEquals(1, Phone.player().alive);
	}
}
