/**
 * Where a script stands: the index of its next command and the ticks it has waited there.
 */
class Layout
{
	int command;
	int wait;

	public void reset()
	{
		command = 0;
		wait = 0;
	}
}
