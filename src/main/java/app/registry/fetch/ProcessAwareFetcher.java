/*
 * Chooses how to build a value by which of the app's processes is running. In the main process,
 * whose name equals the package name, only fetchFallback() is used. In any other named process,
 * fetchFromService() is tried first and fetchFallback() backs it up. The process name comes from
 * ActivityManager's running-process list, or else from /proc.
 */
package app.registry.fetch;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public abstract class ProcessAwareFetcher<T> implements Fetcher<T> {

    @Override
    public T fetch(Context context) {
        // An empty or null name counts as the main process, so the fallback is used when the name
        // cannot be found.
        String processName = getCurrentProcessName(context);
        final String packageName = context.getPackageName();
        boolean isInRemoteProcess = !TextUtils.isEmpty(processName) && !processName.equals(packageName) ;
        if (isInRemoteProcess) {
            T obj = null;
            RuntimeException exception = null;
            try {
                obj = fetchFromService(context);
            } catch (RuntimeException e) {
                exception = e;
            }
            // A null result and a RuntimeException from the service path both fall through to
            // fetchFallback().
            if (obj == null) {
                obj = fetchFallback(context);
            }
            // The service exception is rethrown only when the fallback also yields null; a
            // non-null fallback result hides it.
            if (obj == null && exception != null) {
                throw  exception;
            }
            return obj;
        } else {
            return fetchFallback(context);
        }
    }

    public String getCurrentProcessName(Context context) {
        int myPid = android.os.Process.myPid();
        String processName = getProcessNameByPid(context, myPid);

        if (TextUtils.isEmpty(processName)) {
            processName = readProcessNameFromProc(myPid);
        }
        return processName;
    }

    /**
     * Returns the name of the entry with this pid, or "" when the context is null or no entry
     * matches.
     */
    String getProcessNameByPid(Context context, int pid) {
        if (context == null) {
            return "";
        }
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return "";
    }

    // the /proc/{PID}/cmdline stores the full command line of the process
    String readProcessNameFromProc(int pid) {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(new File("/proc/" + pid + "/cmdline")));
            String line = reader.readLine();
            // cmdline separates arguments with NUL bytes, so the process name ends at the first
            // NUL; e.g. "app:worker\0" becomes "app:worker".
            if (line != null && line.indexOf('\0') >= 0) {
                line = line.substring(0, line.indexOf('\0'));
            }
            if (line != null && !TextUtils.isEmpty(line)) {
                return line;
            }

            // If the first line is empty, the next line is returned, which is null at end of file;
            // an IOException gives "".
            line = reader.readLine();
            return line;

        } catch (IOException e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                }
            }

        }

    }

    public abstract T fetchFallback(Context context);
    public abstract T fetchFromService(Context context);
}
