// Stand-in for the banner ad SDK's error codes, which its views and adapters report to their
// listeners.
package com.valletia.mobileads;

public enum valletiaErrorCode {
	NETWORK_NO_FILL
}
