/*
 * Tests scripts on level 0: a behaviour script that moves, turns and fires an enemy, aiming
 * straight up or down, an actor whose script file is absent staying unchanged, and the scene
 * script scrolling and then ending the level.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PainterTest
{
	@Before
	public void level0() throws Exception
	{
		Phone.onLevel0();
	}

	@Test
	public void aBehaviourScriptMovesTurnsAndFiresItsActor()
	{
		// object3.ame: move left at speed 8, wait 20, turn 64, wait 20, fire slot 0, turn 64, again
		Actor enemy = Phone.spawn(1, 0, 2, 100, 50);
		enemy.behavior = 3;
		int x = enemy.pos[0];
		// The first update runs the move and moves the actor by its speed in the same tick.
		enemy.update();
		assertEquals(96, enemy.angle);
		assertEquals(8, enemy.speed);
		assertEquals(x - 8, enemy.pos[0]);
		for (int i = 0; i < 20; i++)
			enemy.update();
		assertEquals(32, enemy.angle);
		assertEquals(0, Phone.alive(3));
		for (int i = 0; i < 21; i++)
			enemy.update();
		// the shot flies the way the enemy went, and the enemy turns back
		assertEquals(1, Phone.alive(3));
		assertEquals(32, GameConstants.engine.cells[3][0].angle);
		assertEquals(96, enemy.angle);
	}

	@Test
	public void aimingStraightUpOrDownOwesNothingToTheAimBefore()
	{
		// The slanted aims come first, so state left by an earlier call would show in the straight
		// results.
		AngleTable.directionBetween(0, 0, 20, 10);
		assertEquals(0, AngleTable.directionBetween(0, 0, 0, -10));
		AngleTable.directionBetween(0, 0, 20, 10);
		assertEquals(63, AngleTable.directionBetween(0, 0, 0, 10));
	}

	@Test
	public void withoutItsScriptFileAnActorStaysAsItIs()
	{
		Painter none = new Painter();
		// No such resource loads, so commands stay empty and update() runs no command.
		none.loadScript("/scripts/object39.ame");
		Actor player = Phone.spawn(0, 0, 0, 100, 117);
		none.update(player);
		assertEquals(12 * 16, player.pos[0]);
		assertEquals(0, player.angle);
		assertEquals(0, player.speed);
		assertEquals(0, player.anim.command);
	}

	@Test
	public void theSceneScriptScrollsThenEndsTheLevelAfterItsWait()
	{
		// level0.ame: step 32 a tick, wait 100 ticks, spawn type 40 (the level's end)
		Painter scene = GameConstants.sceneLoader.mainScript;
		scene.loadScript("/scripts/level0.ame");
		scene.attach(GameConstants.stageScreen.cache, Screen.scrollPosition);
		GameConstants.levelDone = false;
		// Each update adds the step of 32; the wait holds through 100 updates, so the scroll is
		// 3200, and the 101st passes the wait and spawns type 40.
		for (int i = 0; i < 100; i++)
			scene.update(null);
		assertEquals(100 * 32, Screen.scrollPosition.coords[0]);
		assertFalse(GameConstants.levelDone);
		scene.update(null);
		assertTrue(GameConstants.levelDone);
		GameConstants.levelDone = false;
	}
}
