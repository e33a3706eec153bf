import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * One script, read whole from its file: commands of four bytes, code a b c, run in order until
 * one waits. The scene script runs with no actor and keeps its place in the Layout it is attached
 * to; a behaviour script runs on an actor and keeps its place in the actor's anim.
 *
 * 0 end: stays here
 * 1 wait: holds for a ticks, then goes on
 * 2 go to: goes on at command a
 * 3 move: an actor takes angle and heading a and speed b; the scene steps a, b (1/16 pixel a tick)
 * 4 turn: an actor's angle and heading turn by a
 * 5 aim: an actor's angle and heading point at the player
 * 6 state: an actor's setState(a)
 * 7 fire: an actor's fireSlot(a), its type's event slot a
 * 8 behaviour: an actor's setBehavior(a); the new script starts on the next tick
 * 9 spawn: type a at map tile b, c; types from 40 are commands, and 40 ends the level
 */
class Painter
{
	byte[] commands = new byte[0];
	Layout layout;
	Position position;
	Layout place;
	int index;
	int code;

	public void loadScript(String path)
	{
		commands = new byte[0];
		try
		{
			InputStream inputStream = getClass().getResourceAsStream(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			code = inputStream.read();
			while (code != -1)
			{
				bytes.write(code);
				code = inputStream.read();
			}
			inputStream.close();
			commands = bytes.toByteArray();
		}
		catch (Exception e) {}
	}

	public void attach(Layout layout, Position position)
	{
		this.layout = layout;
		this.position = position;
	}

	public void update(Actor actor)
	{
		place = layout;
		if (actor != null)
			place = actor.anim;
		while (place.command * 4 + 3 < commands.length)
		{
			index = place.command * 4;
			code = commands[index];
			if (code == 0)
				break;
			if (code == 1)
			{
				if (place.wait < commands[index + 1])
				{
					place.wait++;
					break;
				}
				place.wait = 0;
			}
			else if (code == 2)
			{
				place.command = commands[index + 1];
				continue;
			}
			else if (code == 3 && actor == null)
			{
				position.step[0] = commands[index + 1];
				position.step[1] = commands[index + 2];
			}
			else if (code == 3)
			{
				actor.angle = commands[index + 1];
				actor.heading = commands[index + 1];
				actor.speed = commands[index + 2];
			}
			else if (code == 4 && actor != null)
			{
				actor.angle += commands[index + 1];
				actor.heading += commands[index + 1];
			}
			else if (code == 5 && actor != null)
			{
				actor.angle = (byte)AngleTable.directionBetween(GameConstants.engine.cells[0][0].pos[0], GameConstants.engine.cells[0][0].pos[1], actor.pos[0], actor.pos[1]);
				actor.heading = actor.angle;
			}
			else if (code == 6 && actor != null)
				actor.setState(commands[index + 1]);
			else if (code == 7 && actor != null)
				actor.fireSlot(commands[index + 1]);
			else if (code == 8 && actor != null)
			{
				actor.setBehavior(commands[index + 1]);
				break;
			}
			else if (code == 9)
				GameConstants.engine.spawnUnitAtOffset(commands[index + 1], 0, 0, commands[index + 2] * Screen.tileSize, commands[index + 3] * Screen.tileSize, 0);
			place.command++;
		}
		if (actor == null)
		{
			position.coords[0] += position.step[0];
			position.coords[1] += position.step[1];
		}
	}
}
