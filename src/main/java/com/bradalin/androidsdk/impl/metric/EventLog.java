/*
 * Pairs an event type with a JSON payload, and toString renders them as one compact JSON object
 * with the type's value under "t" and the payload under "v".
 */
package com.bradalin.androidsdk.impl.metric;

import com.bradalin.commons.internal.Log;

import org.json.JSONObject;

/**
 * Encapsulates a single metric entry
 *
 */
public class EventLog {
    /**
	 * Type of event
	 */
    private EventType eventType;
    /**
	 * Payload
	 */
    private JSONObject payload;

    /**
	 * Constructor
	 * 
	 * @param eventType
	 * @param payload
	 */
    public EventLog(EventType eventType, JSONObject payload) {
        super();
        this.eventType = eventType;
        this.payload = payload;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("t", this.eventType.getValue());

            json.put("v", this.payload);

        } catch (Exception ex) {
            // A failure here, such as a null event type, is only logged, and the keys already put
            // are still returned, so that case gives "{}".
            Log.debug("ExampleLib_3.7.0", "Unable to log json.", ex);
        }

        return json.toString();
    }
}
