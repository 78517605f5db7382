/*
 * Lets the player pick one of three ball types before a single-player game. Tapping a character
 * panel makes it the only selected panel and shows its description; the decision button reads
 * which panel is selected, stores it through MainStore and opens the game, while return and back
 * open a new title screen. The choice lives only in the views' selected state.
 */
package com.raldebex.hockey.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.raldebex.hockey.Application;
import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.player.ball.Ball;
import com.raldebex.hockey.store.MainStore;

public class CharacterselectActivity extends BaseActivity {
	protected TextView txtCharacterDescription;

	public View.OnClickListener clickCallback = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// All three panels take the same path; selectCharacter works out which one was tapped
			// from the view itself.
			case R.id.lay_character_superstrong:selectCharacter(v, true);break;
			case R.id.lay_character_missile:selectCharacter(v, true);break;
			case R.id.lay_character_widerange:selectCharacter(v, true);break;
			case R.id.btn_return:forwardActivityWithFinish(TitleActivity.class);break;
			// The store is set up before MainActivity starts, so the new game reads the chosen
			// type.
			case R.id.btn_decision:initForSinglePlayStart();forwardActivityWithFinish(MainActivity.class);break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_characterselect);

		Application app = Application.getApplication(this);
		app.applyOriginalFont(findViewById(android.R.id.content));

		findViewById(R.id.btn_return).setOnClickListener(clickCallback);
		findViewById(R.id.btn_decision).setOnClickListener(clickCallback);
		findViewById(R.id.lay_character_superstrong).setOnClickListener(clickCallback);
		findViewById(R.id.lay_character_missile).setOnClickListener(clickCallback);
		findViewById(R.id.lay_character_widerange).setOnClickListener(clickCallback);
		// selectCharacter below sets this again and fills in the description, so the superstrong
		// panel starts chosen.
		findViewById(R.id.lay_character_superstrong).setSelected(true);

		txtCharacterDescription = (TextView)findViewById(R.id.txt_character_description);

		selectCharacter(findViewById(R.id.lay_character_superstrong), true);

		fitLayout();

        Application.getApplication(getApplicationContext())
                .loadResource();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Consumes the back key and opens a new title screen, since this screen's forward paths
	 * finished the old one.
	 */
	@Override
	public boolean onBack() {
		forwardActivityWithFinish(TitleActivity.class);
		return true;
	}

	/**
	 * Clearing all three first keeps at most one panel selected; passing false leaves none
	 * selected yet still shows v's description. A view that is none of the three leaves the text
	 * unchanged.
	 */
	protected void selectCharacter(View v, boolean selected) {
		findViewById(R.id.lay_character_superstrong).setSelected(false);
		findViewById(R.id.lay_character_missile).setSelected(false);
		findViewById(R.id.lay_character_widerange).setSelected(false);
		v.setSelected(selected);

		if (v.equals(findViewById(R.id.lay_character_superstrong))) {
			txtCharacterDescription.setText(getString(R.string.character_superstrong_description));
		} else if (v.equals(findViewById(R.id.lay_character_missile))) {
			txtCharacterDescription.setText(getString(R.string.character_missile_description));
		} else if (v.equals(findViewById(R.id.lay_character_widerange))) {
			txtCharacterDescription.setText(getString(R.string.character_widerange_description));
		}
	}

	/**
	 * Falls back to the superstrong type when no panel is selected; if several were, the first in
	 * the order superstrong, missile, wide range wins.
	 */
	protected int getCharacterType() {
		boolean superstrong = findViewById(R.id.lay_character_superstrong).isSelected();
		boolean missile = findViewById(R.id.lay_character_missile).isSelected();
		boolean widerange = findViewById(R.id.lay_character_widerange).isSelected();
		int type = Ball.MOVE_TYPE_SUPERSTRONG;
		if (superstrong) {
			type = Ball.MOVE_TYPE_SUPERSTRONG;
		} else if (missile) {
			type = Ball.MOVE_TYPE_MISSILE;
		} else if (widerange) {
			type = Ball.MOVE_TYPE_WIDERANGE;
		}
		return type;
	}

	protected void initForSinglePlayStart() {
		MainStore ms = MainStore.getInstance(this);
		ms.initForGameStart(this, getCharacterType());
	}
}
