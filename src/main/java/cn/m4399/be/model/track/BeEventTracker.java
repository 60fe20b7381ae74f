/*
 * At construction, turns a material's tracker JSON into a map from event code string to a list of
 * URLs. Whenever onAdEvent hears an event, it sends a GET request on the shared queue for each URL
 * listed under that event's code. Responses are ignored and failures are only logged.
 */
package cn.m4399.be.model.track;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import cn.m4399.be.support.http.RequestManager;
import logging.core.Logger;

/**
 * Reports the events of one material to the tracking URLs the ad server gave with it: the
 * material's "tracker" object maps an event code to the URLs to call (GET) when it happens.
 */
public class BeEventTracker implements AdEventListener, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Keys are the tracker's event codes as strings. The concrete HashMap and ArrayList types keep
     * the field serializable along with the tracker.
     */
    private final HashMap<String, ArrayList<String>> urls = new HashMap<>();

    public BeEventTracker(JSONObject tracker) {
        // A null tracker leaves the map empty, so every event is then only logged.
        if (tracker == null) {
            return;
        }
        for (Iterator<String> keys = tracker.keys(); keys.hasNext(); ) {
            String event = keys.next();
            // A key whose value is not an array still gets an entry, with an empty list.
            JSONArray list = tracker.optJSONArray(event);
            ArrayList<String> eventUrls = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                eventUrls.add(list.optString(i));
            }
            urls.put(event, eventUrls);
        }
    }

    @Override
    public void onAdEvent(int eventType, Bundle data) {
        // The int code is looked up as its decimal string; for example, event 2 reads the "2"
        // entry.
        ArrayList<String> eventUrls = urls.get(String.valueOf(eventType));
        Logger.debug("Ad event %s, %s, tracked by %s", eventType, data, eventUrls);
        if (eventUrls == null) {
            return;
        }
        // Sends one request per URL; two URLs under one event send two GETs.
        for (final String url : eventUrls) {
            RequestManager.getInstance().add(new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.warn("Tracking failed: %s, %s", url, error);
                        }
                    }));
        }
    }
}
