// Stand-in for the ad SDK's API call: a path under AdSdk.baseUrl, its form parameters and the
// listener that hears the outcome (none for calls whose answer is not needed).
package com.adsdk;

import java.util.List;

import org.apache.http.NameValuePair;

class Request {

    final String path;
    final List<NameValuePair> params;
    final RequestListener listener;

    Request(String path, List<NameValuePair> params) {
        this(path, params, null);
    }

    Request(String path, List<NameValuePair> params, RequestListener listener) {
        this.path = path;
        this.params = params;
        this.listener = listener;
    }

}
