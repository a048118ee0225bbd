package com.bradalin.androidsdk.impl.metric;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class MetricEndPoint {
    /**
	 * Sends data to a URL
	 * 
	 * @param postLocation
	 * @param data
	 * @throws IOException
	 */
    public static void sendData(String postLocation, String data) throws IOException {
        URL url = new URL(postLocation);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Enabling output makes HttpURLConnection send a POST.
        conn.setDoOutput(true);

        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
        wr.write(data);
        wr.flush();
        wr.close();

        // Reading the response code makes the request complete, but the status is never checked.
        @SuppressWarnings("unused")
        int codez = conn.getResponseCode();

    }
}
