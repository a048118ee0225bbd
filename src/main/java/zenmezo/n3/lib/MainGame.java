/*
 * Sets up the libGDX game: it registers the tween accessors for actors and particle effects, hands
 * itself to ScreenManager, opens the loading screen and then decides whether to ask for a rating.
 * The static istanza and commentiDialogHandler let other code reach the game and the platform;
 * with the no-argument constructor the handler stays null, so the rating prompt and track are
 * skipped. Screen changes asked for through setNextScreen are applied after the current frame has
 * rendered.
 */
package zenmezo.n3.lib;

import zenmezo.n3.common.ActorAccessor;
import zenmezo.n3.common.CommentiDialogHandler;
import zenmezo.n3.common.ConfirmInterface;
import zenmezo.n3.common.ParticleEffectAccessor;
import zenmezo.n3.scene.GameScreen;
import zenmezo.n3.scene.LoadingScreen;
import zenmezo.n3.scene.ScreenManager;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Random;

public class MainGame extends Game {
	public static CommentiDialogHandler commentiDialogHandler;
	public static MainGame istanza;
	public AssetManager assets;
	GameScreen nextScreen;

	public MainGame(CommentiDialogHandler commentiDialogHandler) {
		istanza = this;
		MainGame.commentiDialogHandler = commentiDialogHandler;
	}

	public MainGame() {
		istanza = this;
	}

	@Override
	public void create() {
		Tween.setWaypointsLimit(5);
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		Tween.registerAccessor(ParticleEffect.class,
				new ParticleEffectAccessor());
		Gdx.input.setCatchBackKey(true);
		ScreenManager.getInstance().initialize(this);
		setScreen(new LoadingScreen(this));

		if (commentiDialogHandler != null) {
			final Preferences myPrefs = Gdx.app.getPreferences("dati");
			// numRun counts earlier launches. For numRun 0 to 2 noShow is forced true; from numRun
			// 3 on, the dialog shows with a one-in-two chance unless rate or no has stored noShow.
			// For example, numRun 3, noShow false and n 0 shows it.
			int numRun = myPrefs.getInteger("numRun", 0);
			boolean noShow = myPrefs.getBoolean("noShow", false);
			if (numRun < 3)
				noShow = true;
			Random r = new Random();
			int n = r.nextInt(2);
			if (n == 0 && noShow == false) {
				ConfirmInterface confirmInterface = new ConfirmInterface() {
					@Override
					public void rate() {
						myPrefs.putBoolean("noShow", true);
						myPrefs.flush();
					}

					@Override
					public void no() {
						myPrefs.putBoolean("noShow", true);
						myPrefs.flush();
					}

					@Override
					public void remind() {

					}
				};
				commentiDialogHandler.showCommentDialog(confirmInterface);
			}
			// The launch counter goes up on every run, whether the dialog showed or not.
			myPrefs.putInteger("numRun", numRun + 1);
			myPrefs.flush();
		}
	}

	public void setNextScreen(GameScreen screen) {
		this.nextScreen = screen;
	}

	@Override
	public void render() {
		super.render();
		// Switching after super.render lets the current screen finish its frame first; clearing
		// the field makes each request switch only once.
		if (nextScreen != null) {
			setScreen(nextScreen);
			nextScreen = null;
		} 
	
	}

	public static void track(String dati) {
		if (commentiDialogHandler != null) {
			commentiDialogHandler.track(dati);
		}
	}

}
