package com.bradalin.androidsdk.impl.metric;

import android.content.Context;

import com.bradalin.androidsdk.bootstrapper.Initializer;
import com.bradalin.commons.internal.FileOperations;
import com.bradalin.commons.internal.Log;
import com.bradalin.commons.uid.UIDUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * This is the writable for metrics data<br/>
 * The cache file holds comma-terminated JSON entries.<br/>
 * When this is read from file, the trailing comma is dropped and the<br/>
 * entries are wrapped in a json array, ready to be sent to server.
 * 
 */
public class Storage {

    // The name of the file to save metrics data and events counter
    public static final String FILENAME_IN_CACHE = "bradalin.cache.data";
    /**
     * For example, "bradalin.cache.data.events.number"; the counter files sit next to the data
     * file.
     */
    public static final String FILENAME_IN_CACHE_EVENTS = FILENAME_IN_CACHE + ".events.number";
    public static final String FILENAME_IN_CACHE_TS = FILENAME_IN_CACHE + ".events.timestamp";
    // Keep track of stored events and timestamp
    public static long events = -1l;
    /**
     * -1 in events means the counters have not been loaded yet.
     * readNumberOfEventsAndTimeStampFromPersistent loads them only while events is -1.
     */
    public static long timestamp = -1l;
    // Last application context, used by saveToLatest
    private static Context appContext = null;
    // blocking reads from file, while this is being written
    static AtomicBoolean saving = new AtomicBoolean(false);
    // blocking reading of data while this is being posted to server
    static AtomicBoolean sending = new AtomicBoolean(false);

    /**
	 * Reads the local cache, i.e. whatever is locally cached before sending to
	 * server
	 * 
	 * @return
	 */
    public static String readLocalCache(Context context) {
        // If reading fails, null is returned, and sendFile then sends nothing and keeps the file.
        String s = null;
        try {
            s = FileOperations.readFileAsString(context, Storage.FILENAME_IN_CACHE);
        } catch (Exception e) {
        }
        return s;
    }

    /**
	 * Reads the metrics events parameters
	 */
    public static void readNumberOfEventsAndTimeStampFromPersistent(Context context) {
        appContext = context;
        // Counters load at most once per process; later calls only refresh appContext.
        if (events == -1l) {
            try {
                events = Long.parseLong(FileOperations.readFileAsString(context, FILENAME_IN_CACHE_EVENTS));

                timestamp = Long.parseLong(FileOperations.readFileAsString(context, FILENAME_IN_CACHE_TS));
            } catch (Exception e) {
                // The timestamp keeps any value already parsed. If it is still -1, the check below
                // starts a new one.
                events = 0l;
            }
            // if timestamp could not be read from
            // persistant storage, then set it to currnet time and store it
            if (timestamp == -1) {
                // The timestamp is kept in seconds to match the retry check in Logger.logEvent.
                timestamp = System.currentTimeMillis() / 1000;
                persistCounters(appContext);
            }
        }
    }

    /**
	 * Saves the numbers into persistent storage
	 * 
	 * @param context
	 */
    private static void persistCounters(Context context) {
        try {
            FileOperations.writeStringToFile(context, FILENAME_IN_CACHE_EVENTS, "" + events, false);
            FileOperations.writeStringToFile(context, FILENAME_IN_CACHE_TS, "" + timestamp, false);
        } catch (Exception e) {
            events = 0l;
        }

    }

    /**
	 * Saves the local cache to persistent storage
	 */
    public static void saveLocalCache(Context context) {
        // If a save or a send holds the flag, this call writes nothing.
        if (saving.compareAndSet(false, true)) {
            try {
                // append the queued events to the cache file
                FileOperations.writeStringToFile(context, Storage.FILENAME_IN_CACHE, Queuer.queuer.get(), true);
                // add the queued events to the counter
                events += Queuer.queuer.number;
                // reset the memory resource
                Queuer.queuer.reset();
                // save both event and timestamp data to persistent store
                persistCounters(context);

                // notify the listener
                if (Logger.action != null) {
                    try {
                        Logger.action.fileWritten();
                    } catch (Exception ex) {
                        // blind eye
                    }
                }

            } catch (IOException e) {
                Log.internal("ExampleLib_3.7.0", "Someting went wrong while saving metrics log to persistent storage", e);
            }
            // inform that the writing is done
            saving.set(false);
            // notify thats waiting
            try {
                // This wakes a sendFile thread waiting for the flag. The flag is cleared even
                // after an IOException, so senders do not wait forever.
                synchronized (saving) {
                    saving.notify();
                }
            } catch (Exception e) {
                // nothing to be bothered
                Log.internal("ExampleLib_3.7.0", "Error saving local cache", e);
            }
        }

    }

    /**
	 * Resets the local cache file
	 */
    public static void resetFile(Context context) {
        try {
            // Appending is off, so the file is truncated.
            FileOperations.writeStringToFile(context, Storage.FILENAME_IN_CACHE, "", false);
            events = 0;
            timestamp = System.currentTimeMillis() / 1000;
            persistCounters(context);
        } catch (IOException e) {
            Log.internal("ExampleLib_3.7.0", "Someting went wrong while saving metrics log to persistent storage", e);
        }
    }

    /**
	 * Send the local file to the server<br/>
	 * Also resets the counters if successfully sent
	 */
    public static void sendFile(Context context) {
        // Only one send runs at a time; concurrent calls return immediately.
        if (sending.compareAndSet(false, true)) {
            // wait while the file is being saved
            while (!saving.compareAndSet(false, true)) {
                // sendFile takes the saving flag itself, so saves are skipped while the file is
                // read and reset. The loop checks again after waking because another thread may
                // have taken the flag first.
                try {
                    synchronized (saving) {
                        saving.wait();
                    }
                } catch (Exception e) {
                    // blind eye
                    Log.debug("ExampleLib_3.7.0", "Unable to get lock for reading file before sending metric data");
                    // unable to get lock, exit
                    return;
                }
            }
            // ready to get to business
            try {
                Log.debug("ExampleLib_3.7.0", "Sending " + Storage.events + " events to server..");
                // get the local cache
                String payload = readLocalCache(context);
                if (payload == null) {
                    throw new IOException("Unable to read " + FILENAME_IN_CACHE);
                }
                // build the request body
                JSONObject json = new JSONObject();
                // add UID
                UIDUtil.bindToJSON(UIDUtil.getMap(context, Initializer.getConfigParams(context).getUID()), json);
                // Get the time zone
                Calendar cal = Calendar.getInstance();
                // add timezone offset and timestamp
                json.put("tz", cal.get(Calendar.ZONE_OFFSET));
                // ts is in milliseconds, unlike the stored timestamp in seconds. tz is the zone
                // offset in milliseconds, without daylight saving.
                json.put("ts", cal.getTimeInMillis());
                // strip the closing brace so the payload can be appended
                String hull = json.toString();
                // For example, {"tz":0,"ts":5} becomes {"tz":0,"ts":5,"payload":[{a},{b}]} when
                // the cache holds "{a},{b},".
                hull = hull.substring(0, hull.length() - 1);
                // add payload without its trailing comma
                hull += "," + "\"payload\":[";
                hull += payload.substring(0, payload.length() - 1) + "]}";
                // send the file as string
                MetricEndPoint.sendData(Initializer.getConfigParams(context).getMetric().getUrl(), hull);
                // The file and counters are reset only if sendData threw nothing; otherwise they
                // stay for the next attempt.
                Log.debug("ExampleLib_3.7.0", "data sent to url :" + Initializer.getConfigParams(context).getMetric().getUrl());
                // reset the file
                resetFile(context);
                // notify the listeners that a file has been sent
                if (Logger.action != null) {
                    try {
                        Logger.action.fileSent();
                    } catch (Exception ex) {
                        // blind ignore
                    }
                }

            } catch (Exception e) {
                // blind eye
                Log.debug("ExampleLib_3.7.0", "Unable to send data");
            }

            // release the saving lock
            saving.set(false);
            // notify waiting
            try {
                // notify another thread to let it know that
                // lock is going to be released

                synchronized (saving) {
                    // The flag is released whether or not the send succeeded, so later saves can
                    // run.
                    saving.notify();
                }
            } catch (Exception e) {
                // pass through:: no special handling
            }

            // release the sending lock
            sending.set(false);
        }
    }

    /**
	 * Saves to the latest context
	 * 
	 */
    public static void saveToLatest() {
        // This uses the context stored by the last readNumberOfEventsAndTimeStampFromPersistent
        // call.
        Storage.saveLocalCache(appContext);
    }
}
