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

        try {
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();

            // Reading the response code makes the request complete. A status other than 2xx
            // throws, so the caller keeps the data for the next attempt.
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + postLocation);
            }
        } finally {
            // Releases the connection, and closes what a failed write left open.
            conn.disconnect();
        }

    }
}
