/*
 * Callback contract with an event-only handler and one that also takes a string.
 */
package app.events;

public interface Subscriber2 {
    void onEvent(Object obj);

    void onEvent(String str, Object obj);
}
