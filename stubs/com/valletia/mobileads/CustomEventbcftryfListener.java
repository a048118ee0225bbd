// Stand-in for the banner ad SDK's custom-event listener: an adapter reports its banner or its
// failure here.
package com.valletia.mobileads;

import android.view.View;

public interface CustomEventbcftryfListener {

	void onbcftryfLoaded(View view);

	void onbcftryfFailed(valletiaErrorCode errorCode);
}
