/*
 * Drives the title menu by taps on the emulated phone, each test starting on entry 0. It checks
 * the entry order both ways, the options screen (state 2) whose rows step ammo, armor and health
 * with wrapping, and the help screen (state 4) that scrolls within its lines. Both sub-screens
 * return to state 1 by fire or by the back command, which entering them adds and returning
 * removes.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest
{
	TitleScreen menu;

	@Before
	public void toTheTitleMenu() throws Exception
	{
		Phone.start();
		menu = GameConstants.titleScreen;
		menu.menuSelection = 0;
	}

	@Test
	public void leftAndRightStepThroughTheEntriesSkippingTwoAndWrapping() throws Exception
	{
		// Entry 2 is never selected: right goes 0, 1, 3, 4 and wraps to 0, left walks the same
		// path back.
		int[] right = { 1, 3, 4, 0 };
		for (int i = 0; i < right.length; i++)
		{
			Phone.tap(Canvas.RIGHT);
			assertEquals(right[i], menu.menuSelection);
		}
		int[] left = { 4, 3, 1, 0 };
		for (int i = 0; i < left.length; i++)
		{
			Phone.tap(Canvas.LEFT);
			assertEquals(left[i], menu.menuSelection);
		}
	}

	@Test
	public void optionsPickARowStepItsValueBothWaysAndReturn() throws Exception
	{
		GameConstants.ammo = 0;
		GameConstants.armor = 0;
		GameConstants.health = 0;
		Phone.tap(Canvas.RIGHT);
		Phone.tap(Canvas.FIRE);
		assertEquals(2, menu.state);
		assertTrue(Phone.commands().contains(Phone.canvas().subSlot));
		// each value of row 1 shows its own label
		GameConstants.armor = 1;
		// Compares two rendered frames to show that row 1's label changes with its value.
		int[] second = Phone.frame();
		GameConstants.armor = 0;
		assertFalse(Arrays.equals(second, Phone.frame()));
		// row 0: right and fire step forward and wrap, left steps back
		Phone.tap(Canvas.RIGHT);
		Phone.tap(Canvas.FIRE);
		assertEquals(2, GameConstants.ammo);
		Phone.tap(Canvas.RIGHT);
		assertEquals(0, GameConstants.ammo);
		Phone.tap(Canvas.LEFT);
		assertEquals(2, GameConstants.ammo);
		// row 1 has three values, row 2 two; up from row 0 wraps to row 3
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.LEFT);
		assertEquals(2, GameConstants.armor);
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.RIGHT);
		Phone.tap(Canvas.RIGHT);
		assertEquals(0, GameConstants.health);
		Phone.tap(Canvas.UP);
		Phone.tap(Canvas.UP);
		Phone.tap(Canvas.UP);
		assertEquals(3, menu.subSelection);
		// right on row 3 does nothing, fire returns
		Phone.tap(Canvas.RIGHT);
		assertEquals(2, menu.state);
		Phone.tap(Canvas.FIRE);
		assertEquals(1, menu.state);
		assertFalse(Phone.commands().contains(Phone.canvas().subSlot));
		// the back command returns too
		Phone.tap(Canvas.FIRE);
		assertEquals(2, menu.state);
		// The command arrives outside the taps, so one tick passes before the state is checked.
		Phone.command(Phone.canvas().subSlot);
		Phone.ticks(1);
		assertEquals(1, menu.state);
		assertFalse(Phone.commands().contains(Phone.canvas().subSlot));
		GameConstants.armor = 0;
	}

	@Test
	public void helpScrollsWithinItsLinesAndReturns() throws Exception
	{
		// Left twice from entry 0 goes to 4, then to 3, the help entry.
		Phone.tap(Canvas.LEFT);
		Phone.tap(Canvas.LEFT);
		Phone.tap(Canvas.FIRE);
		assertEquals(4, menu.state);
		assertEquals(20, menu.helpLineCount);
		// The last scroll is the line count less the lines that fit: 20 lines with 12 visible
		// gives 8, and the extra down shows it stops there.
		int last = 20 - GameConstants.screenHeight / GameConstants.lineHeight;
		assertTrue(last > 0);
		for (int i = 0; i <= last; i++)
			Phone.tap(Canvas.DOWN);
		assertEquals(last, menu.helpScroll);
		Phone.tap(Canvas.UP);
		assertEquals(last - 1, menu.helpScroll);
		Phone.tap(Canvas.FIRE);
		assertEquals(1, menu.state);
		Phone.tap(Canvas.FIRE);
		assertEquals(4, menu.state);
		Phone.command(Phone.canvas().subSlot);
		Phone.ticks(1);
		assertEquals(1, menu.state);
	}
}
