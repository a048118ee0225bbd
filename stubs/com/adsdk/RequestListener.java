// Stand-in for the ad SDK's request callback. requestTimes holds the request's start and finish times
// and may be added to.
package com.adsdk;

import java.util.Map;

interface RequestListener {

    void onResult(String result, Map<String, String> requestTimes);

    void onFail(String reason);

}
