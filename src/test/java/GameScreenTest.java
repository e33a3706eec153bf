import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameScreenTest
{
	@Test
	public void aFullSecondBarGivesALifeOnlyWhenTheFirstIsFullAndFourHeartsGiveTheBonus() throws Exception
	{
		Phone.start();
		GameScreen hud = GameConstants.gameScreen;
		// 24 bar pickups with all lives left: a life more, both bars full
		hud.hits = 0;
		hud.lives = 3;
		GameConstants.livesLeft = 3;
		for (int i = 0; i < 24; i++)
			hud.updateTimers(4, 0, 0, 0);
		assertEquals(0, hud.hits);
		assertEquals(4, hud.lives);
		assertEquals(4, GameConstants.livesLeft);
		// with a life lost, a full bar only refills the lives
		GameConstants.livesLeft = 2;
		for (int i = 0; i < 24; i++)
			hud.updateTimers(4, 0, 0, 0);
		assertEquals(4, hud.lives);
		assertEquals(4, GameConstants.livesLeft);
		// hearts count to four, then the bonus shows and the count starts again
		GameScreen.spawnCount = 0;
		GameConstants.canHit = false;
		for (int i = 0; i < 3; i++)
			hud.updateTimers(5, 0, 0, 0);
		assertFalse(GameConstants.canHit);
		hud.updateTimers(5, 0, 0, 0);
		assertTrue(GameConstants.canHit);
		assertEquals(0, GameScreen.spawnCount);
	}
}
