import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import static org.junit.Assert.assertTrue;

/**
 * Starts the MIDlet as MicroEmulator's headless host starts it (once in a test JVM; surefire gives
 * each test class its own) and drives its canvas by keys and commands.
 */
class Phone
{
	interface Condition
	{
		boolean holds();
	}

	static void start() throws Exception
	{
		if (GameConstants.storage == null)
		{
			Thread host = new Thread(new Runnable()
			{
				public void run()
				{
					org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "ampe" });
				}
			});
			host.setDaemon(true);
			host.start();
		}
		waitFor(20000, new Condition() { public boolean holds() { return GameConstants.titleScreen != null && GameConstants.titleScreen.state == 1; } });
		// the splash frame that set state 1 clears the fire key after it
		ticks(2);
	}

	static Controls canvas()
	{
		return GameConstants.storage;
	}

	static void waitFor(long millis, Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	static void ticks(int count) throws Exception
	{
		Thread.sleep(count * GameConstants.frameDelay + 20);
	}

	static void hold(int action)
	{
		canvas().keyPressed(canvas().getKeyCode(action));
	}

	static void release(int action)
	{
		canvas().keyReleased(canvas().getKeyCode(action));
	}

	/** A press the loop sees for three ticks, then a release. */
	static void tap(int action) throws Exception
	{
		hold(action);
		ticks(3);
		release(action);
		ticks(1);
	}

	static void command(Command command)
	{
		canvas().commandAction(command, canvas());
	}

	static Vector commands() throws Exception
	{
		Method method = Displayable.class.getDeclaredMethod("getCommands");
		method.setAccessible(true);
		return (Vector)method.invoke(canvas());
	}

	/** The colour at x, y of one frame painted as the host paints it. */
	static int pixel(int x, int y) throws Exception
	{
		return frame()[y * GameConstants.screenWidth + x] & 0xFFFFFF;
	}

	/** One frame painted as the host paints it. */
	static int[] frame()
	{
		Image image = Image.createImage(GameConstants.screenWidth, GameConstants.screenHeight);
		Graphics g = image.getGraphics();
		canvas().paint(g);
		int[] rgb = new int[GameConstants.screenWidth * GameConstants.screenHeight];
		image.getRGB(rgb, 0, GameConstants.screenWidth, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		return rgb;
	}

	/** From the title menu, the first entry and then fire once loaded. */
	static void startRun() throws Exception
	{
		GameConstants.titleScreen.menuSelection = 0;
		tap(Canvas.FIRE);
		waitFor(10000, new Condition() { public boolean holds() { return GameConstants.pendingReload; } });
		tap(Canvas.FIRE);
		waitFor(5000, new Condition() { public boolean holds() { return GameConstants.mode == GameConstants.MODE_GAME && !GameConstants.busy; } });
	}

	/** For the rule tests: level 0 loaded as a run loads it, the pool empty, the view at 0, 0. */
	static void onLevel0() throws Exception
	{
		start();
		GameConstants.engine.images.loadForMask(0);
		GameConstants.stageScreen.loadMap("level0.map");
		Screen.scrollPosition.reset();
		GameConstants.engine.clearUnits();
		GameConstants.vulnerable = 1;
		GameConstants.livesLeft = 3;
		GameConstants.points = 0;
	}

	/** Puts an actor of the type into the slot at map pixel x, y, standing still. */
	static Actor spawn(int group, int slot, int type, int x, int y)
	{
		Actor actor = GameConstants.engine.cells[group][slot];
		actor.initialize(x - GameConstants.screenWidth / 2, y - GameConstants.screenHeight / 2, (byte)0, (byte)0, (byte)0, (byte)type, 2, 0, (byte)-1, (byte)-1, (byte)slot);
		return actor;
	}

	static Actor player()
	{
		return GameConstants.engine.cells[0][0];
	}

	static int alive(int group)
	{
		int count = 0;
		for (int slot = 0; slot < GameConstants.groupSize; slot++)
			if ((group != 0 || slot == 0) && GameConstants.engine.cells[group][slot].alive != 0)
				count++;
		return count;
	}
}
