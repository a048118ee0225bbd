package com.bradalin.androidsdk.impl.metric;

/**
 * Listener for events from logger
 * 
 */
public interface MetricAction {
    /**
	 * Called when metric calculation event occurs
	 */
    public void metricCalcEvent();

    /**
	 * Called when file is written
	 */
    public void fileWritten();

    /**
	 * Called when file is sent
	 */
    public void fileSent();
}
