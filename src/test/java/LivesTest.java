/*
 * Walks the player right into the spikes: a hit costs one life and leaves the player alive,
 * invulnerable and still in the run, while a hit with one life left returns to the menu on level 0
 * with the exit command and without mainSlot.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LivesTest
{
	@Test
	public void aHitCostsALifeAndRestartsThePlayerAndNoneLeftEndsTheRun() throws Exception
	{
		Phone.start();
		Phone.startRun();
		assertEquals(3, GameConstants.livesLeft);
		// walking right runs into the spikes
		Phone.hold(Canvas.RIGHT);
		Phone.waitFor(5000, new Phone.Condition() { public boolean holds() { return GameConstants.livesLeft == 2; } });
		Phone.release(Canvas.RIGHT);
		assertEquals(1, Phone.player().alive);
		assertEquals(0, GameConstants.vulnerable);
		assertEquals(GameConstants.MODE_GAME, GameConstants.mode);
		// with one life left, the next hit ends the run
		GameConstants.livesLeft = 1;
		// Waits for invulnerability from the first hit to wear off, or the second hit would be
		// ignored.
		Phone.waitFor(3000, new Phone.Condition() { public boolean holds() { return GameConstants.vulnerable == 1; } });
		Phone.hold(Canvas.RIGHT);
		Phone.waitFor(5000, new Phone.Condition() { public boolean holds() { return GameConstants.mode == GameConstants.MODE_MENU; } });
		Phone.release(Canvas.RIGHT);
		assertEquals(0, GameConstants.levelNumber);
		assertTrue(Phone.commands().contains(Phone.canvas().menuSlot));
		assertTrue(!Phone.commands().contains(Phone.canvas().mainSlot));
	}
}
