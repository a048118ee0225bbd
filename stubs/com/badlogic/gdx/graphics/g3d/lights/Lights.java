// Stand-in for the pre-release libGDX g3d "lights" API that Scene123d was written against:
// an Environment whose ambient light colour is a public field.
package com.badlogic.gdx.graphics.g3d.lights;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;

public class Lights extends Environment {
	/**
	 * The colour of this environment's AmbientLight attribute.
	 */
	public final Color ambientLight;

	public Lights() {
		ColorAttribute ambiente = new ColorAttribute(ColorAttribute.AmbientLight);
		set(ambiente);
		ambientLight = ambiente.color;
	}
}
