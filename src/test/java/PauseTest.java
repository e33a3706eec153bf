/*
 * Checks pausing two ways: the pause command swaps to the resume command and freezes the scroll
 * until resumed, and the host's pauseApp and startApp stop and restart progress with the same loop
 * thread, still alive, and the same canvas in GameConstants.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PauseTest
{
	@Test
	public void pauseFreezesTheRunAndResumeGoesOnByCommandAndByTheHost() throws Exception
	{
		Phone.start();
		Phone.startRun();
		Controls canvas = Phone.canvas();
		Phone.command(canvas.soundSlot);
		Phone.ticks(1);
		assertTrue(Phone.commands().contains(canvas.stageSlot));
		assertFalse(Phone.commands().contains(canvas.soundSlot));
		int stopped = Screen.scrollPosition.coords[0];
		Phone.ticks(5);
		assertEquals(stopped, Screen.scrollPosition.coords[0]);
		Phone.command(canvas.stageSlot);
		Phone.ticks(3);
		assertTrue(Screen.scrollPosition.coords[0] > stopped);
		assertTrue(Phone.commands().contains(canvas.soundSlot));
		// the host pauses the MIDlet and starts it again: the same loop goes on
		ampe midlet = (ampe)canvas.midlet;
		Thread loop = midlet.gameThread;
		midlet.pauseApp();
		// One tick lets a frame already under way finish before the frozen position is read.
		Phone.ticks(1);
		stopped = Screen.scrollPosition.coords[0];
		Phone.ticks(5);
		assertEquals(stopped, Screen.scrollPosition.coords[0]);
		midlet.startApp();
		Phone.ticks(3);
		assertTrue(Screen.scrollPosition.coords[0] > stopped);
		assertSame(loop, midlet.gameThread);
		assertSame(canvas, GameConstants.storage);
		assertTrue(loop.isAlive());
	}
}
