package app.core.api.impl;

import com.framework.utils.AppContextHolder;

import app.core.api.Storage;

/**
 * Default storage root until the application supplies its own: a folder named after the package.
 */
public class StorageImpl implements Storage {

    @Override
    public String getRootPath() {
        return "/" + AppContextHolder.getContext().getPackageName();
    }
}
