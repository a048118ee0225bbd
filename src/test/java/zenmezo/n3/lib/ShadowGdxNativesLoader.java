package zenmezo.n3.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** libGDX's natives can't load under Robolectric: loading them does nothing here. */
@Implements(className = "com.badlogic.gdx.utils.GdxNativesLoader", isInAndroidSdk = false)
public class ShadowGdxNativesLoader {
	@Implementation
	protected static void load() {
	}
}
