/*
 * Shows the level selection menu: a paged grid of level buttons, 15 per page, where unlocked
 * levels show their number and respond to clicks and the rest are shown locked. show builds the
 * whole stage again each time from textures in MainGame.istanza.assets, the UI skin and the stored
 * next level from Common. Half a second later it scrolls to the last page. Arrow and level clicks
 * play a click sound, run a short tween sequence on the shared manager and act only when the
 * sequence completes, either turning the page or calling ScreenManager.nextLevel. The back key
 * leads to level -1. render drives the tween manager and the stage, and dispose releases the stage
 * and skin that show made.
 */
package zenmezo.n3.scene;

import zenmezo.n3.common.Common;
import zenmezo.n3.common.Costanti;
import zenmezo.n3.common.FontManager;
import zenmezo.n3.common.PagedScrollPane;
import zenmezo.n3.common.SuoniSingleton;
import zenmezo.n3.lib.MainGame;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Timer;

public class SelectionScreen extends GameScreen {
    private Skin                      skin;
    Image                             frecciasx;
    Image                             frecciadx;
    Image                             lancetta;
    Image                             background;
    PagedScrollPane                   scroll;
    OrthographicCamera                camera;
    private Table                     container;
    /**
     * Highest unlocked level, capped at 55. Buttons up to and including it are open.
     */
    int                               ultimoLivello = 0;
    int                               numPagine;
    /**
     * Shared instance created on the first getInstance call.
     */
    private static SelectionScreen    istanza;

    public static SelectionScreen getInstance() {
        if (istanza == null) {
            istanza = new SelectionScreen();
        }
        return istanza;
    }

    public SelectionScreen() {
        init();
    }

    @Override
    public void init() {
        super.init();
    }

    /**
     * Camera, stage, skin and every actor are created here rather than in the constructor, so each
     * show starts with new objects, and the previous stage and skin are released only by dispose.
     */
    @Override
    public void show() {
        camera = new OrthographicCamera();
        // The camera and the stage share a 480 by 800 virtual size, and all positions below use
        // those units with y growing upwards.
        camera.setToOrtho(false, 480, 800);
        stage = new Stage(480f, 800f, false);
        Gdx.input.setInputProcessor(stage);
        background = new Image(MainGame.istanza.assets.get("data/selezione1.jpg", Texture.class));
        // Lines up the image's top edge with the top of the stage, so an image taller than 800
        // extends below y 0.
        background.setPosition(0, 800f - background.getHeight());
        stage.addActor(background);
        skin = new Skin(Gdx.files.internal("data/uiskin.json"));
        skin.add("top", skin.newDrawable("default-round", Color.CYAN), Drawable.class);
        skin.add("star-filled", skin.newDrawable("white", Color.YELLOW), Drawable.class);
        skin.add("star-unfilled", skin.newDrawable("white", Color.GRAY), Drawable.class);
        container = new Table();
        stage.addActor(container);
        container.setFillParent(true);
        scroll = new PagedScrollPane();
        scroll.setFlingTime(0.1f);
        scroll.setPageSpacing(25);
        int livello = 1;
        ultimoLivello = Common.getNextLevel();
        // Debug builds open all 55 levels. Otherwise the stored next level decides, capped at 55.
        if (Costanti.DEBUG) ultimoLivello = 55;
        if (ultimoLivello > 55) ultimoLivello = 55;
        // 15 levels per page
        numPagine = (ultimoLivello / 15) + 1;
        // Half a second after show, this one-shot task scrolls to the last page, whose index is
        // numPagine - 1 because pages count from 0.
        final Timer timer = new Timer();
        timer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                scroll.scrollTo(numPagine - 1);
                Common.dispose(timer);
            }
        }, 0.5f, 0.05f, 0);
        for (int l = 0; l < numPagine; l++) {
            // Outer padding is 80 at the top and bottom and 10 at the sides. Each cell gets 20
            // above and below and 40 left and right.
            final Table levels = new Table().pad(80, 10, 80, 10);
            levels.defaults().pad(20, 40, 20, 40);
            for(int y=0;y<5;y++){
            	levels.row();
            	for(int x=0;x<3;x++){
            	 // livello carries on across pages, so the slot at row y, column x on page l holds
            	 // level 15l + 3y + x + 1.
            	 levels.add(getLevelButton(livello++)).expand().fill();
            	}
            }
            scroll.addPage(levels);
        }
        container.add(scroll).expand().fill();
        // Built from the stage set above, so the stage sees each event first and this processor
        // gets only what the stage leaves unhandled. Every method returns false, so nothing is
        // consumed here.
        final InputMultiplexer inputMultiplexer = new InputMultiplexer(Gdx.input.getInputProcessor());
        inputMultiplexer.addProcessor(new InputProcessor() {

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean scrolled(int amount) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                // Releasing BACK leads to level -1, the home screen. The lasciata flag in
                // nextLevel stops repeated releases from starting a second change.
                if (keycode == Keys.BACK) ScreenManager.getInstance()
                    .nextLevel(SelectionScreen.this, -1);

                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean keyDown(int keycode) {
                return false;
            }
        });
        Gdx.input.setInputProcessor(inputMultiplexer);
        frecciasx = new Image(MainGame.istanza.assets.get("data/frecciasx.png", Texture.class));
        frecciasx.setPosition(31, 724f);
        Common.centraOrigine(frecciasx);
        stage.addActor(frecciasx);
        frecciasx.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClick1();
                // Two 0.2-second tweens of type 3 on the arrow run one after the other, to 0.85,
                // 0.85 and back to 1, 1. The callback fires when the sequence completes, so the
                // page turns about 0.4 seconds after the click.
                final Timeline seq = Timeline.createSequence().beginSequence()
                    .push(Tween.to(frecciasx, 3, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
                    .push(Tween.to(frecciasx, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT))
                    .end();
                seq.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        scroll.scrollTo(scroll.numPagina - 1);
                    }
                }).start(manager);
            }
        });
        frecciadx = new Image(MainGame.istanza.assets.get("data/frecciadx.png", Texture.class));
        frecciadx.setPosition(385, 724f);
        Common.centraOrigine(frecciadx);
        
        stage.addActor(frecciadx);
        frecciadx.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClick1();
                // Same press sequence as the left arrow, followed by one page forward.
                final Timeline seq = Timeline.createSequence().beginSequence()
                    .push(Tween.to(frecciadx, 3, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
                    .push(Tween.to(frecciadx, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT))
                    .end();
                seq.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        scroll.scrollTo(scroll.numPagina + 1);
                    }
                }).start(manager);
            }
        });
        lancetta = new Image(MainGame.istanza.assets.get("data/lancetta1.png", Texture.class));
        lancetta.setPosition(236f, 744f);
        stage.addActor(lancetta);
        // The pivot sits at the horizontal centre, 9 units above the image's bottom edge. The
        // 5-second tween below repeats without end with no delay between cycles.
        lancetta.setOrigin(lancetta.getWidth() / 2, 9f);
        final Timeline tl = Timeline.createSequence().beginSequence()
            .push(Tween.to(lancetta, 4, 5f).target(-360f).ease(Linear.INOUT)).end().repeat(Tween.INFINITY, 0);

        tl.start(manager);
        
        // Replaces the stage's own camera with the 480 by 800 one created above.
        stage.setCamera(camera);
    }

    @Override
    public void render(float delta) {
        // The tween manager gets the raw frame time, while stage.act is capped at 1/30 s. After a
        // 0.2-second frame the tweens advance 0.2 s but the actors advance only about 0.033 s.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        if(manager!=null)manager.update(Gdx.graphics.getDeltaTime());
        camera.update();
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void dispose() {
        // Releases the stage and skin created by the most recent show.
        stage.dispose();
        skin.dispose();
    }

    public boolean needsGL20() {
        return false;
    }

    /**
     * Builds one 80 by 80 grid cell. Levels up to ultimoLivello get their number over quadrato.png
     * and a click handler. Later levels get an empty label over lucchetto.png and no handler, so
     * clicks on locked cells do nothing. The button's name stores the level as text for the
     * handler to read.
     */
    public Button getLevelButton(final int level) {
        final Button button = new Button(skin);
        final Button.ButtonStyle style = button.getStyle();
        // With both drawables cleared, the button draws only the stacked icon and label.
        style.down = null;
        style.up = null;
        Label label;
        Image icon;
        if (level <= ultimoLivello) {
            label = new Label(Integer.toString(level), new Label.LabelStyle(FontManager.getInstance().getD120(),
                Color.WHITE));
            icon = new Image(
                MainGame.istanza.assets.get("data/quadrato.png", Texture.class));
        } else {
            label = new Label("", new Label.LabelStyle(FontManager.getInstance().getD120(),
                Color.BLUE));
            icon = new Image(MainGame.istanza.assets.get("data/lucchetto.png",
                Texture.class));
        }
        label.setAlignment(Align.center);
        button.stack(icon, label).width(80f).height(80f);
        button.setName(Integer.toString(level));
        Common.centraOrigine(icon);
        final Image target = icon;
        if (level <= ultimoLivello) button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClick1();
                // The listener is attached to the button, so getListenerActor returns the button,
                // whose name is the level number set above.
                final String numero = event.getListenerActor().getName();
                final Timeline seq = Timeline.createSequence().beginSequence()
                    .push(Tween.to(target, 3, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
                    .push(Tween.to(target, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT))
                    .end();
                seq.setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // Music stops only once the press sequence has completed, just before the
                        // screen change.
                        SuoniSingleton.getInstance().stopMusica();
                        final int numLivello = Integer.parseInt(numero);
                        ScreenManager.getInstance().nextLevel(SelectionScreen.this, numLivello);
                    }
                }).start(manager);
            }
        });
        // highlight the last unlocked level
        if (level == ultimoLivello) {
            // Two 0.5-second tweens of types 6 and 3 run in parallel on the icon. repeatYoyo then
            // plays the pair forward and backward in turn, without end and with no pause, on this
            // one button only.
            final Timeline tl = Timeline.createSequence().beginParallel()
                .push(Tween.to(icon, 6, 0.5f).target(255f, 0f, 127f).ease(Linear.INOUT))
                .push(Tween.to(icon, 3, 0.5f).waypoint(1.2f, 0.8f).target(1f, 1f).ease(Linear.INOUT))
                .end().repeatYoyo(Tween.INFINITY, 0);

            tl.start(manager);
        }
        return button;
    }
}
