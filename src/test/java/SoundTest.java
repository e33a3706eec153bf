import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SoundTest
{
	Sound layer;

	@Before
	public void level0() throws Exception
	{
		Phone.onLevel0();
		layer = GameConstants.soundPlayer;
		layer.load("adder0.ame");
	}

	void viewAt(int x)
	{
		Screen.scrollPosition.coords[0] = x * 16;
		layer.collideObjects(0);
		layer.processObjects();
	}

	@Test
	public void objectsSpawnAsTheyComeIntoViewAndRespawnOnlyWhereTheirTypeSaysSo()
	{
		// level 0: bar pickups at 180 and 195, a heart at 210 and an enemy at 285 (map pixels)
		viewAt(0);
		assertEquals(1, Phone.alive(5));
		assertEquals(0, Phone.alive(1));
		viewAt(100);
		assertEquals(3, Phone.alive(5));
		assertEquals(1, Phone.alive(1));
		// all out of view and gone: the enemy (enabled 1) may spawn again, the pickups (2) not
		GameConstants.engine.clearUnits();
		viewAt(0);
		viewAt(100);
		assertEquals(0, Phone.alive(5));
		assertEquals(1, Phone.alive(1));
	}

	@Test
	public void aRecordOfTypeZeroIsMarkedAsSpawnedLikeAnyOther()
	{
		// the pickup at 180 as type 0: it spawns once and stays gone while in view
		ActorData player = GameConstants.engine.tileTypes[0];
		GameConstants.engine.tileTypes[0] = GameConstants.engine.tileTypes[4];
		layer.objectData[0] = 0;
		viewAt(0);
		assertEquals(1, Phone.alive(5));
		GameConstants.engine.clearUnits();
		viewAt(0);
		assertEquals(0, Phone.alive(5));
		GameConstants.engine.tileTypes[0] = player;
	}
}
