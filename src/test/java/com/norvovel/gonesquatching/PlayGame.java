/*
 * Runs the game once with native graphics, lets three seconds of looper time pass after the title
 * tap and writes the board's bitmap out as a lossless PNG image. The test then prints the last
 * toast, so the image and the message can be checked by eye.
 */
package com.norvovel.gonesquatching;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Starts the game under Robolectric, taps the title screen and saves the board to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGame {
	@Test
	public void play() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		GS_MainActivity game = Robolectric.buildActivity(GS_MainActivity.class).setup().get();
		game.findViewById(R.id.imageScreen).performClick();
		// Three seconds passes the 2100 ms intro, so the board has been drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ImageView board = game.findViewById(R.id.imageCanvas);
		Bitmap screen = ((BitmapDrawable) board.getDrawable()).getBitmap();
		// The target directory must already exist, or the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(ShadowToast.getTextOfLatestToast());
	}
}
