/*
 * Feeds JSON strings to ApiResponse.handleResponse and reads back its getters. The cases are: a
 * full success response, destination parsing under a Turkish default locale, fallbacks for an
 * unknown type and format, a destination with no type, and error, unknown and missing statuses.
 * Each case uses a new ApiResponse.
 */
package com.peldalia.android.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad API response is parsed into status, destination, format and components. */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

	@Test
	public void successResponseIsParsed() throws Exception {
		// Status "Success" and format "TEXT" are mixed or upper case, while later tests use lower
		// case, so parsing must not depend on case.
		ApiResponse response = new ApiResponse().handleResponse("{\"status\":\"Success\",\"adId\":\"a1\","
				+ "\"trackingId\":\"t1\",\"adContent\":\"<b>ad</b>\",\"format\":\"TEXT\","
				+ "\"destination\":{\"type\":\"video\",\"url\":\"http://127.0.0.1/v\"},\"components\":{\"title\":\"T\"}}");

		assertFalse(response.isError());
		assertEquals("a1", response.getAdId());
		assertEquals("t1", response.getTrackingId());
		assertEquals("<b>ad</b>", response.getAdContent());
		assertEquals(ApiResponse.Format.TEXT, response.getFormat());
		assertTrue(response.isVideoResponse());
		assertEquals("http://127.0.0.1/v", response.getDestinationUrl());
		assertNotNull(response.getComponents());
	}

	@Test
	public void destinationTypeDoesNotDependOnTheDeviceLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// Under Turkish rules, changing the case of "i" gives a dotted or dotless letter that does
		// not match the plain one, so a locale-sensitive conversion of "video" would not find
		// VIDEO.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			ApiResponse response = new ApiResponse().handleResponse("{\"status\":\"success\","
					+ "\"destination\":{\"type\":\"video\",\"url\":\"http://127.0.0.1/v\"}}");
			assertEquals(ApiResponse.Type.VIDEO, response.getDestinationType());
		} finally {
			// Restored in finally, so a failure here cannot leave later tests running under the
			// Turkish locale.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void unknownNamesGiveUrlAndNaAndAMissingTypeGivesNoDestination() throws Exception {
		ApiResponse response = new ApiResponse().handleResponse("{\"status\":\"success\",\"format\":\"gif\","
				+ "\"destination\":{\"type\":\"hologram\",\"url\":\"http://127.0.0.1/u\"}}");
		// An unrecognized type falls back to URL and keeps the URL. An unrecognized format becomes
		// NA. An absent components object gives null.
		assertEquals(ApiResponse.Type.URL, response.getDestinationType());
		assertEquals("http://127.0.0.1/u", response.getDestinationUrl());
		assertEquals(ApiResponse.Format.NA, response.getFormat());
		assertNull(response.getComponents());

		response = new ApiResponse().handleResponse("{\"status\":\"success\",\"format\":\"image320x480\","
				+ "\"destination\":{\"url\":\"http://127.0.0.1/u\"}}");
		assertTrue(response.isImage320x480());
		// With no type, both getters return null even though a url is present.
		assertNull(response.getDestinationType());
		assertNull(response.getDestinationUrl());
	}

	@Test
	public void errorUnknownAndMissingStatus() throws Exception {
		ApiResponse response = new ApiResponse().handleResponse("{\"status\":\"ERROR\",\"error\":\"no ads\"}");
		assertTrue(response.isError());
		assertEquals("no ads", response.getErrorMessage());

		// A status that is neither success nor error still counts as an error, with a generic
		// message.
		response = new ApiResponse().handleResponse("{\"status\":\"pending\"}");
		assertTrue(response.isError());
		assertEquals("Unknown error", response.getErrorMessage());

		try {
			// A response with no status is rejected with JSONException rather than treated as an
			// error response.
			new ApiResponse().handleResponse("{\"adId\":\"a1\"}");
			fail();
		} catch (JSONException expected) {
		}
	}
}
