/**
 * The scroll position: coords is the view's top-left on the map and step its move per tick, both
 * in 1/16 pixel.
 */
class Position
{
	int[] coords = new int[2];
	int[] step = new int[2];

	public void reset()
	{
		coords[0] = 0;
		coords[1] = 0;
		step[0] = 0;
		step[1] = 0;
	}
}
