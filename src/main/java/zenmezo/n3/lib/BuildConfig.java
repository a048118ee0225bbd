package zenmezo.n3.lib;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
