// Stand-in for the ad SDK's request runner: posts the request's parameters, with the API key and any
// pending timings, to AdSdk.baseUrl + path in the background, then gives the listener the body of a
// 200 answer, or else the failure reason: the error body the server sends ("rate limit",
// "invalid api key", ...), the status when that body is empty, or the I/O error.
package com.adsdk;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

class RequestTask extends AsyncTask<Request, Void, String> {

    private Request request;
    private String failure;
    private final Map<String, String> requestTimes = new HashMap<String, String>();

    @Override
    protected String doInBackground(Request... requests) {
        request = requests[0];
        requestTimes.put("request_start", System.currentTimeMillis() + "");
        try {
            StringBuilder form = new StringBuilder("api_key=").append(URLEncoder.encode(AdSdk.getApiKey(), "UTF-8"));
            for (NameValuePair p : request.params) {
                form.append('&').append(URLEncoder.encode(p.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
            String times = Utils.takeRequestTimes();
            if (times != null) {
                form.append("&request_times=").append(URLEncoder.encode(times, "UTF-8"));
            }

            HttpURLConnection c = (HttpURLConnection) new URL(AdSdk.baseUrl + request.path).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();

            int status = c.getResponseCode();
            String body = read(status < 400 ? c.getInputStream() : c.getErrorStream());
            c.disconnect();
            requestTimes.put("request_finish", System.currentTimeMillis() + "");
            if (status == HttpURLConnection.HTTP_OK) {
                return body;
            }
            failure = body.trim().length() > 0 ? body.trim() : "HTTP " + status;
        } catch (IOException e) {
            failure = e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (request.listener == null) {
            return;
        }
        if (failure == null) {
            request.listener.onResult(result, requestTimes);
        } else {
            request.listener.onFail(failure);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        return bytes.toString("UTF-8");
    }

}
