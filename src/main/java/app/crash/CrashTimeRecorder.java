/*
 * Persists a crash-and-launch history for one package as a comma-separated list in
 * /data/data/<package>/crash_time and picks a repair level from its length. Entries are "CRASH" or
 * "STARTUP" followed by epoch milliseconds. originalCrashTimes is the list as last loaded, while
 * crashTimes is the working copy that is appended to and saved whole. recordCrash adds a crash
 * only within 20 seconds of startup, and recordStartup adds a launch marker only after exactly one
 * stored entry. repairIfNeeded calls the RepairCallback with level 2 at three entries, or level 1
 * at four or more.
 */
package app.crash;

import android.text.TextUtils;

import com.framework.utils.DateUtils;
import com.framework.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

import logging.core.Logger;

/**
 * <p>闪退时间记录器</p>
 *
 */
public class CrashTimeRecorder {

	private File crashFile;

	private static final String CRASH_TIME_FILE_NAME = "crash_time";

	private CrashHandler.RepairCallback repairCallback;

	private CrashHandler.CrashListener crashListener;

	/**
	 * Snapshot from the last reload; clearCrashTimes does not empty it, so recordStartup still
	 * decides from what was on disk.
	 */
	private ArrayList<String> originalCrashTimes;

	private ArrayList<String> crashTimes;

	public CrashTimeRecorder(String packageName) {
		String dataDir = String.format("/data/data/%s", packageName);
		crashFile = new File(String.format("%s/%s", dataDir, CRASH_TIME_FILE_NAME));
		reload();
	}

	void saveCrashTimes(ArrayList<String> crashTimes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < crashTimes.size(); i++) {
				sb.append(crashTimes.get(i));
				if (i < crashTimes.size() - 1) {
					sb.append(",");
				}
			}
			// The whole list is written on every save; failures are only logged.
			FileUtils.writeStringToFileAppend(crashFile, sb.toString(), false);
			Logger.d("CrashTimeRecorder 保存闪退时间列表：%s", sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e, "CrashTimeRecorder 保存闪退时间失败");
		}
	}

	/**
	 * <p>清除闪退时间记录</p>
	 */
	void clearCrashTimes() {
		crashTimes.clear();
		crashFile.delete();
	}

	void reload() {
		originalCrashTimes = readCrashTimes();
		if (originalCrashTimes == null) {
			originalCrashTimes = new ArrayList<>();
		}
		crashTimes = new ArrayList<>(originalCrashTimes);
	}

	/**
	 * 读取闪退信息
	 */
	ArrayList<String> readCrashTimes() {
		// A missing file yields null, which reload turns into an empty list; an empty file yields
		// an empty list.
		if (!crashFile.exists()) {
			return null;
		}

		String loadedData = FileUtils.readFileToString(crashFile.getAbsolutePath());
		ArrayList<String> crashTimes = new ArrayList<>();
		if (!TextUtils.isEmpty(loadedData)) {
			Logger.d("CrashTimeRecorder 读取闪退时间列表：%s", loadedData);
			String[] array = loadedData.split(",");
			for (int i = 0; i < array.length; i++) {
				crashTimes.add(array[i]);
			}
		}
		return crashTimes;
	}

	/**
	 * <p>记录启动时间</p>
	 */
	void recordStartup(long startTime) {
		// Only a single stored entry earns a STARTUP marker, e.g. [CRASH a] becomes [CRASH a,
		// STARTUP b].
		if (originalCrashTimes.size() == 1) {
			Logger.i("CrashTimeRecorder 上一次出现闪退, 记录启动时间:" + DateUtils.formatTimestamp(startTime, "yyyy-MM-dd HH:mm:ss.SSS"));
			crashTimes.add("STARTUP" + startTime);
			saveCrashTimes(crashTimes);
		}
	}

	/**
	 * <p>有需要则修复闪退</p>
	 */
	boolean repairIfNeeded() {
		Logger.d("CrashTimeRecorder mImmutableCrashTimes=%s", originalCrashTimes);
		Logger.d("CrashTimeRecorder mMmutableCrashTimes=%s", crashTimes);
		// Trace: [CRASH a, STARTUP b, CRASH c] has size 3 and calls repair(2) without clearing, so
		// the next launch repeats level 2; one more quick crash makes size 4, which clears the
		// record and calls repair(1).
		if (crashTimes.size() >= 4) {
			// APP在启动之后，后续又连续出现了三次闪退
			Logger.i("CrashTimeRecorder APP存在连续3次闪退，在第4次启动时候，需要执行特殊逻辑以尝试修复闪退（闪退等级1）");
			clearCrashTimes();
			try {
				repair(1);
				return true;
			} catch (Exception e) {
				Logger.e(e, "修复闪退失败（闪退等级：%d）", 1);
			}
		} else if (crashTimes.size() == 3) {
			Logger.i("CrashTimeRecorder APP存在连续2次闪退，在第3次启动时候，需要执行特殊逻辑以尝试修复闪退（闪退等级2）");
			try {
				repair(2);
				return true;
			} catch (Exception e) {
				Logger.e(e, "修复闪退失败（闪退等级：%d）", 2);
			}
		}
		return false;
	}

	/**
	 * <p>记录闪退时间偏移</p>
	 */
	void recordCrash(long startTime, String errorMsg) {
		long crashTime = System.currentTimeMillis();
		// The value is in milliseconds, compared against 20000.
		long durationInSeconds = crashTime - startTime;

		Logger.i("CrashTimeRecorder 启动到闪退时间:" + durationInSeconds / 1000.0 + "s");

		// 闪退时间如果大于20秒, 不记录
		if (durationInSeconds <= 1000 * 20) {
			Logger.i("CrashTimeRecorder 启动到闪退时间小于 20秒, 记录闪退时间:" + DateUtils.formatTimestamp(startTime, "yyyy-MM-dd HH:mm:ss.SSS"));
			crashTimes.add("CRASH" + crashTime);
			saveCrashTimes(crashTimes);

			Logger.i("CrashTimeRecorder 闪退信息为:" + crashTimes);
			if (crashListener != null) {
				// Size minus one, floored at 1: sizes 1, 2, 3 and 4 give 1, 1, 2 and 3.
				int count = crashTimes.size() - 1 == 0 ? 1 : crashTimes.size() - 1;
				crashListener.onCrash(errorMsg, count, crashTime);
			}
			// The result is ignored here; the repair callback runs in the crashing process.
			repairIfNeeded();
		}
	}

	/**
	 * <p>开始执行修复</p>
	 */
	void repair(final int crashCount) {
		Logger.i("CrashTimeRecorder 开始修复闪退");
		// Without a callback the repair is only logged; exceptions from the callback propagate to
		// the caller, and both callers shown catch and log them.
		if (repairCallback != null) {
			repairCallback.onRepair(crashCount);
		}
	}

	public void setRepairCallback(CrashHandler.RepairCallback callback) {
		repairCallback = callback;
	}

	public void setCrashListener(CrashHandler.CrashListener listener) {
		crashListener = listener;
	}
}
