/*
 * Plain holder pairing a name with a URL in public fields.
 */
package com.peldalia.android.api.response;

public class Beacon {
	public String name;
	public String url;
}
