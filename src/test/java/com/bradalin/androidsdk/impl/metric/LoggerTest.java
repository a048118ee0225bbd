/*
 * Tests Logger, Queuer and Storage together against an in-process HTTP server that records each
 * request's method and body. setUp shrinks the config so two events trigger a save and four
 * trigger a send, and points the URL at that server. It also deletes the three cache files and
 * resets Storage's static counters and the shared queue, since those statics survive from test to
 * test. A MetricAction hook counts down a latch when a file is sent. awaitSendEnd waits on
 * Storage.sending so no background send is still running when a test asserts or stops the server.
 */
package com.bradalin.androidsdk.impl.metric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradalin.androidsdk.bootstrapper.Initializer;
import com.bradalin.androidsdk.bootstrapper.MetricConfigParams;
import com.bradalin.commons.internal.FileOperations;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The metric logger queues events, saves them at the threshold, sends them to its URL and resets. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
	/**
	 * The server's handler thread adds to this list while the test thread reads it, so access is
	 * synchronized.
	 */
	private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	private Context context;
	private MetricConfigParams conf;
	private CountDownLatch sent;
	/**
	 * Written by the test and read on the server thread, hence volatile. The second test switches
	 * it to 500 to make sends fail.
	 */
	private volatile int status = 200;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, which is read back for the metric URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/metric", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				bodies.add(exchange.getRequestMethod() + " " + read(exchange.getRequestBody()));
				// A length of -1 sends the status with no response body.
				exchange.sendResponseHeaders(status, -1);
				exchange.close();
			}
		});
		server.start();
		conf = Initializer.getConfigParams(context).getMetric();
		conf.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/metric");
		// With these values, events reach the file every second call and a send happens at four.
		// The long retry interval keeps sends from happening earlier than that.
		conf.setDumpThreshhold(2);
		conf.setMaxInQueue(4);
		conf.setNextRetryInterval(3600);
		context.deleteFile(Storage.FILENAME_IN_CACHE);
		context.deleteFile(Storage.FILENAME_IN_CACHE_EVENTS);
		context.deleteFile(Storage.FILENAME_IN_CACHE_TS);
		// Storage keeps these as statics that survive between tests, so they are reset along with
		// the files and the queue.
		Storage.events = -1;
		Storage.timestamp = -1;
		Queuer.queuer.reset();
		// A new latch for each test, since a latch cannot be reset once it reaches zero.
		sent = new CountDownLatch(1);
		Logger.action = new MetricAction() {
			@Override
			public void metricCalcEvent() {
			}

			@Override
			public void fileWritten() {
			}

			@Override
			public void fileSent() {
				sent.countDown();
			}
		};
	}

	@After
	public void tearDown() throws Exception {
		// Waiting first keeps a send still in flight from hitting a stopped server or a cleared
		// action.
		awaitSendEnd();
		Logger.action = null;
		server.stop(0);
	}

	@Test
	public void eventsAreSavedAtTheThresholdAndSentAtTheMaximum() throws Exception {
		Logger.logEvent(context, event(1));
		// One event sits in the queue, below the threshold of 2, so nothing is written yet.
		assertEquals(1, Queuer.queuer.number);
		assertFalse(context.getFileStreamPath(Storage.FILENAME_IN_CACHE).exists());

		Logger.logEvent(context, event(2));
		// The second event reaches the threshold. The queue empties into the file as
		// comma-terminated entries, and the count 2 is saved alongside.
		assertEquals(0, Queuer.queuer.number);
		assertEquals(2, Storage.events);
		assertEquals(event(1) + "," + event(2) + ",", FileOperations.readFileAsString(context, Storage.FILENAME_IN_CACHE));
		assertEquals("2", FileOperations.readFileAsString(context, Storage.FILENAME_IN_CACHE_EVENTS));

		Logger.logEvent(context, event(3));
		Logger.logEvent(context, event(4));
		// Events 3 and 4 bring the total to the maximum of 4, which starts the send. The latch
		// fires when fileSent is reported.
		assertTrue(sent.await(10, TimeUnit.SECONDS));
		awaitSendEnd();

		assertEquals(1, bodies.size());
		assertTrue(bodies.get(0).startsWith("POST {"));
		// substring(5) skips the five characters of "POST " to leave the JSON body.
		JSONObject body = new JSONObject(bodies.get(0).substring(5));
		assertTrue(body.has("ts"));
		assertTrue(body.has("tz"));
		JSONArray payload = body.getJSONArray("payload");
		assertEquals(4, payload.length());
		for (int i = 0; i < 4; i++) {
			// The payload keeps event order. For event n, "t" holds the type n and "v" holds the
			// value {"n":n} that event(n) built.
			assertEquals(i + 1, payload.getJSONObject(i).getInt("t"));
			assertEquals(i + 1, payload.getJSONObject(i).getJSONObject("v").getInt("n"));
		}
		// A successful send empties the file and resets the count, both in memory and on disk.
		assertEquals("", FileOperations.readFileAsString(context, Storage.FILENAME_IN_CACHE));
		assertEquals(0, Storage.events);
		assertEquals("0", FileOperations.readFileAsString(context, Storage.FILENAME_IN_CACHE_EVENTS));
	}

	@Test
	public void retryIntervalSendsEarlyAndAFailedSendKeepsTheFile() throws Exception {
		// With threshold 1 and retry interval 0, the first event is saved and sent at once instead
		// of waiting for four.
		conf.setDumpThreshhold(1);
		conf.setNextRetryInterval(0);
		Logger.logEvent(context, event(1));
		assertTrue(sent.await(10, TimeUnit.SECONDS));
		awaitSendEnd();
		assertEquals(1, new JSONObject(bodies.get(0).substring(5)).getJSONArray("payload").length());
		assertEquals(0, Storage.events);

		// The server answers an error, then is gone: each send fails, so the saved events and
		// their count stay.
		status = 500;
		// Restoring the long interval means the next send below happens only through the direct
		// sendFile calls.
		conf.setNextRetryInterval(3600);
		Logger.logEvent(context, event(2));
		// The 500 answer still records a request, making two bodies, but the send counts as
		// failed, so the one saved event remains.
		Storage.sendFile(context);
		assertEquals(2, bodies.size());
		assertEquals(1, Storage.events);
		// With the server stopped, sendFile cannot connect: no body is recorded and the file and
		// its count stay as they were.
		server.stop(0);
		Storage.sendFile(context);
		assertEquals(1, Storage.events);
		assertEquals(event(2) + ",", FileOperations.readFileAsString(context, Storage.FILENAME_IN_CACHE));
		assertEquals(2, bodies.size());
	}

	@Test
	public void everyNthCallStartsASampleEvenIfTheListenerFails() {
		// With factor 3, the loop advances to the first call that returns true, failing the test
		// after 9 misses. From there the next two calls return false and the third returns true.
		conf.setSamplingFactor(3);
		int calls = 0;
		while (!Logger.startNewSample(context)) {
			assertTrue(++calls < 10);
		}
		final int[] notified = { 0 };
		Logger.action = new MetricAction() {
			@Override
			public void metricCalcEvent() {
				notified[0]++;
				// The throw shows that a failing listener does not stop startNewSample from
				// returning true on its sampled call. notified equal to 1 shows only that call
				// reached the listener.
				throw new IllegalStateException();
			}

			@Override
			public void fileWritten() {
			}

			@Override
			public void fileSent() {
			}
		};
		assertFalse(Logger.startNewSample(context));
		assertFalse(Logger.startNewSample(context));
		assertTrue(Logger.startNewSample(context));
		assertEquals(1, notified[0]);
	}

	/**
	 * The event type number and the value's "n" are both n, which is what the payload check reads
	 * back.
	 */
	private static EventLog event(int n) throws Exception {
		return new EventLog(new EventType(n), new JSONObject().put("n", n));
	}

	private static void awaitSendEnd() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// The wait is bounded at ten seconds, so a stuck send cannot hang the test.
		while (Storage.sending.get() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
