/*
 * Switches the game between its screens and keeps one cached GameScreen per ScreenEnum ordinal, so
 * a screen is built only when its entry is missing. Callers pass a level number to nextLevel.
 * nextLevel records progress through Common, clamps the number, maps it to a ScreenEnum with
 * getLivelloDaNum and hands it to show. show fades out the current stage, passes the next screen
 * to MainGame and disposes the old one a second later. The single instance needs initialize(game)
 * before show does anything, and dispose() empties the cache and drops the instance, so the next
 * getInstance starts from nothing.
 */
package zenmezo.n3.scene;

import zenmezo.n3.common.Common;
import zenmezo.n3.lib.MainGame;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Timer;

import java.util.Random;

public final class ScreenManager {
    /**
     * Created on the first getInstance call and set back to null by dispose().
     */
    private static ScreenManager  instance;
    /**
     * Stays null until initialize is called. While it is null, show returns at once, so nextLevel
     * still records progress and may request an ad but changes no screen.
     */
    private MainGame              game;
    /**
     * The screen most recently passed to game.setNextScreen.
     */
    GameScreen                    next;
    /**
     * Last number passed to nextLevel, stored before the clamp to 55, so it also holds -1 and 0
     * for the menus.
     */
    public int                    ultimoLivello = 0;
    /**
     * Keyed by ScreenEnum.ordinal(). Entries are added lazily in show and removed only by the
     * dispose methods.
     */
    private IntMap<GameScreen>    screens       = new IntMap<GameScreen>();

    private ScreenManager() {
    }

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void initialize(final MainGame game) {
        this.game = game;
    }

    /**
     * With a current screen, the switch waits until a 2-second fade of that screen's stage root to
     * alpha 0 has finished. The next screen is then fetched or created, initialised and passed to
     * the game, and the old one is disposed 1 second later.
     */
    public void show(final GameScreen current, final ScreenEnum screen) {
        if (game != null) {
            final GameScreen previous = current;
            if (current != null) {
                current.stage.getRoot().addAction(
                    Actions.sequence(Actions.alpha(0.0f, 2), Actions.run(new Runnable() {
                        
                        @Override
                        public void run() {
                            // The lookup runs inside the fade's final action, so the new screen is
                            // created only after the fade is over.
                            if (!screens.containsKey(screen.ordinal()))
                                screens.put(screen.ordinal(), screen.getScreenInstance());
                            next = screens.get(screen.ordinal());
                            next.init();
                            game.setNextScreen(next);
                            // previous is disposed, but its cache entry, if it has one, stays in
                            // screens. Showing the same ScreenEnum again returns that same object
                            // and relies on init() to prepare it again.
                            final Timer timer = new Timer();
                            // Delay 1 second, interval 0.5 and repeat count 0, so the task runs
                            // once.
                            timer.scheduleTask(new Timer.Task() {
                                @Override
                                public void run() {
                                    previous.dispose();
                                    Common.dispose(timer);
                                }
                            }, 1.0f, 0.5f, 0);
                        }

                    }))
                );
            } else {
                // With no current screen there is nothing to fade or dispose, so the switch
                // completes within this call.
                if (!screens.containsKey(screen.ordinal())) screens.put(screen.ordinal(),
                    screen.getScreenInstance());
                next = screens.get(screen.ordinal());
                next.init();
                game.setNextScreen(next);
            }
        }
    }

    /**
     * Maps -1 to HOME, 0 to SELEZIONE_LIVELLO and 1 to 55 to SCENE1 to SCENE55. For example, -3
     * recurses to -2 and then to -1 and gives HOME, while 60 gives SCENE1.
     */
    private ScreenEnum getLivelloDaNum(int numLivello) {
        ScreenEnum screen = ScreenEnum.SCENE1;
        switch (numLivello) {
            case -1:
                screen = ScreenEnum.HOME;
                break;
            case 0:
                screen = ScreenEnum.SELEZIONE_LIVELLO;
                break;
            case 1:
                screen = ScreenEnum.SCENE1;
                break;
            case 2:
                screen = ScreenEnum.SCENE2;
                break;
            case 3:
                screen = ScreenEnum.SCENE3;
                break;
            case 4:
                screen = ScreenEnum.SCENE4;
                break;
            case 5:
                screen = ScreenEnum.SCENE5;
                break;
            case 6:
                screen = ScreenEnum.SCENE6;
                break;
            case 7:
                screen = ScreenEnum.SCENE7;
                break;
            case 8:
                screen = ScreenEnum.SCENE8;
                break;
            case 9:
                screen = ScreenEnum.SCENE9;
                break;
            case 10:
                screen = ScreenEnum.SCENE10;
                break;
            case 11:
                screen = ScreenEnum.SCENE11;
                break;
            case 12:
                screen = ScreenEnum.SCENE12;
                break;
            case 13:
                screen = ScreenEnum.SCENE13;
                break;
            case 14:
                screen = ScreenEnum.SCENE14;
                break;
            case 15:
                screen = ScreenEnum.SCENE15;
                break;
            case 16:
                screen = ScreenEnum.SCENE16;
                break;
            case 17:
                screen = ScreenEnum.SCENE17;
                break;
            case 18:
                screen = ScreenEnum.SCENE18;
                break;
            case 19:
                screen = ScreenEnum.SCENE19;
                break;
            case 20:
                screen = ScreenEnum.SCENE20;
                break;
            case 21:
                screen = ScreenEnum.SCENE21;
                break;
            case 22:
                screen = ScreenEnum.SCENE22;
                break;
            case 23:
                screen = ScreenEnum.SCENE23;
                break;
            case 24:
                screen = ScreenEnum.SCENE24;
                break;
            case 25:
                screen = ScreenEnum.SCENE25;
                break;
            case 26:
                screen = ScreenEnum.SCENE26;
                break;
            case 27:
                screen = ScreenEnum.SCENE27;
                break;
            case 28:
                screen = ScreenEnum.SCENE28;
                break;
            case 29:
                screen = ScreenEnum.SCENE29;
                break;
            case 30:
                screen = ScreenEnum.SCENE30;
                break;
            case 31:
                screen = ScreenEnum.SCENE31;
                break;
            case 32:
                screen = ScreenEnum.SCENE32;
                break;
            case 33:
                screen = ScreenEnum.SCENE33;
                break;
            case 34:
                screen = ScreenEnum.SCENE34;
                break;
            case 35:
                screen = ScreenEnum.SCENE35;
                break;
            case 36:
                screen = ScreenEnum.SCENE36;
                break;
            case 37:
                screen = ScreenEnum.SCENE37;
                break;
            case 38:
                screen = ScreenEnum.SCENE38;
                break;
            case 39:
                screen = ScreenEnum.SCENE39;
                break;
            case 40:
                screen = ScreenEnum.SCENE40;
                break;
            case 41:
                screen = ScreenEnum.SCENE41;
                break;
            case 42:
                screen = ScreenEnum.SCENE42;
                break;
            case 43:
                screen = ScreenEnum.SCENE43;
                break;
            case 44:
                screen = ScreenEnum.SCENE44;
                break;
            case 45:
                screen = ScreenEnum.SCENE45;
                break;
            case 46:
                screen = ScreenEnum.SCENE46;
                break;
            case 47:
                screen = ScreenEnum.SCENE47;
                break;
            case 48:
                screen = ScreenEnum.SCENE48;
                break;
            case 49:
                screen = ScreenEnum.SCENE49;
                break;
            case 50:
                screen = ScreenEnum.SCENE50;
                break;
            case 51:
                screen = ScreenEnum.SCENE51;
                break;
            case 52:
                screen = ScreenEnum.SCENE52;
                break;
            case 53:
                screen = ScreenEnum.SCENE53;
                break;
            case 54:
                screen = ScreenEnum.SCENE54;
                break;
            case 55:
                screen = ScreenEnum.SCENE55;
                break;
            default:
                // values below -1 climb up to the home screen, values above 55 fall back to the first scene
                if (numLivello < 55) {
                    // The pre-increment passes numLivello + 1 down, so each call moves one step
                    // toward -1 and a value of -k takes k - 1 recursive calls.
                    screen = getLivelloDaNum(++numLivello);
                } else screen = ScreenEnum.SCENE1;
                break;
        }
        return screen;
    }

    /**
     * Only ever raises the stored next level. With 7 stored, 5 leaves it at 7 and 9 stores 9, so
     * the menu numbers -1 and 0 never lower progress. The local here comes from Common, not from
     * the ultimoLivello field.
     */
    public void setLivello(int numLivello) {
        final int ultimoLivello = Common.getNextLevel();
        if (numLivello > ultimoLivello) Common.setNextLevel(numLivello);
    }

    public void nextLevel(final GameScreen current, int numLivello) {
        nextLevel(current, numLivello, true);
    }

    /**
     * Every screen change by number goes through here. The two-argument form always allows the ad.
     */
    public void nextLevel(final GameScreen current, int numLivello, boolean showAD) {
        // A screen is left once: the back key, read on every frame while it is held, or a second
        // tap asks again while the first change runs.
        if (current != null) {
            if (current.lasciata) return;
            current.lasciata = true;
        }
        // Tracked with the unclamped number, so the home screen is logged as Scene-1 and the
        // selection screen as Scene0.
        MainGame.track("Scene" + numLivello);
        ultimoLivello = numLivello;
        setLivello(numLivello);
        // The clamp comes after setLivello, so a request for 60 still passes 60 to setLivello
        // while the screen shown is SCENE55.
        if (numLivello > 55) numLivello = 55;
        final ScreenEnum screen = getLivelloDaNum(numLivello);
        show(current, screen);
        // The ad is requested right after show starts, while the fade is still running. It needs a
        // registered handler, showAD true, a clamped level above 8 and nextInt(3) returning 0,
        // which happens about one time in three.
        final Random rnd = new Random();
        if (MainGame.commentiDialogHandler != null && showAD) if (numLivello > 8 && rnd.nextInt(3) == 0) {
            MainGame.commentiDialogHandler.showFullPageAD();
        }
    }

    /**
     * Uses the same mapping as nextLevel without the clamp, so 60 would dispose SCENE1. A screen
     * that is not in the cache is ignored.
     */
    public void dispose(final int numLivello) {
        final ScreenEnum screen = getLivelloDaNum(numLivello);
        dispose(screen);
    }

    public void dispose(final ScreenEnum screen) {
        // remove hands back the cached screen, which is disposed after it has left the map.
        if (screens.containsKey(screen.ordinal())) screens.remove(screen.ordinal()).dispose();
    }

    /**
     * Disposes every cached screen and resets the singleton. The next getInstance builds a new
     * manager whose game stays null until initialize runs again.
     */
    public void dispose() {
        for (final Screen screen : screens.values()) {
            screen.dispose();
        }
        screens.clear();
        instance = null;
    }

}
