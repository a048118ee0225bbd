/*
 * Bridges the tween engine to scene2d actors: the engine reads an actor's current values for a
 * tween type through getValues, interpolates them, and writes each step back through setValues.
 * Alpha stays on 0..1, while colour goes through a 0..255 scale in both directions.
 */
package zenmezo.n3.common;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Tween types: 1 position x,y; 3 scale x,y; 4 rotation in degrees; 5 alpha (0..1); 6 colour
 * r,g,b on a 0..255 scale.
 */
public class ActorAccessor implements TweenAccessor<Actor> {

	@Override
	public int getValues(Actor target, int tweenType, float[] returnValues) {
		// The return value is how many slots were filled; type 2 and any number without a case
		// fall to default and give -1.
		switch (tweenType) {
			case 1:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				return 2;
			case 3:
				returnValues[0] = target.getScaleX();
				returnValues[1] = target.getScaleY();
				return 2;
			case 4:
				returnValues[0] = target.getRotation();
				return 1;
			case 5:
				returnValues[0] = target.getColor().a;
				return 1;
			case 6:
				Color colore = target.getColor();
				// Example: r = 0.5 is handed to the engine as 127.5, and setValues divides it by
				// 255 back to 0.5.
				returnValues[0] = colore.r * 255;
				returnValues[1] = colore.g * 255;
				returnValues[2] = colore.b * 255;
				return 3;
			default:
				return -1;
		}
	}

	@Override
	public void setValues(Actor target, int tweenType, float[] newValues) {
		// Read before the switch so the alpha case keeps the current r,g,b and the colour case
		// keeps the current alpha.
		Color colore = target.getColor();
		switch (tweenType) {
			case 1:
				target.setPosition(newValues[0], newValues[1]);
				break;
			case 3:
				target.setScale(newValues[0], newValues[1]);
				break;
			case 4:
				target.setRotation(newValues[0]);
				break;
			case 5:
				target.setColor(colore.r, colore.g, colore.b, newValues[0]);
				break;
			case 6:
				// Example: a tweened value of 127.5 becomes 127.5 / 255 = 0.5.
				target.setColor(newValues[0] / 255, newValues[1] / 255, newValues[2] / 255, colore.a);
				break;
		}
	}
}
