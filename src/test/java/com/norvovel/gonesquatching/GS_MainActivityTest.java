/*
 * Drives the game activity under Robolectric through launch, the title tap, searching, winning,
 * running out of time, the top-row buttons, the quit dialog and the activity lifecycle. Each test
 * launches a fresh activity in the setup method. The test then moves the main looper's clock
 * forward in set steps and checks the activity's private fields by reflection, along with what its
 * canvas, sound pool, music player, toasts and dialogs recorded. The helpers turn board cells into
 * pixel touches, so tests can name cells by column and row.
 */
package com.norvovel.gonesquatching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GS_MainActivityTest {
	/**
	 * Kept so tests can drive pause, stop, restart, resume and destroy on the same activity.
	 */
	private ActivityController<GS_MainActivity> controller;
	private GS_MainActivity game;
	private View title;
	private View board;

	@Before
	public void launch() {
		// Gives any music source the activity loads a ten-minute length and no preparation delay,
		// so the player can start as soon as it is asked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		controller = Robolectric.buildActivity(GS_MainActivity.class).setup();
		game = controller.get();
		title = game.findViewById(R.id.imageScreen);
		board = game.findViewById(R.id.imageCanvas);
	}

	/**
	 * Runs every main-looper task that falls due within the given span, so delayed posts such as
	 * the intro, the fades and the moon's moves happen in order.
	 */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The result type is inferred at each call site, so a mismatched cast there only fails when
	 * the value is used.
	 */
	private <T> T field(String name) {
		return ReflectionHelpers.getField(game, name);
	}

	private void startRound() {
		title.performClick();
		// 2100 ms is the point at which the board turns enabled after a title tap, as the
		// title-tap test checks at 1900 ms and then 2100 ms.
		idle(2100);
	}

	private void tapBigfoot() {
		tap(field("bigX"), field("bigY"));
	}

	private boolean played(int sound) {
		return shadowOf((SoundPool) field("sManager")).wasResourcePlayed(sound);
	}

	/** What the last redraw of the board put on it, from the top row's buttons on. */
	private String lastFrame() {
		String drawn = shadowOf((Canvas) field("canvas")).getDescription();
		// The canvas description builds up across every redraw, so cutting at the last help-button
		// draw keeps only the newest frame; if that button was never drawn, lastIndexOf gives -1
		// and substring throws.
		return drawn.substring(drawn.lastIndexOf("drawable/help"));
	}

	private String lastText() {
		Canvas canvas = field("canvas");
		// Takes the most recent text draw; it fails if no text has been drawn yet.
		return shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 1).text;
	}

	/** Checks that the music and the moon stand still, and gives the moon's place. */
	private float assertHeld(MediaPlayer music) {
		assertFalse(music.isPlaying());
		float moon = field("moonX");
		idle(1000);
		// A delta of zero means the moon must not have moved at all during the second that passed.
		assertEquals(moon, (float) field("moonX"), 0);
		return moon;
	}

	private void assertGoesOn(MediaPlayer music, float moon) {
		idle(400);
		assertTrue(music.isPlaying());
		assertTrue((float) field("moonX") > moon);
	}

	/** Touches the middle of the board's cell in column x, row y. */
	private void tap(int x, int y) {
		// Adding 0.5 aims at the cell's centre; for example, column 3 with 22-pixel cells gives x
		// = 3.5 × 22 = 77.
		float px = (x + 0.5f) * GS_MainActivity.GetScreenIncX();
		float py = (y + 0.5f) * GS_MainActivity.GetScreenIncY();
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent, so the board has to act on touch-down alone.
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
	}

	@Test
	public void launchShowsTheTitleAndTheBoardTakesNoTaps() {
		assertEquals(View.VISIBLE, title.getVisibility());
		assertFalse(board.isEnabled());
		assertTrue(field("hasAd"));

		int bigX = field("bigX");
		tap(3, 3);
		tap(12, 0);
		assertEquals(0, (int) field("numTries"));
		assertEquals(bigX, (int) field("bigX"));
		// A freshly launched board holds exactly one footprint.
		assertEquals(1, ((List<?>) field("footPrints")).size());
		assertFalse(field("mMute"));
	}

	@Test
	public void titleTapShowsTheAdThenTheBoardAndTheMoonRuns() {
		title.performClick();
		assertTrue(ShadowToast.showedToast("Brought to you by..."));
		// After 1900 ms the title is gone but the board still refuses taps until the 2100 ms mark.
		idle(1900);
		assertEquals(View.INVISIBLE, title.getVisibility());
		assertEquals("Follow the Foot Prints", ShadowToast.getTextOfLatestToast());
		assertTrue(((MediaPlayer) field("music")).isPlaying());
		assertFalse(board.isEnabled());
		idle(200);
		assertTrue(board.isEnabled());
		idle(1000);
		assertTrue((float) field("moonX") > 0);
	}

	@Test
	public void searchRevealsAPrintThatFadesAndBigfootWalks() {
		startRound();
		List<TreeGrid> prints = field("footPrints");
		TreeGrid print = prints.get(0);
		int x = field("bigX");
		int y = field("bigY");
		// Moves Bigfoot seven columns away on the 14-column board so the tap below is a miss; for
		// example, column 10 becomes 3.
		ReflectionHelpers.setField(game, "bigX", (x + 7) % 14);
		tap(x, y);
		assertEquals(1, (int) field("numTries"));
		assertEquals(x, (int) field("spotX"));
		assertEquals(y, (int) field("spotY"));
		assertEquals(1, print.GetGridState());
		assertTrue(played(R.raw.treeknock));
		int w = GS_MainActivity.GetScreenIncX();
		int h = GS_MainActivity.GetScreenIncY();
		// Expects a spotlight three cells square whose top-left corner sits one cell up and one
		// cell left of the tapped cell.
		assertTrue(lastFrame().contains("drawable/spotlight at (" + (x - 1) * w + "," + (y - 1) * h + ") with height=" + 3 * h + " and width=" + 3 * w));
		assertEquals(2, prints.size());
		TreeGrid step = prints.get(1);

		// Each 200 ms tick lowers the print's picture by one: 19 after the first tick, 1 after 18
		// more, then the print is removed and the new step shows 20.
		idle(200);
		assertEquals(19, print.GetCurrentTreePic());
		assertTrue((float) field("moonX") > 0);
		idle(18 * 200);
		assertEquals(1, print.GetCurrentTreePic());
		idle(200);
		assertFalse(prints.contains(print));
		assertEquals(20, step.GetCurrentTreePic());
	}

	@Test
	public void tappingBigfootWinsWithANewBest() {
		startRound();
		tapBigfoot();
		assertTrue(game.win);
		assertTrue(played(R.raw.roar));
		float moon = field("moonX");
		idle(1000);
		assertEquals(moon, (float) field("moonX"), 0);
		assertTrue(lastFrame().contains("drawable/bigfootpic"));
		assertEquals("New Best : 1 Attempts", lastText());
		assertEquals(1, (int) field("bestScore"));
	}

	@Test
	public void aWinWithMoreAttemptsThanTheBestKeepsIt() {
		ReflectionHelpers.setField(game, "bestScore", 1);
		startRound();
		int x = field("bigX");
		// Row 0 holds the buttons, so the miss uses row 1, or row 2 when Bigfoot is on row 1, in
		// Bigfoot's own column.
		tap(x, (int) field("bigY") == 1 ? 2 : 1);
		tapBigfoot();
		assertEquals("It Found You in 2 Attempts", lastText());
		assertEquals(1, (int) field("bestScore"));
	}

	@Test
	public void theMoonReachingTheEdgeEndsTheRound() {
		startRound();
		// This is capped at 300 ticks of 200 ms, which is one minute of game time.
		for (int i = 0; i < 300 && !game.timesUp; i++) {
			idle(200);
		}
		assertTrue(game.timesUp);
		assertTrue(played(R.raw.rooster));
		assertFalse(((MediaPlayer) field("music")).isPlaying());
		assertEquals("Time's Up!", lastText());
		assertFalse(board.isEnabled());
		idle(1000);
		assertTrue(board.isEnabled());
	}

	@Test
	public void aTapAfterAWinStartsANewRoundFiveSecondsLater() {
		startRound();
		tap(0, 1);
		tapBigfoot();
		idle(1000);
		tap(0, 1);
		assertFalse(game.win);
		assertEquals("Follow the Foot Prints", ShadowToast.getTextOfLatestToast());
		assertEquals(0, (int) field("numTries"));
		List<TreeGrid> prints = field("footPrints");
		assertEquals(1, prints.size());
		// The new round's only print lies on Bigfoot's cell, converted to pixels.
		assertEquals((int) field("bigX") * GS_MainActivity.GetScreenIncX(), prints.get(0).GetGridRect().left);
		assertEquals((int) field("bigY") * GS_MainActivity.GetScreenIncY(), prints.get(0).GetGridRect().top);
		// The moon holds still until five seconds after the tap and moves by 5.2 s.
		idle(4900);
		assertEquals(0, (float) field("moonX"), 0);
		idle(300);
		assertTrue((float) field("moonX") > 0);
	}

	@Test
	public void helpButtonOpensHowToPlayAndItsLinkOpensTheSite() {
		startRound();
		// In the top row, column 11 is help, 12 is music and 13 is the speaker.
		tap(11, 0);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertEquals("How to Play", shadowOf(help).getTitle());
		help.findViewById(R.id.textLink).performClick();
		Intent browse = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.forest-play.example/", browse.getDataString());
	}

	@Test
	public void musicButtonTogglesTheMusicAndItsMark() {
		startRound();
		MediaPlayer music = field("music");
		tap(12, 0);
		assertFalse(music.isPlaying());
		// 264 is column 12 times a 22-pixel cell width.
		assertTrue(lastFrame().contains("drawable/disabled at (264,0)"));
		assertFalse(field("aMute"));
		tap(12, 0);
		assertTrue(music.isPlaying());
		assertFalse(lastFrame().contains("drawable/disabled"));
	}

	@Test
	public void speakerButtonMutesTheSoundsWithItsMark() {
		startRound();
		tap(13, 0);
		// 286 is column 13 times 22.
		assertTrue(lastFrame().contains("drawable/disabled at (286,0)"));
		assertFalse(field("mMute"));
		tapBigfoot();
		assertFalse(played(R.raw.roar));
	}

	@Test
	public void aTopRowTapBesideTheButtonsMovesBigfootButIsNoAttempt() {
		startRound();
		tap(10, 0);
		assertEquals(0, (int) field("numTries"));
		assertEquals(2, ((List<?>) field("footPrints")).size());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(field("mMute"));
		assertFalse(field("aMute"));
	}

	@Test
	public void backAsksToQuitAndNoResumesTheRound() {
		startRound();
		MediaPlayer music = field("music");
		game.onBackPressed();
		float moon = assertHeld(music);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit Game?", shadowOf(quit).getMessage());
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertGoesOn(music, moon);

		game.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The finish request is checked only after the looper has run for a short while.
		idle(100);
		assertTrue(game.isFinishing());
	}

	@Test
	public void leavingHoldsTheRoundComingBackGoesOnAndFinishingReleases() {
		title.performClick();
		idle(100);
		// Leaving and returning in the middle of the intro must not stop the board from turning
		// enabled on time.
		controller.pause().stop().restart().resume();
		idle(2100);
		assertTrue(board.isEnabled());
		MediaPlayer music = field("music");
		int bigX = field("bigX");
		int bigY = field("bigY");
		controller.pause().stop();
		float moon = assertHeld(music);
		// Stopping writes the best score to preferences.
		assertTrue(game.getSharedPreferences("SQUATCHPREFS", 0).contains("bestscore"));
		controller.restart().resume();
		assertGoesOn(music, moon);
		assertEquals(1, ((List<?>) field("footPrints")).size());
		assertEquals(bigX, (int) field("bigX"));
		assertEquals(bigY, (int) field("bigY"));

		game.finish();
		controller.pause();
		// Finishing followed by a pause recycles the tree bitmaps and releases the music player.
		assertTrue(((Bitmap[]) field("treebitmap"))[0].isRecycled());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	@Test
	public void bestScoreAndMutesAreReadBackAtTheNextLaunch() {
		startRound();
		tap(12, 0);
		tap(13, 0);
		tapBigfoot();
		controller.pause().stop().destroy();

		// The new activity reads the same preferences that the destroyed one wrote.
		game = Robolectric.buildActivity(GS_MainActivity.class).setup().get();
		assertEquals(1, (int) field("bestScore"));
		assertTrue(field("aMute"));
		// The old title field belongs to the destroyed activity, so the view is looked up again.
		game.findViewById(R.id.imageScreen).performClick();
		idle(2100);
		assertFalse(((MediaPlayer) field("music")).isPlaying());
	}

	@Test
	public void aCellIsHitInsideAndOnItsRightEdgeOnly() {
		// The tests treat 55 and 66 as hits, while 44, 70, 141 and 188 lie outside the cell.
		TreeGrid cell = new TreeGrid(2, 3, 1, 0);
		assertTrue(cell.CheckGridRectTouch(55, 160));
		assertTrue(cell.CheckGridRectTouch(66, 160));
		assertFalse(cell.CheckGridRectTouch(70, 160));
		assertFalse(cell.CheckGridRectTouch(44, 160));
		assertFalse(cell.CheckGridRectTouch(55, 141));
		assertFalse(cell.CheckGridRectTouch(55, 188));
	}

	@Test
	public void bigfootStaysOnTheBoard() {
		startRound();
		// Bigfoot's move is random, so the check is repeated 60 times, each time from the
		// bottom-right corner at column 13, row 9, with a tap far away at column 0, row 1.
		for (int i = 0; i < 60; i++) {
			ReflectionHelpers.setField(game, "bigX", 13);
			ReflectionHelpers.setField(game, "bigY", 9);
			tap(0, 1);
			assertTrue((int) field("bigX") <= 13);
			assertTrue((int) field("bigY") <= 9);
		}
	}
}
