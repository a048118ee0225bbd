/*
 * Lets the tween engine move a particle effect: the starting position is read from the first
 * emitter, and each step sets the position of the whole effect.
 */
package zenmezo.n3.common;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;

/**
 * Tween type 1: the effect's position x,y (read from its first emitter).
 */
public class ParticleEffectAccessor implements TweenAccessor<ParticleEffect> {

	@Override
	public int getValues(ParticleEffect target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case 1:
				Array<ParticleEmitter> emitters = target.getEmitters();
				// With no emitters the effect reads as 0,0, so a tween starts from the origin.
				returnValues[0] = emitters.size > 0 ? emitters.first().getX() : 0;
				returnValues[1] = emitters.size > 0 ? emitters.first().getY() : 0;
				return 2;
			default:
				return -1;
		}
	}

	@Override
	public void setValues(ParticleEffect target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 1:
				// ParticleEffect.setPosition moves every emitter, not only the first one that was
				// read.
				target.setPosition(newValues[0], newValues[1]);
				break;
		}
	}
}
