import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActorTest
{
	Battlefield engine;

	@Before
	public void level0() throws Exception
	{
		Phone.onLevel0();
		engine = GameConstants.engine;
	}

	boolean keptAfterAStepAt(int shape, int x, int y)
	{
		engine.tileTypes[1].shape = (byte)shape;
		Actor shot = Phone.spawn(2, 0, 1, x, y);
		shot.stepAxis(0);
		return shot.alive == 1;
	}

	@Test
	public void actorsLeavingTheViewAreCulledByTheirShape()
	{
		// a 6-pixel shot: shape 1 culls 8 pixels past either side, shape 2 22 pixels past
		assertTrue(keptAfterAStepAt(1, 176 + 10, 88));
		assertTrue(!keptAfterAStepAt(1, 176 + 20, 88));
		assertTrue(keptAfterAStepAt(2, 176 + 20, 88));
		assertTrue(!keptAfterAStepAt(2, -40, 88));
		assertTrue(!keptAfterAStepAt(1, 88, -20));
		// shapes 5 and 6 look at x only, 3 and 4 at y only, 0 never culls
		assertTrue(keptAfterAStepAt(5, 88, -20));
		assertTrue(!keptAfterAStepAt(6, -40, 88));
		assertTrue(keptAfterAStepAt(3, -40, 88));
		assertTrue(!keptAfterAStepAt(4, 88, 176 + 40));
		assertTrue(keptAfterAStepAt(0, -400, 400));
		engine.tileTypes[1].shape = 1;
		// a step on y alone culls against the view's height, here 100
		int height = Screen.mapHeight;
		Screen.mapHeight = 100;
		Actor shot = Phone.spawn(2, 0, 1, 88, 88 + 70);
		shot.stepAxis(2);
		Screen.mapHeight = height;
		assertEquals(0, shot.alive);
	}

	@Test
	public void aTypeWithTwoSpawnSlotsFiresEachOnceAndAPingPongOfOneFrameStaysOnIt()
	{
		TileInfo[] slots = engine.tileTypes[2].frames;
		slots[0].triggerType = 5;
		slots[1].triggerType = 5;
		slots[1].nextType = 3;
		Phone.spawn(1, 0, 2, 100, 50);
		slots[0].triggerType = 0;
		slots[1].triggerType = 0;
		slots[1].nextType = 0;
		assertEquals(2, Phone.alive(3));
		// a shot whose state 0 plays forward and back over frame 0 alone
		ActorData shotType = engine.tileTypes[1];
		shotType.behaviorKind[0] = 4;
		shotType.maxFrame[0] = 0;
		Actor shot = Phone.spawn(2, 0, 1, 100, 50);
		for (int i = 0; i < 6; i++)
			shot.updateFrame();
		shotType.behaviorKind[0] = 1;
		shotType.maxFrame[0] = 1;
		assertEquals(0, shot.frame);
	}

	@Test
	public void aTypeThatFollowsButIsGivenNoLinkMovesOnItsOwn()
	{
		engine.tileTypes[1].follow = 1;
		Actor shot = Phone.spawn(2, 0, 1, 100, 50);
		shot.update();
		engine.tileTypes[1].follow = 0;
		assertEquals(1, shot.alive);
	}

	@Test
	public void solidTilesCarryAndHurtingTilesCost() throws Exception
	{
		// level 0: ground from row 8, spikes on the ground at columns 15 and 16 and floating at 12
		assertEquals(2, Phone.spawn(2, 0, 1, 5 * 16 + 4, 8 * 16 + 4).classifyTile());
		assertEquals(1, Phone.spawn(2, 0, 1, 15 * 16 + 12, 8 * 16 + 12).classifyTile());
		assertEquals(1, Phone.spawn(2, 0, 1, 12 * 16 + 4, 6 * 16 + 4).classifyTile());
		assertEquals(0, Phone.spawn(2, 0, 1, 5 * 16 + 4, 7 * 16 + 4).classifyTile());
		// the player falling onto the ground is lifted to stand on it
		Actor player = Phone.spawn(0, 0, 0, 88, 120);
		assertTrue(player.handleContact());
		assertEquals(117, player.pos[1] / 16 + 88);
		// standing on spikes costs a life, but not right after the last one
		Actor onSpikes = Phone.spawn(0, 0, 0, 15 * 16 + 8, 117);
		GameConstants.vulnerable = 0;
		onSpikes.handleContact();
		assertEquals(3, GameConstants.livesLeft);
		GameConstants.vulnerable = 1;
		onSpikes.handleContact();
		assertEquals(2, GameConstants.livesLeft);
		// other collidable actors that run into spikes die
		engine.tileTypes[1].flags = 4;
		Actor shot = Phone.spawn(2, 0, 1, 12 * 16 + 8, 6 * 16 + 8);
		shot.moveAndCollide();
		assertEquals(0, shot.alive);
		engine.tileTypes[1].flags = 0;
	}

	int timedEventsIn(int calls, int ammo)
	{
		GameConstants.ammo = (byte)ammo;
		engine.clearUnits();
		Actor enemy = Phone.spawn(1, 0, 2, 100, 50);
		for (int i = 0; i < calls; i++)
			enemy.triggerEvents(1);
		return Phone.alive(3);
	}

	@Test
	public void ammoHalvesOrDoublesTheIntervalOfTimedEvents()
	{
		// the enemy's second slot as a timed event every 10 calls, scaled by ammo (flag 2)
		TileInfo slot = engine.tileTypes[2].frames[1];
		slot.triggerType = 1;
		slot.nextType = 3;
		slot.flags = 2;
		slot.interval = 10;
		assertEquals(2, timedEventsIn(20, 0));
		assertEquals(4, timedEventsIn(20, 1));
		assertEquals(1, timedEventsIn(20, 2));
		slot.triggerType = 0;
		GameConstants.ammo = 0;
	}
}
