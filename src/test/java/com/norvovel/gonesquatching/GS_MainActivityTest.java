package com.norvovel.gonesquatching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GS_MainActivityTest {
	private GS_MainActivity game;
	private View title;
	private View board;

	@Before
	public void launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		game = Robolectric.buildActivity(GS_MainActivity.class).setup().get();
		title = game.findViewById(R.id.imageScreen);
		board = game.findViewById(R.id.imageCanvas);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private <T> T field(String name) {
		return ReflectionHelpers.getField(game, name);
	}

	private void startRound() {
		title.performClick();
		idle(2100);
	}

	/** Touches the middle of the board's cell in column x, row y. */
	private void tap(int x, int y) {
		float px = (x + 0.5f) * GS_MainActivity.GetScreenIncX();
		float py = (y + 0.5f) * GS_MainActivity.GetScreenIncY();
		long now = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
	}

	@Test
	public void titleTapBringsTheBoardAndTheMoonRuns() {
		assertEquals(View.VISIBLE, title.getVisibility());
		assertFalse(board.isEnabled());

		title.performClick();
		idle(1900);
		assertFalse(board.isEnabled());
		idle(200);
		assertEquals(View.INVISIBLE, title.getVisibility());
		assertEquals("Follow the Foot Prints", ShadowToast.getTextOfLatestToast());
		assertTrue(board.isEnabled());
		idle(1000);
		assertTrue((float) field("moonX") > 0);
	}

	@Test
	public void bigfootStaysOnTheBoard() {
		startRound();
		for (int i = 0; i < 60; i++) {
			ReflectionHelpers.setField(game, "bigX", 13);
			ReflectionHelpers.setField(game, "bigY", 9);
			tap(0, 1);
			assertTrue((int) field("bigX") <= 13);
			assertTrue((int) field("bigY") <= 9);
		}
	}
}
