/*
 * Supplies a lazily obtained service object; error() lets callers report a failure.
 */
package app.registry.fetch.binder;

public interface BinderProvider<T> {
    T get();
    void error(Throwable throwable);
}
