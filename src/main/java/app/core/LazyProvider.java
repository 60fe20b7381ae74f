/*
 * Supplies a value on demand; ServiceRegistry calls get on first lookup and caches the result.
 */
package app.core;

public interface LazyProvider<T> {

    T get();

}
