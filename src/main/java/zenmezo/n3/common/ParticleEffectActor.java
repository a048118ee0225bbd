package zenmezo.n3.common;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Puts a ParticleEffect on a stage: the effect advances as the stage acts and is drawn at its
 * own position.
 */
public class ParticleEffectActor extends Actor {

	ParticleEffect effect;

	public void setEffect(ParticleEffect effect) {
		this.effect = effect;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (effect != null) effect.update(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (effect != null) effect.draw(batch);
	}
}
