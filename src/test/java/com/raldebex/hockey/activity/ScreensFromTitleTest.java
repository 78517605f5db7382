/*
 * Each test resets the singletons, starts the title from the launcher intent, clicks a title
 * button and builds the activity whose start was recorded. It then checks that screen's behaviour:
 * the version dialog after three taps, the options written through preferences and read back by
 * OptionStore, the manual page with its two ways out, and the character tiles with the store
 * values the choice sets.
 */
package com.raldebex.hockey.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldebex.hockey.GameReset;
import com.raldebex.hockey.R;
import com.raldebex.hockey.store.MainStore;
import com.raldebex.hockey.store.OptionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;

/** The screens that open from the title: version dialog, options, manual, character select. */
@RunWith(RobolectricTestRunner.class)
public class ScreensFromTitleTest {
	private ActivityController<TitleActivity> title;

	@Before
	public void setUp() throws Exception {
		GameReset.prepareHost();
		title = Robolectric.buildActivity(TitleActivity.class, GameReset.launcherIntent()).setup();
	}

	/** Clicks a title button and starts the activity it asked for. */
	private <T extends android.app.Activity> T open(int buttonId, Class<T> expected) {
		title.get().findViewById(buttonId).performClick();
		// Robolectric only records the started intent, so the activity is built from that intent
		// by hand after its target class is checked.
		Intent next = shadowOf(title.get()).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void threeTapsOnVersionShowVersionCode() {
		TextView version = (TextView) title.get().findViewById(R.id.txt_version);
		version.performClick();
		version.performClick();
		// Two taps open no dialog, so the third tap alone must open it.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		version.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Version code", shadowOf(d).getTitle().toString());
		assertEquals("1", shadowOf(d).getMessage().toString());
		assertEquals("Close", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void versionTapCountStartsAgainOnResume() {
		TextView version = (TextView) title.get().findViewById(R.id.txt_version);
		version.performClick();
		version.performClick();
		// Pausing and resuming restarts the count, so the next click is only the first after
		// resume and opens no dialog.
		title.pause().resume();
		version.performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void optionsStoreWhatOptionStoreReads() {
		OptionActivity opt = open(R.id.btn_option, OptionActivity.class);
		PreferenceFragment f = (PreferenceFragment) opt.getFragmentManager().findFragmentById(android.R.id.content);
		ListPreference diff = (ListPreference) f.findPreference("difference");
		// The displayed names map to the stored strings 1 to 3, which OptionStore returns as the
		// ints asserted below.
		assertArrayEquals(new CharSequence[] {"Easy", "Normal", "Hard"}, diff.getEntries());
		assertArrayEquals(new CharSequence[] {"1", "2", "3"}, diff.getEntryValues());
		OptionStore os = OptionStore.getInstance(opt);
		// defaults are OptionStore's
		assertEquals(2, os.getDiffrence());
		assertEquals(os.isScreenFit(), ((CheckBoxPreference) f.findPreference("screenFit")).isChecked());
		for (String key : new String[] {"fps", "bgm", "se"}) {
			assertFalse(key, ((CheckBoxPreference) f.findPreference(key)).isChecked());
		}

		// Set through the preference objects; the same OptionStore instance then reports
		// difficulty 1, the name Easy and bgm on.
		diff.setValue("1");
		((CheckBoxPreference) f.findPreference("bgm")).setChecked(true);
		assertEquals(1, os.getDiffrence());
		assertEquals("Easy", os.getDiffrenceName(opt));
		assertTrue(os.isPlayBgm());
		// a new game gets the easy lives
		MainStore.getInstance(opt).initForGameStart(opt, 1);
		// Difficulty 1 gives a new game 10 lives, where the default difficulty gives the 5 seen in
		// the character-select test.
		assertEquals(10, MainStore.getInstance(opt).getLife());
	}

	@Test
	public void manualShowsPageAndCloses() throws Exception {
		ManualActivity manual = open(R.id.btn_manual, ManualActivity.class);
		WebView web = (WebView) manual.findViewById(R.id.web_main);
		// The load is checked through the shadow's record of the last URL, and the asset is opened
		// directly to show that the page exists and contains the word Charge.
		assertEquals("file:///android_asset/manual/index.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream in = manual.getAssets().open("manual/index.html")) {
			String page = new String(in.readAllBytes(), "UTF-8");
			assertTrue(page.contains("Charge"));
		}
		manual.findViewById(R.id.btn_close).performClick();
		assertTrue(manual.isFinishing());

		ManualActivity again = open(R.id.btn_manual, ManualActivity.class);
		// A second instance checks the back key path through onKeyDown, which must finish the
		// manual just as Close does.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	@Test
	public void characterSelectKeepsOneTileAndStoresTheChoice() {
		CharacterselectActivity cs = open(R.id.btn_single, CharacterselectActivity.class);
		TextView desc = (TextView) cs.findViewById(R.id.txt_character_description);
		// Superstrong starts selected, so its description shows before any click.
		assertTrue(cs.findViewById(R.id.lay_character_superstrong).isSelected());
		assertEquals(cs.getString(R.string.character_superstrong_description), desc.getText().toString());

		// A click on one tile must clear both other tiles, so exactly one stays selected and the
		// description follows it.
		cs.findViewById(R.id.lay_character_missile).performClick();
		assertTrue(cs.findViewById(R.id.lay_character_missile).isSelected());
		assertFalse(cs.findViewById(R.id.lay_character_superstrong).isSelected());
		assertFalse(cs.findViewById(R.id.lay_character_widerange).isSelected());
		assertEquals(cs.getString(R.string.character_missile_description), desc.getText().toString());

		cs.findViewById(R.id.btn_decision).performClick();
		MainStore ms = MainStore.getInstance(cs);
		// Missile is stored as character 3, with 5 lives and no stage, so the title's continue
		// button stays hidden.
		assertEquals(3, ms.getCharacter());
		assertEquals(5, ms.getLife());
		assertNull(ms.getStage());
		assertEquals(MainActivity.class.getName(), shadowOf(cs).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cs.isFinishing());
	}

	@Test
	public void characterSelectWideAndReturn() {
		CharacterselectActivity cs = open(R.id.btn_single, CharacterselectActivity.class);
		cs.findViewById(R.id.lay_character_widerange).performClick();
		cs.findViewById(R.id.btn_decision).performClick();
		assertEquals(2, MainStore.getInstance(cs).getCharacter());

		// Built without an intent, as a fresh screen, to check that Return starts the title and
		// finishes this screen.
		CharacterselectActivity back = Robolectric.buildActivity(CharacterselectActivity.class).setup().get();
		back.findViewById(R.id.btn_return).performClick();
		assertEquals(TitleActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
		assertTrue(back.isFinishing());
	}
}
