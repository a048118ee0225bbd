/*
 * Declares a callback for an HTTP outcome: a code, either HTTP_SUCCESS or HTTP_FAILURE, plus a
 * result object. A nested holder carries a webview reference and a click URL.
 */
package com.bradalin.androidsdk.impl.net;

import com.bradalin.re.container.IMWebView;

import java.lang.ref.WeakReference;

public interface HttpRequestCallback {

    public static final int HTTP_SUCCESS = 0;

    public static final int HTTP_FAILURE = 1;

    /**
	 * Callback for HTTP result
	 * 
	 * @param httpStatus
	 * @param values
	 */
    public void notifyResult(int httpStatus, Object values);

    /**
	 * Structure containing HTTP response
	 * 
	 * 
	 */
    public class ResponseStatus {

        /**
         * Held weakly, so this holder does not by itself keep the webview reachable.
         */
        WeakReference<IMWebView> webviewRef;

        String clickUrl;

        public WeakReference<IMWebView> getWebviewRef() {
            return webviewRef;
        }

        public String getClickUrl() {
            return clickUrl;
        }
    }
}
