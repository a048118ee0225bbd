// Stand-in for the ad SDK's ad request; the fragments name only its ErrorCode type.
package com.ralrelio.androidsdk;

public class IMAdRequest {

	public enum ErrorCode {
	}
}
