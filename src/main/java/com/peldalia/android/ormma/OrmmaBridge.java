/*
 * Callback contract for lifecycle, error, size, keyboard and viewability notifications; it holds
 * no state.
 */
package com.peldalia.android.ormma;

public interface OrmmaBridge {
	
	abstract void ready();
	abstract void error(final String unused, final String action);
	abstract void onSizeChange(final int width, final int height);
	abstract void onKeyboardChange(boolean isKeyboardVisible);
	abstract void viewableChange(boolean isViewable);
	abstract void reset();

}
