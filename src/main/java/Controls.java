/*
 * Runs the whole game on one canvas. The constructor fills the shared fonts, heights and colour in
 * GameConstants and builds the subsystems in a fixed order. run() is the loop thread: each frame
 * it advances loading, updates the title menu or ticks the run, then repaints and sleeps off the
 * rest of the frame. paint() picks among the same three views by the same flags, busy first and
 * then mode. Key events only write held flags into GameConstants for the run to read, and soft
 * commands switch menu and run, pause and resume, or request the exit that the loop carries out.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's canvas, loop and soft keys. It builds the scenes, runs one tick every
 * GameConstants.frameDelay ms (loading, the title menu or a run) and paints the same three.
 * Keys set the held flags by game action; fire is firePressed.
 */
public class Controls extends Canvas implements Runnable, CommandListener
{
	/**
	 * mainSlot leaves a run for the menu, soundSlot pauses and stageSlot resumes (the two swap
	 * places on screen), menuSlot exits, and subSlot returns from a title sub-screen.
	 */
	Command mainSlot, soundSlot, stageSlot, menuSlot, subSlot;
	/**
	 * Set by the exit command on the UI thread and read by the loop, so the MIDlet ends from the
	 * loop thread at its next frame; destroyed then stops the loop and is what the tests poll.
	 */
	boolean exitFlag = false;
	boolean destroyed = false;
	MIDlet midlet;
	Thread thread;
	/**
	 * Holds the frame's start time first, then is reused for the milliseconds left to sleep.
	 */
	long tickStart;

	public Controls(Display display)
	{
		// Set before any subsystem is built, so GameConstants already holds this canvas while they
		// are constructed.
		GameConstants.storage = this;
		GameConstants.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		GameConstants.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		GameConstants.lineHeight = GameConstants.smallFont.getHeight();
		GameConstants.rowHeight = GameConstants.titleFont.getHeight();
		// The highlight colour is the first three bytes of colorTable, red, green and blue.
		GameConstants.highlightColor = ((GameConstants.colorTable[0] & 0xFF) << 16) | ((GameConstants.colorTable[1] & 0xFF) << 8) | (GameConstants.colorTable[2] & 0xFF);
		// Each constructor registers itself; GameScreen needs the scripts and the objects, and
		// TitleScreen needs GameScreen.
		new AngleTable();
		new ScriptManager();
		new Screen();
		new Battlefield();
		new Sound();
		new PlayerController();
		new GameScreen();
		new TitleScreen();
		// The labels come from TitleScreen, so it must exist first; no command is added here,
		// setSlot adds each when the mode needs it.
		mainSlot = new Command(GameConstants.titleScreen.titleLabel, Command.SCREEN, 1);
		soundSlot = new Command(GameConstants.titleScreen.sceneLabel, Command.SCREEN, 2);
		stageSlot = new Command(GameConstants.titleScreen.newGameLabel, Command.SCREEN, 2);
		menuSlot = new Command(GameConstants.titleScreen.exitLabel, Command.EXIT, 1);
		subSlot = new Command(GameConstants.titleScreen.backLabel, Command.BACK, 1);
		setCommandListener(this);
	}

	public void setMidlet(MIDlet midlet)
	{
		this.midlet = midlet;
	}

	public void setThread(Thread thread)
	{
		this.thread = thread;
	}

	public void setSlot(Command command)
	{
		addCommand(command);
	}

	public void clearSlot(Command command)
	{
		removeCommand(command);
	}

	/**
	 * These only flip pausedFlag: the loop skips tick() while it is set, but loading and the title
	 * menu still update.
	 */
	public void pause()
	{
		GameConstants.pausedFlag = true;
	}

	public void resume()
	{
		GameConstants.pausedFlag = false;
	}

	public void run()
	{
		while (!destroyed)
		{
			tickStart = System.currentTimeMillis();
			// Checked before any update, so a requested exit ends the loop at the start of the
			// next frame with no further work.
			if (exitFlag)
			{
				destroyed = true;
				midlet.notifyDestroyed();
				return;
			}
			// Loading wins over mode: while busy, each frame adds advance()'s return to
			// loadProgress, which paint() draws as a percentage.
			if (GameConstants.busy)
			{
				GameConstants.loadProgress += GameConstants.gameScreen.advance(GameConstants.levelNumber);
			}
			else if (GameConstants.mode == GameConstants.MODE_MENU)
			{
				GameConstants.titleScreen.update();
			}
			else if (!GameConstants.pausedFlag)
			{
				tick();
			}
			repaint();
			serviceRepaints();
			// Sleep only what is left of the frame: with a delay of 50 ms and 12 ms of work it
			// sleeps 38; work longer than the delay gives a negative value, no sleep and no
			// catching up.
			tickStart = GameConstants.frameDelay - (System.currentTimeMillis() - tickStart);
			try
			{
				if (tickStart > 0)
					Thread.sleep(tickStart);
			}
			catch (InterruptedException e) {}
		}
	}

	// One tick of a run.
	void tick()
	{
		// Input and timers run first, then the scene script, which may move the scroll and spawn;
		// the scroll is clamped right after that, before objects collide and update.
		GameConstants.inputHandler.handleInput();
		GameConstants.inputHandler.tickStatus();
		GameConstants.inputHandler.tickTimers();
		GameConstants.sceneLoader.mainScript.update(null);
		Screen.clampScroll();
		GameConstants.soundPlayer.collideObjects(0);
		GameConstants.soundPlayer.processObjects();
		GameConstants.engine.updateAll();
		GameConstants.gameScreen.tick();
		GameConstants.runTicks++;
		// After levelDone is set the run keeps ticking until runTicks reaches endTick, and only
		// then restarts.
		if (GameConstants.levelDone && GameConstants.runTicks >= GameConstants.endTick)
			GameConstants.gameScreen.restart();
	}

	protected void paint(Graphics g)
	{
		g.setFont(GameConstants.titleFont);
		if (GameConstants.busy)
		{
			GameConstants.stageScreen.clearScreen(g);
			GameConstants.gameScreen.drawLevelName(g, GameConstants.levelNumber);
			// The bar fills to loadProgress percent.
			g.setColor(GameConstants.highlightColor);
			// With a width of 176 the outline spans x 8 to 167, and at 100 percent the fill is
			// (176 - 16) = 160 pixels wide over the same span; at 50 it is 80.
			g.drawRect(8, GameConstants.screenHeight / 2, GameConstants.screenWidth - 17, 6);
			g.fillRect(8, GameConstants.screenHeight / 2, (GameConstants.screenWidth - 16) * GameConstants.loadProgress / 100, 7);
		}
		else if (GameConstants.mode == GameConstants.MODE_MENU)
		{
			GameConstants.titleScreen.render(g);
		}
		else
		{
			GameConstants.stageScreen.drawMap(g);
			GameConstants.engine.render(g);
			GameConstants.gameScreen.drawHud(g);
		}
	}

	protected void keyPressed(int keyCode)
	{
		// Every press sets its flag, even in the menu or while loading, but only releases during a
		// run clear it; fire in an unpaused run also calls showControls().
		setHeld(getGameAction(keyCode), true);
		if (getGameAction(keyCode) == FIRE && inRun() && !GameConstants.pausedFlag)
			GameConstants.gameScreen.showControls();
	}

	protected void keyReleased(int keyCode)
	{
		if (inRun())
			setHeld(getGameAction(keyCode), false);
	}

	boolean inRun()
	{
		// The title menu and the loading screen both count as outside a run.
		return GameConstants.mode == GameConstants.MODE_GAME && !GameConstants.busy;
	}

	void setHeld(int action, boolean held)
	{
		// Other actions are ignored, including 0, which getGameAction returns for a key with no
		// game action.
		if (action == LEFT)
			GameConstants.leftHeld = held;
		else if (action == RIGHT)
			GameConstants.rightHeld = held;
		else if (action == UP)
			GameConstants.upHeld = held;
		else if (action == DOWN)
			GameConstants.downHeld = held;
		else if (action == FIRE)
			GameConstants.firePressed = held;
	}

	public void commandAction(Command command, Displayable displayable)
	{
		// Exit only raises the flag; the loop thread calls notifyDestroyed.
		if (command == menuSlot)
		{
			exitFlag = true;
		}
		else if (command == subSlot)
		{
			// back from the options or the help
			GameConstants.titleScreen.state = 1;
			clearSlot(subSlot);
		}
		else if (command == mainSlot)
		{
			// The run stays as it is; the menu's first entry continues it.
			resume();
			// resume() first, so pausedFlag is clear when the menu's continue returns to the run;
			// removing stageSlot when it is not shown is ignored by removeCommand.
			clearSlot(mainSlot);
			clearSlot(soundSlot);
			clearSlot(stageSlot);
			setSlot(menuSlot);
			GameConstants.titleScreen.continueAvailable = true;
			GameConstants.mode = GameConstants.MODE_MENU;
		}
		else if (command == soundSlot)
		{
			// Pausing swaps the pause command for the resume one, and resuming swaps them back.
			pause();
			clearSlot(soundSlot);
			setSlot(stageSlot);
		}
		else if (command == stageSlot)
		{
			resume();
			clearSlot(stageSlot);
			setSlot(soundSlot);
		}
	}
}
