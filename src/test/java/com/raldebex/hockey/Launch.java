/*
 * Starts whichever activity the manifest's launcher intent names, after the game's singletons are
 * reset, and reports what it shows. The activity class is loaded by name from the intent's
 * component, so the manifest decides which screen starts. The visible view tree is walked to print
 * each non-empty text, and the decor view is rendered into a 320 by 470 PNG.
 */
package com.raldebex.hockey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host (see README): the launcher activity through the Application, prints
 * the texts the title screen shows and writes target/title.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		GameReset.prepareHost();
		Intent intent = GameReset.launcherIntent();
		// The cast is unchecked because Class.forName returns a bare Class, and the component
		// names an activity only by its string class name.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("Started " + a.getApplication().getClass().getName() + " / " + cls.getName());
		print(a.getWindow().getDecorView());
		View root = a.getWindow().getDecorView();
		// Exactly 320 by 470, the same size as the bitmap below, so the laid-out view fills it.
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 470);
		Bitmap b = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// A relative path resolves against the working directory, and FileOutputStream throws if
		// the target directory does not already exist.
		File out = new File("target/title.png");
		try (FileOutputStream os = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	private static void print(View v) {
		// A view that is not visible is skipped together with its whole subtree, so texts inside
		// hidden layouts never print.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
		}
	}
}
