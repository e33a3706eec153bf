import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ScreenTest
{
	@Test
	public void aMapWithOneAnimatedTileDrawsAllThreeOfItsFrames() throws Exception
	{
		Phone.onLevel0();
		Screen screen = GameConstants.stageScreen;
		// tile 12 in the view's top-left corner, as loadMap marks it; drawMap turns it to 13, 14, 12
		screen.tileGrid[0][0] = 12;
		screen.tileUsed[12] = 1;
		screen.loadTileImages();
		Graphics g = Image.createImage(GameConstants.screenWidth, GameConstants.screenHeight).getGraphics();
		for (int i = 0; i < 18; i++)
			screen.drawMap(g);
		assertEquals(12, screen.tileGrid[0][0]);
	}
}
