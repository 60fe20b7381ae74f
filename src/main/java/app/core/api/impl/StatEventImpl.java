/*
 * Each tracking call only writes one line to the log under the StatEvent tag. The line carries the
 * event id and whatever label, params, values or activity came with the call. Nothing is counted,
 * stored or sent, and start and end calls are never paired.
 */
package app.core.api.impl;

import android.app.Activity;

import java.util.Arrays;
import java.util.Map;

import app.core.api.StatEvent;
import logging.core.Logger;

/**
 * Default statistics sink until the application supplies its own: every event goes to the log.
 */
public class StatEventImpl implements StatEvent {
    private static final String TAG = "StatEvent";

    @Override
    public void trackActivity(Activity activity) {
        // The activity appears in the log as its toString.
        Logger.tag(TAG).log("activity start %s", activity);
    }

    @Override
    public void trackEvent(String eventId) {
        Logger.tag(TAG).log("event %s", eventId);
    }

    @Override
    public void trackEventWithLabel(String eventId, String label) {
        Logger.tag(TAG).log("event %s label %s", eventId, label);
    }

    @Override
    public void trackEventWithLabelAndParams(String eventId, String label, Map<String, String> params) {
        Logger.tag(TAG).log("event %s label %s params %s", eventId, label, params);
    }

    @Override
    public void trackEventWithParams(String eventId, Map<String, String> params) {
        Logger.tag(TAG).log("event %s params %s", eventId, params);
    }

    @Override
    public void trackEventWithObjects(String eventId, Map<String, Object> params, boolean isCommonEvent) {
        // isCommonEvent is only logged, so common events and other events are handled the same
        // way.
        Logger.tag(TAG).log("event %s objects %s common %s", eventId, params, isCommonEvent);
    }

    @Override
    public void trackEventWithValues(String eventId, String... values) {
        // Arrays.toString prints the varargs as [a, b]. An empty call prints [] and a null array
        // prints null.
        Logger.tag(TAG).log("event %s values %s", eventId, Arrays.toString(values));
    }

    @Override
    public void endActivity(Activity activity) {
        Logger.tag(TAG).log("activity end %s", activity);
    }

    @Override
    public void endEvent(String eventId) {
        Logger.tag(TAG).log("event end %s", eventId);
    }

    @Override
    public void setUserId(String userId) {
        // The user id is only logged; no later event carries it.
        Logger.tag(TAG).log("user %s", userId);
    }
}
