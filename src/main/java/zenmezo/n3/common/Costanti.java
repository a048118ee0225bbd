package zenmezo.n3.common;

/**
 * Build-wide constants. The service ids are placeholders; WALL_URL is a page on this machine.
 */
public class Costanti {
	/** true unlocks every level in level selection. */
	public static final boolean DEBUG = false;
	public static String WALL_URL = "http://127.0.0.1:8080/wall.html";
	public static final String ANALYTICS_ID = "UA-00000000-0";
	public static final String valletia_ID = "placeholder-banner-unit";
	public static final String PACKAGE_NAME = "zenmezo.n3.lib";
	public static final String CHARBOOST_APPID = "placeholder-app-id";
	public static final String CHARBOOST_APP_SIGNATURE = "placeholder-app-signature";
}
