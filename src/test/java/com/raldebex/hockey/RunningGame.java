package com.raldebex.hockey;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Base of the tests that run the game's scene thread: the host's part before, the thread stopped after. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceViewShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class RunningGame {
	protected Game game;

	@Before
	public void prepareHost() throws Exception {
		GameReset.prepareHost();
	}

	@After
	public void stopGame() {
		if (game != null) game.stop();
	}
}
