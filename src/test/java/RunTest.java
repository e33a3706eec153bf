import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RunTest
{
	@Test
	public void aRunScrollsSpawnsAndPlaysUnderTheKeys() throws Exception
	{
		Phone.start();
		Phone.startRun();
		final Actor player = Phone.player();
		// the player stands on the ground, jumps and lands, walks and shoots
		Phone.ticks(4);
		final int ground = player.pos[1] >> 4;
		Phone.hold(Canvas.UP);
		Phone.waitFor(1000, new Phone.Condition() { public boolean holds() { return (player.pos[1] >> 4) < ground - 8; } });
		Phone.release(Canvas.UP);
		Phone.waitFor(2000, new Phone.Condition() { public boolean holds() { return (player.pos[1] >> 4) == ground && PlayerController.fallSpeed == 0; } });
		int x = player.pos[0];
		Phone.hold(Canvas.LEFT);
		Phone.ticks(4);
		Phone.release(Canvas.LEFT);
		assertTrue(player.pos[0] < x);
		Phone.hold(Canvas.FIRE);
		assertEquals(1, Phone.alive(2));
		Phone.release(Canvas.FIRE);
		// the scene script scrolls the map, and the object layer's pickups pass the player: points,
		// the second bar and a heart
		assertTrue(Screen.scrollPosition.coords[0] > 0);
		Phone.waitFor(5000, new Phone.Condition() { public boolean holds() { return GameScreen.spawnCount == 1; } });
		assertEquals(2, GameConstants.gameScreen.hits);
		assertEquals(15, GameConstants.points);
		// the enemy comes into view, runs its script and fires its event slot
		Phone.waitFor(5000, new Phone.Condition() { public boolean holds() { return Phone.alive(3) > 0; } });
		assertEquals(1, Phone.alive(1));
		assertEquals(3, GameConstants.livesLeft);
	}
}
