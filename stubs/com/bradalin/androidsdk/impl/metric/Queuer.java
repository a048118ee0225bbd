// Stand-in for the metric SDK's in-memory event queue: the events as comma-terminated JSON
// ("{...},{...},") and their count.
package com.bradalin.androidsdk.impl.metric;

class Queuer {
	static Queuer queuer = new Queuer();

	int number;

	private final StringBuilder events = new StringBuilder();

	synchronized void log(EventLog eventLog) {
		events.append(eventLog.toString()).append(',');
		number++;
	}

	synchronized String get() {
		return events.toString();
	}

	synchronized void reset() {
		events.setLength(0);
		number = 0;
	}
}
