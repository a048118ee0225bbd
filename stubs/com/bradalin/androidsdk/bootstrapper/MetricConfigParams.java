// Stand-in for the metric SDK's metric settings. Each value is a setting; the URL is unset until
// the app (or a test) points it at a metric server.
package com.bradalin.androidsdk.bootstrapper;

public class MetricConfigParams {
	private int dumpThreshhold = 10;
	private int maxInQueue = 100;
	private int nextRetryInterval = 3600;
	private int samplingFactor = 7;
	private String url;

	/** Number of queued events at which the queue is saved to the cache file. */
	public int getDumpThreshhold() {
		return dumpThreshhold;
	}

	public void setDumpThreshhold(int dumpThreshhold) {
		this.dumpThreshhold = dumpThreshhold;
	}

	/** Number of saved events at which they are sent. */
	public int getMaxInQueue() {
		return maxInQueue;
	}

	public void setMaxInQueue(int maxInQueue) {
		this.maxInQueue = maxInQueue;
	}

	/** Seconds after the last send at which saved events are sent anyway. */
	public int getNextRetryInterval() {
		return nextRetryInterval;
	}

	public void setNextRetryInterval(int nextRetryInterval) {
		this.nextRetryInterval = nextRetryInterval;
	}

	/** Every n-th call starts a new sample. */
	public int getSamplingFactor() {
		return samplingFactor;
	}

	public void setSamplingFactor(int samplingFactor) {
		this.samplingFactor = samplingFactor;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
