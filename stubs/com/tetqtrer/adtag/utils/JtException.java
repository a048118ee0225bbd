// Stand-in for the third-party ad SDK's exception, thrown when its view cannot be built.
package com.tetqtrer.adtag.utils;

public class JtException extends Exception {
	private static final long serialVersionUID = 1L;
}
