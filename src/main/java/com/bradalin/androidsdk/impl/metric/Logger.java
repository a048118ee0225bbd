package com.bradalin.androidsdk.impl.metric;

import android.content.Context;

import com.bradalin.androidsdk.bootstrapper.Initializer;
import com.bradalin.androidsdk.bootstrapper.MetricConfigParams;

/**
 * This is the metric logger class<br/>
 * This class keeps the sampling counter<br/>
 * This class handles incoming logging event requests<br/>
 * 1. if it is time to start a new sample, the listener is notified<br/>
 * That is means, if the sampling factor is 7, then every seventh<br/>
 * request starts a new sample<br/>
 * 2. logged events are queued and saved to the local file once the<br/>
 * dump threshold is reached<br/>
 * 3. the file is sent to the remote server when enough events are stored<br/>
 * or the retry interval has passed
 *
 * 
 */
public class Logger {
    // ///////////////class variables
    private static String url = null;
    /**
	 * The sampling counter
	 */
    private static Integer sampleCounter = Integer.MAX_VALUE - 1;
    /**
	 * Action Handler
	 */
    public static MetricAction action = null;

    public static String getUrl() {
        return url;
    }

    /**
	 * The event handler method for incoming events
	 * 
	 * @param me
	 */
    public static void logEvent(final Context context, EventLog me) {
        // load the stored counters if they have not been read yet
        Storage.readNumberOfEventsAndTimeStampFromPersistent(context);

        // get the configuration
        MetricConfigParams conf = Initializer.getConfigParams(context).getMetric();

        // log this into default queuer
        Queuer.queuer.log(me);

        // The save only writes if no other save is running; otherwise the events stay queued until
        // a later call.
        if (Queuer.queuer.number >= conf.getDumpThreshhold()) {
            // persist to local cache
            Storage.saveLocalCache(context);
        }

        // check if metric goes to remote server
        if (Storage.events >= conf.getMaxInQueue() || (Storage.timestamp + conf.getNextRetryInterval()) <= (System.currentTimeMillis() / 1000)) {
            // Sending runs off the calling thread because it does network I/O. Storage.sendFile
            // lets only one send run, so extra threads return at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Storage.sendFile(context);
                }
            }).start();
        }
    }

    /**
	 * Checks whether or not to start a new sample
	 * 
	 * @return
	 */
    public static boolean startNewSample(Context context) {
        boolean result = false;
        // synchronized counter update, on the class: the boxed counter is replaced by each update
        synchronized (Logger.class) {
            sampleCounter++;

            // The counter starts at Integer.MAX_VALUE - 1, so the first call reaches MAX_VALUE and
            // always starts a sample. After that, with a factor of 7, the counter runs 1..7 and
            // every seventh call returns true.
            if (sampleCounter >= Initializer.getConfigParams(context).getMetric().getSamplingFactor()) {
                // this is the boundary
                // set this to zero
                // the next
                sampleCounter = 0;

                // call the events listeners
                if (action != null) {
                    try {
                        // Listener exceptions are swallowed so that a failing listener cannot stop
                        // this call from returning true.
                        action.metricCalcEvent();
                    } catch (Exception ex) {
                        // blind eye
                    }
                }
                // notify caller that the sample is to be started...
                result = true;
            }
        }
        return result;
    }
}
