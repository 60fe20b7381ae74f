/*
 * Keeps one device identifier in memory and mirrors it in the config store under APP_UDID and in a
 * file on external storage. getUdid fills the in-memory value lazily, preferring config over the
 * file. requestUdid loads a value through UdidRequest; when the reply is new and non-empty, it
 * notifies listeners, reports the old and new pair through NewUdidRequest and rewrites both copies
 * on a background thread. The private constructor calls init with defaults so the request objects
 * and file exist before any load, and init also registers a network listener that retries while no
 * identifier is known.
 */
package app.udid;

import android.os.Environment;
import android.text.TextUtils;

import app.storage.StorageDirs;
import app.storage.StorageVolume;
import app.udid2.NewUdidRequest;
import app.udid2.UdidRequest;
import net.lanvotro.NetworkState2;
import net.lanvotro.NetworkUtils;

import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.net.ResultListener2;
import com.framework.utils.FileUtils;
import com.framework.utils.ThreadUtils;

import logging.core.Logger;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UdidManager2 {
    private static UdidManager2 instance;
    /**
     * Appended to each storage volume path when searching for the file; init replaces it when
     * given a non-empty path.
     */
    public String fileName = "/.udid";
    private File udidFile;
    private UdidRequest userInfo;
    private NewUdidRequest udidStore;
    /**
     * The empty string means not yet known; every check uses TextUtils.isEmpty rather than a null
     * test.
     */
    private String udid = "";
    private List<UdidListener> listeners = new ArrayList<UdidListener>();
    private NetworkUtils.NetworkChangeListener connectivityListener;

    private UdidManager2() {
        init(null, null, null);
    }

    private String readFromFile() {
        String str = FileUtils.readFileToString(udidFile.getAbsolutePath());
        Logger.info("UdidManger readUDID from file %s, result %s", udidFile, str);
        return str;
    }

    private void writeToFile() {
        try {
            FileUtils.writeStringToFile(udidFile, udid);
            Logger.info("UdidManger write %s to %s", udid, udidFile);
        } catch (IOException e) {
            Logger.info(e);
        }
    }

    public static UdidManager2 getInstance() {
        synchronized (UdidManager2.class) {
            if (instance == null) {
                instance = new UdidManager2();
            }
        }
        return instance;
    }

    /**
     * Failures are ignored, so listeners hear nothing and the value stays as it was; the network
     * listener retries only while no identifier is known.
     */
    private void requestUdid() {
        userInfo.load(new ResultListener2() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String defaultErrorMessage, int errorCode, JSONObject errorBody) {
            }

            @Override
            public void onSuccess() {
                String oldUdid = udid;
                String newUdid = userInfo.getUdid();
                // An empty or unchanged reply skips notification and persistence, but onUdidLoaded
                // still fires below.
                if (!TextUtils.isEmpty(newUdid) && !newUdid.equals(oldUdid)) {
                    udid = newUdid;
                    for (UdidListener listener : listeners) {
                        listener.onUdidUpdated(udid);
                    }

                    // Passes a null listener, so the outcome of reporting the change is not
                    // observed; oldUdid is the empty string on a first fetch.
                    updateStore(oldUdid, newUdid);

                    // File and config writes run off the caller's thread and read the field when
                    // they run, so a newer value set in between is what gets written.
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            writeToFile();
                            ConfigFacade.set(SysConfigKey.APP_UDID, udid);
                        }
                    });
                }

                for (UdidListener listener : listeners) {
                    listener.onUdidLoaded(udid);
                }
            }
        });
    }

    /**
     * Picks the first storage volume that already holds the file, so a copy written earlier on any
     * volume is found; otherwise it falls back to the primary external storage directory.
     */
    private File findUdidFile() {
        for (StorageVolume volume : StorageDirs.getVolumes()) {
            File file = new File(volume.getPath(), fileName);
            if (file.exists()) {
                return file;
            }
        }
        return new File(Environment.getExternalStorageDirectory(), fileName);
    }

    /**
     * Pushes the current value to listeners at once if one is known, then always starts a fresh
     * request, so listeners may be notified again if the value changes.
     */
    public void refreshUdid() {
        if (!TextUtils.isEmpty(getUdid())) {
            for (UdidListener listener : listeners) {
                listener.onUdidUpdated(udid);
            }
        }

        requestUdid();
    }

    /**
     * Can be called again to swap in other request objects or a different path; the file location
     * is re-resolved each time, but the network listener is registered only once per instance.
     */
    public void init(UdidRequest udidRequest, NewUdidRequest newUdidRequest, final String path) {
        userInfo = udidRequest;
        if (userInfo == null) {
            userInfo = new UdidRequest();
        }

        udidStore = newUdidRequest;
        if (udidStore == null) {
            udidStore = new NewUdidRequest();
        }

        if (!TextUtils.isEmpty(path)) {
            fileName = path;
        }

        udidFile = findUdidFile();

        if (connectivityListener == null) {
            // 网络连通后如果还没有UDID则重新获取
            connectivityListener = new NetworkUtils.NetworkChangeListener() {
                @Override
                public void onNetworkChanged(NetworkState2 state) {
                    if (!state.isConnected()) {
                        return;
                    }

                    if (TextUtils.isEmpty(udid)) {
                        refreshUdid();
                    }
                }
            };
            NetworkUtils.addListener(connectivityListener);
        }
    }

    /**
     * Lookup order is memory, then config, then file, and it happens only while the in-memory
     * value is empty; no request is made here.
     */
    public String getUdid() {
        if (TextUtils.isEmpty(udid)) {
            String udidInConfig = (String) ConfigFacade.get(SysConfigKey.APP_UDID);
            Logger.info("UdidManger readUDID from config, result %s", udidInConfig);

            if (!TextUtils.isEmpty(udidInConfig)) {
                udid = udidInConfig;

                // Brings the file in line with the config value in the background, writing only
                // when the contents differ.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!udid.equals(readFromFile())) {
                            writeToFile();
                        }
                    }
                });
            } else {
                String udidInFile = readFromFile();
                if (!TextUtils.isEmpty(udidInFile)) {
                    udid = udidInFile;
                }
                // Runs even when the file was empty, so config then holds an empty string and the
                // next call reads the file again.
                ConfigFacade.set(SysConfigKey.APP_UDID, udid);
            }

            Logger.debug("UdidManager getUdid " + udid);
        }
        return udid;
    }

    private void updateStore(String oldUdid, String newUdid) {
        udidStore.setOldUdid(oldUdid);
        udidStore.setNewUdid(newUdid);
        udidStore.load(null);
    }

    /**
     * onUdidUpdated fires for a known value on refresh or a newly changed one; onUdidLoaded fires
     * after every successful request, changed or not.
     */
    public interface UdidListener {
        public void onUdidUpdated(String udid);

        public void onUdidLoaded(String udid);
    }

    public void addListener(UdidListener listener) {
        listeners.add(listener);
    }
}
