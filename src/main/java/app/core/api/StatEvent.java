/*
 * Records analytics for Activity screens and named events. Tracking can start and end for an
 * activity or an event. Events can carry a label, string or object parameters, or variadic values,
 * and a user id can be set.
 */
package app.core.api;

import android.app.Activity;

import java.util.Map;

public interface StatEvent {

    void trackActivity(Activity activity);
    void trackEvent(String eventId);
    void trackEventWithLabel(String eventId, String label);
    void trackEventWithLabelAndParams(String eventId, String label, Map<String, String> params);
    void trackEventWithParams(String eventId, Map<String, String> params);
    void trackEventWithObjects(String eventId, Map<String, Object> params, boolean isCommonEvent);
    void trackEventWithValues(String eventId, String...values);
    void endActivity(Activity activity);
    void endEvent(String eventId);
    void setUserId(String userId);

}
