package zenmezo.n3.common;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Reads a body-editor JSON file: "rigidBodies", each with a "name", an "origin" {x,y}, convex
 * "polygons" (lists of {x,y}) and "circles" {cx,cy,r}, all in units of the image width (0..1).
 * The caller gives the scale in pixels; shapes are placed relative to the origin, which is the
 * body's position.
 */
public class BodyEditorLoader {

	private final Map<String, Corpo> corpi = new HashMap<String, Corpo>();
	private final Vector2 origine = new Vector2();

	private static class Corpo {
		final Vector2 origine = new Vector2();
		final Array<Vector2[]> poligoni = new Array<Vector2[]>();
		final Array<float[]> cerchi = new Array<float[]>();
	}

	public BodyEditorLoader(FileHandle file) {
		JsonValue radice = new JsonReader().parse(file);
		for (JsonValue json = radice.get("rigidBodies").child(); json != null; json = json.next()) {
			Corpo corpo = new Corpo();
			JsonValue origin = json.get("origin");
			corpo.origine.set(origin.getFloat("x"), origin.getFloat("y"));
			JsonValue poligoni = json.get("polygons");
			if (poligoni != null) {
				for (JsonValue poligono = poligoni.child(); poligono != null; poligono = poligono.next()) {
					Vector2[] vertici = new Vector2[poligono.size()];
					int i = 0;
					for (JsonValue punto = poligono.child(); punto != null; punto = punto.next()) {
						vertici[i++] = new Vector2(punto.getFloat("x"), punto.getFloat("y"));
					}
					corpo.poligoni.add(vertici);
				}
			}
			JsonValue cerchi = json.get("circles");
			if (cerchi != null) {
				for (JsonValue cerchio = cerchi.child(); cerchio != null; cerchio = cerchio.next()) {
					corpo.cerchi.add(new float[] {cerchio.getFloat("cx"), cerchio.getFloat("cy"), cerchio.getFloat("r")});
				}
			}
			corpi.put(json.getString("name"), corpo);
		}
	}

	/**
	 * Adds to the body one fixture for each polygon and circle of the named rigid body.
	 */
	public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
		Corpo corpo = corpi.get(name);
		Vector2 o = corpo.origine.cpy().scl(scale);
		for (Vector2[] poligono : corpo.poligoni) {
			Vector2[] vertici = new Vector2[poligono.length];
			for (int i = 0; i < poligono.length; i++) {
				vertici[i] = poligono[i].cpy().scl(scale).sub(o);
			}
			PolygonShape shape = new PolygonShape();
			shape.set(vertici);
			fd.shape = shape;
			body.createFixture(fd);
			shape.dispose();
		}
		for (float[] cerchio : corpo.cerchi) {
			CircleShape shape = new CircleShape();
			shape.setPosition(new Vector2(cerchio[0], cerchio[1]).scl(scale).sub(o));
			shape.setRadius(cerchio[2] * scale);
			fd.shape = shape;
			body.createFixture(fd);
			shape.dispose();
		}
	}

	/**
	 * The named body's origin times scale. The vector is reused by the next call.
	 */
	public Vector2 getOrigin(String name, float scale) {
		return origine.set(corpi.get(name).origine).scl(scale);
	}
}
