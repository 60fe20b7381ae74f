/*
 * Exposes one value, the root storage path.
 */
package app.core.api;

public interface Storage {

    String getRootPath();

}
