package com.norvovel.gonesquatching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GS_MainActivityTest {
	private GS_MainActivity game;

	@Before
	public void launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		game = Robolectric.buildActivity(GS_MainActivity.class).setup().get();
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void titleTapBringsTheBoard() {
		View title = game.findViewById(R.id.imageScreen);
		View board = game.findViewById(R.id.imageCanvas);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertFalse(board.isEnabled());

		title.performClick();
		idle(2100);
		assertEquals(View.INVISIBLE, title.getVisibility());
		assertEquals("Follow the Foot Prints", ShadowToast.getTextOfLatestToast());
		assertTrue(board.isEnabled());
	}
}
