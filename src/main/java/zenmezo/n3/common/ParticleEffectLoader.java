package zenmezo.n3.common;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

/**
 * Loads a ParticleEffect through the AssetManager, its images taken from the folder of the .p
 * file: libGDX's own loader does exactly that.
 */
public class ParticleEffectLoader extends com.badlogic.gdx.assets.loaders.ParticleEffectLoader {

	public ParticleEffectLoader(FileHandleResolver resolver) {
		super(resolver);
	}
}
