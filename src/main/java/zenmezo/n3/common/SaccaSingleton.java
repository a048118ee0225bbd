/*
 * Builds the bottom "sacca" bar on a stage and tracks three item slots shown as shields. initSacca
 * must run first on each screen because it sets the tween manager, the two shield frames and the
 * slot images that every other method uses. After that, the game calls inserisciOggetto to fly a
 * sprite into a slot, and calls selezionaOggetto, deselezionaOggetto or removeOggetto to change
 * the slot's state. Each of these also switches the shield's frame. The reload and home buttons
 * each play a short press animation, and only once it ends do they ask ScreenManager to restart
 * the level or go home.
 */
package zenmezo.n3.common;

import zenmezo.n3.lib.MainGame;
import zenmezo.n3.scene.GameScreen;
import zenmezo.n3.scene.ScreenManager;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Circ;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * One shared instance serves every screen, so each initSacca call adds fresh actors to the new
 * stage and resets all slot states to 0.
 */
public class SaccaSingleton {

	private static SaccaSingleton instance = null;
	TweenManager manager;
	TextureRegion animazioneFrames[];
	// stato di ogni posizione: 0 vuoto, 1 inserito, 2 selezionato, 3 rimosso
	int selezionato[]=new int[3];
	Image oggetti[]=new Image[3];
	Image scudo[]=new Image[3];
	private Image sacca,reload,home;
	int numScena=1;
	
	protected SaccaSingleton(){
	}
	
	public static SaccaSingleton getInstance() 
	{
		if(instance == null) 
			instance = new SaccaSingleton();
		
		return instance;
	}
	
	public void initSacca(Stage stage,final GameScreen corrente,int num){
		manager=corrente.manager;
		numScena=num;
		sacca=new Image(MainGame.istanza.assets.get("data/sacca.jpg", Texture.class));
		sacca.setPosition(0, 0);
		stage.addActor(sacca);
		Texture scudoSheet= MainGame.istanza.assets.get("data/scudo.png", Texture.class);
		// Cuts the sheet into two equal side-by-side frames: frame 0 is the normal shield and
		// frame 1 the selected one, as selezionaOggetto uses them.
		TextureRegion[][] tmp = TextureRegion.split(scudoSheet, scudoSheet.getWidth()/2, scudoSheet.getHeight());
		animazioneFrames=tmp[0];
		for(int i=0;i<scudo.length;i++)
		{
			scudo[i] = new Image(new TextureRegionDrawable(animazioneFrames[0]));
			// Shields are placed 99 px apart starting at x=111, giving x = 111, 210 and 309 for
			// slots 0 to 2.
			scudo[i].setPosition(i*99+111,99);	
			selezionato[i]=0;
			stage.addActor(scudo[i]);
		}
		reload=new Image(MainGame.istanza.assets.get("data/reload.png", Texture.class));
		Common.centraOrigine(reload);
		reload.setPosition(414, 110);
		stage.addActor(reload);
		reload.addListener(new ClickListener() {//bottone ricomincia il livello
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				// tipo 3 = scala XY
				Timeline chain  = Timeline.createSequence()
                .beginSequence()
                   .push(Tween.to(reload, 3, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
                   .push(Tween.to(reload, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                	@Override
                	public void onEvent(int type, BaseTween<?> source) 
                	{
                		// The restart runs only after both scale tweens have finished, 0.4 s after
                		// the click. It reloads level numScena and then re-initialises the current
                		// screen.
                		ScreenManager.getInstance().nextLevel(null, numScena);
                		corrente.init();
                	}
                });
	            chain.start(SaccaSingleton.this.manager);
				
			}
		});
		home=new Image(MainGame.istanza.assets.get("data/home.png", Texture.class));
		home.setPosition(305, 106);
		home.setZIndex(100);
		Common.centraOrigine(home);
		stage.addActor(home);
		home.addListener(new ClickListener() {//bottone torna home
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				Timeline chain  = Timeline.createSequence()
                .beginSequence()
                   .push(Tween.to(home, 3, 0.2f).target(0.85f, 0.85f).ease(Linear.INOUT))
                   .push(Tween.to(home, 3, 0.2f).target(1f, 1f).ease(Linear.INOUT))
                .end()
                .setCallback(new TweenCallback() {
                	@Override
                	public void onEvent(int type, BaseTween<?> source) 
                	{
                		// Passing -1 instead of a level number is what sends this screen back home
                		// rather than to a level.
                		ScreenManager.getInstance().nextLevel(corrente, -1);
                	}
                });
	            chain.start(SaccaSingleton.this.manager);
				
			}
		});
		Label.LabelStyle st=new Label.LabelStyle(FontManager.getInstance().getD120(), Color.WHITE);
		Label livello = new Label(""+num,st);
		// Subtracting half the label width centres the level number on x=46, whatever its digit
		// count.
		livello.setPosition(46-livello.getWidth()/2, 112);
		stage.addActor(livello);
		
	}
	
	/**
	 * prendi lo stato della posizione indicata
	 * @param indice
	 * @return
	 */
	public int getSelezionato(int indice){
		return selezionato[indice];
	}
	/**
	 * inserisce l'oggetto nella posizione indicata e lo anima
	 * fino allo scudo corrispondente
	 * @param indice
	 * @param sprite
	 */
	public void inserisciOggetto(int indice, Image sprite) {
		//indice da 0 a 2
		selezionato[indice]=1;
		// The sprite is kept so removeOggetto can hide it later.
		oggetti[indice]=sprite;
		Common.resetOrigine(sprite);
		// Scale factors that fit the sprite into a 50×50 box, per axis; for example a 100×200
		// sprite ends at 0.5 × 0.25.
		float endScX=50f/sprite.getWidth();
		float endScY=50f/sprite.getHeight();
		float endX=120+(indice*97);
		float endY=109;
		double x=endX-sprite.getX();
		double y=endY-sprite.getY();
		// Duration is the straight-line distance divided by 600, so the flight speed is 600 px/s.
		// For example, slot 0 from (420, 509): dx = -300 and dy = -400, a distance of 500, so
		// about 0.83 s. While the sprite moves, it first swells to 1.2 over half that time and
		// then shrinks to the fitted size.
		float durata=(float) (Math.sqrt(Math.pow(x, 2)+Math.pow(y, 2))/600);
		// tipo 1 = posizione XY, tipo 3 = scala XY
		Timeline chain  = Timeline.createSequence()
			    .beginParallel()
			      .push(Tween.to(sprite, 1, durata).target(endX, endY).ease(Circ.INOUT))
			      .beginSequence()
			        .push(Tween.to(sprite, 3, durata/2).target(1.2f, 1.2f).ease(Circ.INOUT))
			        .push(Tween.to(sprite, 3, durata/2).target(endScX, endScY).ease(Circ.INOUT))
			      .end()
			    .end();
	
	    chain.start(manager);
	    // Inserting resets the slot's shield to the unselected frame to match state 1.
	    scudo[indice].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
	}
	/**
	 * rimuove l'oggetto dalla posizione indicata
	 * @param indice
	 */
	public void removeOggetto(int indice) {
		// State 3 hides the sprite but keeps the reference in oggetti.
		selezionato[indice]=3;
		oggetti[indice].setVisible(false);
		scudo[indice].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
	}
	/**
	 * de-seleziona l'oggetto nella posizione indicata
	 * @param indice
	 */
	public void deselezionaOggetto(int indice) {
		selezionato[indice]=1;
		scudo[indice].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
	}
		/**
		 * seleziona l'indice e deseleziona tutti gli altri
		 * @param indice
		 */
	public void selezionaOggetto(int indice) {
		// The chosen slot becomes 2 whatever its earlier state. Only slots currently at 2 drop
		// back to 1, so empty (0) and removed (3) slots keep their state.
		for(int i=0;i<selezionato.length;i++)
		{
			if(i==indice)
			{
				selezionato[indice]=2;
				scudo[indice].setDrawable(new TextureRegionDrawable(animazioneFrames[1]));
			}
			else if(selezionato[i]==2)
			{
				selezionato[i]=1;
				scudo[i].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
			}
			
		}
	}
	

}
