// Stand-in for the pre-release libGDX g3d "lights" API that Scene123d was written against:
// the directional light of the released g3d.environment package under its earlier name.
package com.badlogic.gdx.graphics.g3d.lights;

public class DirectionalLight extends com.badlogic.gdx.graphics.g3d.environment.DirectionalLight {
}
