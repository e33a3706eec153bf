/*
 * Checks that fire on the title menu's entry 4, its exit entry, ends the MIDlet: the loop sets
 * destroyed and the emulator's current MIDlet is no longer an ampe.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class ExitTest
{
	@Test
	public void theMenusExitEntryEndsTheMidlet() throws Exception
	{
		Phone.start();
		GameConstants.titleScreen.menuSelection = 4;
		Phone.tap(Canvas.FIRE);
		Phone.waitFor(2000, new Phone.Condition() { public boolean holds() { return Phone.canvas().destroyed; } });
		Phone.ticks(2);
		assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof ampe);
	}
}
