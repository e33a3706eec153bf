/*
 * Checks that the exit soft command makes the loop set destroyed and that the MIDlet is then no
 * longer the emulator's current one.
 */
import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class ExitCommandTest
{
	@Test
	public void theExitCommandEndsTheMidlet() throws Exception
	{
		Phone.start();
		Phone.command(Phone.canvas().menuSlot);
		Phone.waitFor(2000, new Phone.Condition() { public boolean holds() { return Phone.canvas().destroyed; } });
		Phone.ticks(2);
		assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof ampe);
	}
}
