/*
 * Resets the singletons before each test and starts the title from the launcher intent. The tests
 * then check what the title shows: zero-padded scores from MainStore, the version text, the loaded
 * font and images, and the hidden continue button. They also check text scaling on a dense screen,
 * and that exit and back both finish the title.
 */
package com.raldebex.hockey.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.raldebex.hockey.GameReset;
import com.raldebex.hockey.R;
import com.raldebex.hockey.store.MainStore;
import com.raldebex.hockey.util.ImageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TitleActivityTest {
	@Before
	public void setUp() throws Exception {
		GameReset.prepareHost();
	}

	private ActivityController<TitleActivity> start() {
		return Robolectric.buildActivity(TitleActivity.class, GameReset.launcherIntent()).setup();
	}

	@Test
	public void launcherStartsTitleWithScoresVersionAndImages() throws Exception {
		assertEquals(TitleActivity.class.getName(), GameReset.launcherIntent().getComponent().getClassName());
		MainStore ms = MainStore.getInstance(RuntimeEnvironment.getApplication());
		ms.setScore(1234);
		ms.setHighScore(98765);
		// Committed before the activity is built, because the title reads the scores while it is
		// set up.
		ms.commitUpdate();

		Activity a = start().get();
		// Scores are padded to six digits: 1234 shows as 001234 and 98765 as 098765.
		assertEquals("001234", ((TextView) a.findViewById(R.id.txt_score)).getText().toString());
		assertEquals("098765", ((TextView) a.findViewById(R.id.txt_highscore)).getText().toString());
		assertEquals("version 1.0", ((TextView) a.findViewById(R.id.txt_version)).getText().toString());
		assertNotNull(com.raldebex.hockey.Application.getApplication(a).getOriginalTypeFace(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ad).getVisibility());
		// no stage stored: the continue button is hidden
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_single_continue).getVisibility());

		// ImageManager's cache is read reflectively: the title start must have filled all 17
		// entries, each with a decoded bitmap of positive width.
		Field f = ImageManager.class.getDeclaredField("images");
		f.setAccessible(true);
		Map<?, ?> images = (Map<?, ?>) f.get(ImageManager.getInstance(a));
		assertEquals(17, images.size());
		for (Map.Entry<?, ?> e : images.entrySet()) {
			assertNotNull("image " + e.getKey(), e.getValue());
			assertTrue(((Bitmap) e.getValue()).getWidth() > 0);
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void textScalesWithTheScreenOnAHighDensityDisplay() {
		// 640 px wide: the fit ratio is 2, so the 12px text and the 16px button text double once
		Activity a = start().get();
		// Asserted with half a pixel of tolerance, since getTextSize returns a float in pixels
		// after scaling.
		assertEquals(24f, ((TextView) a.findViewById(R.id.txt_highscore)).getTextSize(), 0.5f);
		assertEquals(32f, ((TextView) a.findViewById(R.id.btn_single)).getTextSize(), 0.5f);
	}

	@Test
	public void exitButtonFinishes() {
		Activity a = start().get();
		a.findViewById(R.id.btn_exit).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void backKeyFinishes() {
		Activity a = start().get();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// No next intent: back leaves from the title itself and opens no other screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
