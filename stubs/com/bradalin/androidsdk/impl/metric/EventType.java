// Stand-in for the metric SDK's event type: the code an event log writes as "t".
package com.bradalin.androidsdk.impl.metric;

public class EventType {
	private final int value;

	public EventType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
