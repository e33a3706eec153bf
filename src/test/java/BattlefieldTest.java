import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BattlefieldTest
{
	Battlefield engine;

	@Before
	public void level0() throws Exception
	{
		Phone.onLevel0();
		engine = GameConstants.engine;
	}

	@Test
	public void shotsAndEnemiesTradeTheirHitPoints() throws Exception
	{
		// 1 vs 2: an enemy (2 hit points) takes a player's shot (1) and the shot is spent
		Actor enemy = Phone.spawn(1, 0, 2, 100, 50);
		Actor shot = Phone.spawn(2, 0, 1, 100, 50);
		engine.resolveCombat(1, 0, 2, 0);
		assertEquals(1, enemy.hitPoints);
		assertEquals(1, enemy.alive);
		assertEquals(0, shot.alive);
		assertEquals(0, GameConstants.points);
		// 2 vs 1: an enemy shot spends itself on the enemy, which dies for its points
		Actor enemyShot = Phone.spawn(3, 0, 3, 100, 50);
		engine.resolveCombat(3, 0, 1, 0);
		assertEquals(0, enemyShot.alive);
		assertEquals(0, enemy.alive);
		assertEquals(10, GameConstants.points);
	}

	@Test
	public void thePlayerLosesALifeToEnemiesUnlessStillInvulnerable() throws Exception
	{
		Actor player = Phone.spawn(0, 0, 0, 100, 117);
		Actor enemy = Phone.spawn(1, 0, 2, 100, 117);
		// right after a hit the player ignores all but pickups
		GameConstants.vulnerable = 0;
		engine.resolveCombat(0, 0, 1, 0);
		assertEquals(2, enemy.hitPoints);
		assertEquals(3, GameConstants.livesLeft);
		// 1 vs 1: each loses a point; the player's one is gone, and it restarts with a life less
		GameConstants.vulnerable = 1;
		engine.resolveCombat(0, 0, 1, 0);
		assertEquals(1, enemy.hitPoints);
		assertEquals(2, GameConstants.livesLeft);
		assertEquals(1, player.alive);
		assertEquals(0, GameConstants.vulnerable);
		// 1 vs 2: an enemy shot costs the player a life too
		GameConstants.vulnerable = 1;
		Actor enemyShot = Phone.spawn(3, 0, 3, 100, 117);
		engine.resolveCombat(0, 0, 3, 0);
		assertEquals(0, enemyShot.alive);
		assertEquals(1, GameConstants.livesLeft);
	}

	@Test
	public void levelsFromSevenLoadTheImagesOfTypesMarkedInFollow()
	{
		// the enemy (image 2) marked for level 7; shot and enemy are marked for levels 0 and 1
		engine.tileTypes[2].follow = 1;
		engine.images.loadForMask(7);
		assertTrue(engine.images.loaded[2]);
		assertFalse(engine.images.loaded[1]);
		engine.tileTypes[2].follow = 0;
	}

	@Test
	public void pickupsAndPlatformsNeverHurt() throws Exception
	{
		Actor player = Phone.spawn(0, 0, 0, 100, 117);
		// 1 vs 3: a pickup is taken for its points and fills the second bar
		int bar = GameConstants.gameScreen.hits;
		Actor pickup = Phone.spawn(5, 0, 4, 100, 117);
		engine.resolveCombat(0, 0, 5, 0);
		assertEquals(0, pickup.alive);
		assertEquals(5, GameConstants.points);
		assertEquals(bar + 1, GameConstants.gameScreen.hits);
		// type 23 is a platform: the player lands 18 pixels above it, neither loses a point
		engine.tileTypes[23] = engine.tileTypes[2];
		Actor platform = Phone.spawn(1, 1, 23, 100, 117 + 12);
		PlayerController.jumpSpeed = 0;
		PlayerController.fallSpeed = 40;
		engine.resolveCombat(0, 0, 1, 1);
		assertEquals(platform.pos[1] - 18 * 16, player.pos[1]);
		assertEquals(0, PlayerController.fallSpeed);
		assertEquals(2, platform.hitPoints);
		assertEquals(3, GameConstants.livesLeft);
		// and a shot on a platform is neither spent nor does harm
		Actor shot = Phone.spawn(2, 0, 1, 100, 117 + 12);
		engine.resolveCombat(1, 1, 2, 0);
		assertEquals(1, shot.alive);
		assertEquals(2, platform.hitPoints);
		engine.tileTypes[23] = null;
		PlayerController.resetFlag = false;
	}
}
