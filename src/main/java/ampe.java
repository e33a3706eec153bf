/*
 * Starts the game as a MIDlet. startApp reads one-byte settings from /sets/game.ame into
 * GameConstants and derives the frame delay and record size. On the first start it creates the
 * Controls canvas, shows it and runs it on its own max-priority thread. After pauseApp, startApp
 * rereads the settings and resumes the same game instead. destroyApp only sets the game's
 * destroyed flag.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ampe extends MIDlet
{

    Controls game;
    Display display;
    Thread gameThread;
    boolean paused;

    public ampe()
    {
        paused = false;
    }

    public void startApp()
    {
        // Every setting is one signed byte in this fixed order, so a value above 127 arrives
        // negative.
        byte buffer[] = new byte[1];
        try
        {
            InputStream inputstream = getClass().getResourceAsStream("/sets/game.ame");
            inputstream.read(buffer, 0, 1);
            GameConstants.levelCount = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.ticksPerSecond = buffer[0];
            // This gives milliseconds per tick, for example 1000 / 20 = 50. A ticksPerSecond of 0 throws
            // here, and the catch skips the remaining settings.
            GameConstants.frameDelay = 1000 / GameConstants.ticksPerSecond;
            inputstream.read(buffer, 0, 1);
            GameConstants.speed = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.score = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.dirX = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.runState = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.walkState = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.idleState = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.fallState = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.walkSpeed = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.colorTable[0] = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.colorTable[1] = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.colorTable[2] = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.colorTable[3] = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.frameCount = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.stateCount = buffer[0];
            inputstream.read(buffer, 0, 1);
            GameConstants.eventCount = buffer[0];
            inputstream.close();
            // For example, 4 event slots and 3 states give 36 + 18 + 25 = 79.
            GameConstants.recordSize = GameConstants.eventCount * 9 + GameConstants.stateCount * 6 + 25;
        }
        catch(Exception exception) { }
        // This point is reached even when reading failed, with the later settings left as they
        // were. paused tells a resume apart from the first start.
        if(!paused)
        {
            display = Display.getDisplay(this);
            // Controls is both the displayed screen and the game thread's Runnable; it is given
            // this MIDlet and the thread before the thread starts.
            game = new Controls(display);
            display.setCurrent(game);
            game.setMidlet(this);
            gameThread = new Thread(game);
            game.setThread(gameThread);
            gameThread.setPriority(Thread.MAX_PRIORITY);
            gameThread.start();
        } else
        {
            game.resume();
            paused = false;
        }
    }

    public void pauseApp()
    {
        // game exists only after startApp has run once.
        game.pause();
        paused = true;
    }

    public void destroyApp(boolean unconditional)
        throws MIDletStateChangeException
    {
        // Nothing here waits for the game thread or frees resources.
        game.destroyed = true;
    }
}
