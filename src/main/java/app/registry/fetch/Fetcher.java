/*
 * Builds one registry value from a Context; ServiceRegistry caches non-null results.
 */
package app.registry.fetch;

import android.content.Context;

public interface Fetcher<T> {
    T fetch(Context context);
}
