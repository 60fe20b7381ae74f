/*
 * Formats objects into log text, forwards each message to Logger.log, and keeps a copy in
 * LOG_BUFFER, a static list capped at MAX_LOG_ENTRIES. Messages enter through logFirst, logAll and
 * their wrappers, which all funnel into appendLog. Caller-tagged text is built from the stack by
 * logCallerAt and passed to logValue. The buffer is emptied by dumpLogBuffer, which is called
 * directly or by saveLogToFileAsync on a background thread. The buffer methods are synchronized on
 * the class, and enabled gates only logCallerAt and saveLogToFile.
 */
package com.framework.utils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import logging.core.Logger;

public class LogUtils {

	/**
	 * Rolling size limit, in characters, for the logcat text that dumpLogcat keeps.
	 */
	private static final int MAX_LOG_CHARS = 80000;
	/**
	 * Upper bound for LOG_BUFFER; appendLog removes the front entry whenever the size exceeds it.
	 */
	private static final int MAX_LOG_ENTRIES = 2000;
	private static ArrayList<String> LOG_BUFFER = new ArrayList<String>();

	/**
	 * Digits and spaces are not pattern letters, so the process id is copied literally after the
	 * time; with pid 4321 every timestamp ends in " 4321". Used only inside the synchronized
	 * appendLog.
	 */
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS " + android.os.Process.myPid());

	/**
	 * Time of the last timestamped buffer entry. It starts at 0, so the first entry's gap is the
	 * full epoch millisecond value.
	 */
	private static long lastLogTime = 0;

	public static boolean enabled = false;

	/**
	 * 追加显示的logcat到最前面
	 * @param objects
	 */
	public synchronized static void logFirst(Object... objects) {
		appendLog(true, objects);
	}

	/**
	 * 本地logcat控制台显示或追加到logcat最末尾
	 */
	public synchronized static void logAll(Object... objects) {
		appendLog(false, objects);
	}

	public synchronized static void log(Object obj) {
		logAll(obj);
	}

	public synchronized static void logValue(Object obj) {
		logAll(obj);
	}

	private synchronized static void appendLog(boolean append, Object... objects) {
		try {
			if (objects == null || objects.length <= 0) {
				return;
			}
			StringBuilder all = new StringBuilder(objects.length * 20);
			for (Object o : objects) {
				all.append(describeObject(o));
			}
			String value = all.toString();
			Logger.log(value);

			// logFirst entries go to the front without formatting or deduplication. Being at index
			// 0, they are also the first to be evicted.
			if (append) {
				LOG_BUFFER.add(0, value);
			} else {
				// 重复的值就不要显示了
				if (LOG_BUFFER.isEmpty() || !LOG_BUFFER.get(LOG_BUFFER.size() - 1).contains(value)) {
					// This branch is skipped when the last entry already contains the text,
					// although Logger.log has still received it. An entry is date plus pid, "-",
					// thread id, then the milliseconds since the previous entry padded to at least
					// 4 characters; a gap of 37 gives "37  ms value".
					StringBuilder bui = new StringBuilder(value.length() + 50);
					Date now = new Date();
					long nowMillis = now.getTime();
					String diff = Long.toString(nowMillis - lastLogTime);
					bui.append(DATE_FORMAT.format(now)).append("-");
					bui.append(android.os.Process.myTid()).append(" ");
					bui.append(diff);
					for (int i = 4 - diff.length(); i > 0; i--) {
						bui.append(" ");
					}
					bui.append("ms ").append(value);

					lastLogTime = nowMillis;
					LOG_BUFFER.add(bui.toString());
				}
			}

			// One removal per call suffices because each call adds at most one entry.
			if (LOG_BUFFER.size() > MAX_LOG_ENTRIES) {
				LOG_BUFFER.remove(0);
			}
		} catch (Exception e) {
		}
	}

	public static void logCallerMessage(String message) {
		logCallerAt(null, message, 1);
	}

	public static void logCaller() {
		logCallerAt(null, "", 1);
	}

	public static void logCaller(Object obj) {
		logCallerAt(obj, "", 1);
	}

	public static void logCallerMessage(Object obj, String message) {
		logCallerAt(obj, message, 1);
	}

	/**
	 * Does nothing unless enabled. bound 1 plus 3 selects index 4 of the current thread's stack as
	 * the reported caller; all public wrappers pass 1. The object's class and hash code are
	 * prefixed unless the caller's file name already contains the class name, giving output such
	 * as "Foo.bar(42) message".
	 */
	private static void logCallerAt(Object obj, String message, int bound) {
		if (!enabled)
			return;
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		bound += 3;
		StackTraceElement caller = elements[bound];

		StringBuilder builder = new StringBuilder();
		if (obj != null) {
			String name = obj.getClass().getSimpleName();
			if (!caller.getFileName().contains(name)) {
				builder.append(name).append(obj.hashCode()).append(" ");
			}
		}
		builder.append(caller.getFileName().replace(".java", "")).append(".").append(caller.getMethodName()).append("(" + caller.getLineNumber() + ") ").append(message);
		logValue(builder.toString());
	}

	/**
	 * Reading empties the buffer, so each dump or saved file holds only the entries since the
	 * previous one.
	 */
	public synchronized static String dumpLogBuffer() {
		StringBuilder bui = new StringBuilder(LOG_BUFFER.size() * 15);
		for (String s : LOG_BUFFER) {
			bui.append(s).append("\n");
		}
		clearLogBuffer();
		return bui.toString();
	}

	public synchronized static void clearLogBuffer() {
		LOG_BUFFER.clear();
	}

	/**
	 * The directory comes from AppContextHolder's context, and the mkdirs result is not checked.
	 */
	public static File getLogDirectory() {
		File dir = new File(AppContextHolder.getContext().getExternalFilesDir(""), "logs");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Only this entry point checks enabled; saveLogToFileAsync writes regardless.
	 */
	public static void saveLogToFile(String name) {
		if (!enabled) {
			return;
		}
		saveLogToFileAsync(name);
	}

	/**
	 * Runs on a new thread and overwrites the file (append false) with the dumped buffer. Any
	 * failure is logged rather than thrown.
	 */
	public static void saveLogToFileAsync(final String name) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					File dir = getLogDirectory();
					FileUtils.writeStringToFileAppend(new File(dir, name), dumpLogBuffer(), false);
				} catch (Throwable e) {
					Logger.log(e);
				}
			}

		}).start();
	}

	/**
	 * Reads the system log once with "logcat -d". Each time the builder passes MAX_LOG_CHARS it
	 * drops the oldest line, so roughly the last 80000 characters remain. The result goes into the
	 * buffer through log, and the system log is then cleared.
	 */
	public static void dumpLogcat() {
		Process process = null;
		BufferedReader stream = null;
		try {
			String cmd = "logcat -d";
			process = Runtime.getRuntime().exec(cmd);
			stream =
					new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));

			StringBuilder builder = new StringBuilder("logcat: \n");
			String newline = "\n";
			String line;
			while ((line = stream.readLine()) != null) {
				builder.append(line).append(newline);
				// keep only the most recent entries
				if (builder.length() > MAX_LOG_CHARS) {
					int i = builder.indexOf(newline);
					if (i > 0) {
						builder.delete(0, i + 1);
					}
				}
			}
			log(builder.toString());
			clearLogcat();
		} catch (Throwable th) {
			log(th);
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Throwable ignored) {
			}
			if (process != null) {
				process.destroy();
			}
		}
	}

	public static void clearLogcat() {
		try {
			String cmd = "logcat -c";
			Runtime.getRuntime().exec(cmd);
		} catch (Throwable th) {
			log(th);
		}
	}

	/**
	 * Describes an object as text for the log; throwables, arrays and intents get a readable form.
	 */
	public static String describeObject(Object o) {
		// Below API level 14 every object is described as "".
		if (Build.VERSION.SDK_INT < 14) {
			return "";
		}

		if (o == null) {
			return "null";
		}

		try {
			if (o instanceof Throwable) {
				return Log.getStackTraceString((Throwable)o);
			}
			// Array elements use toString, and a null element is written with its index, so {"a",
			// null} becomes "{a,1null,}".
			if (o.getClass().isArray()) {
				StringBuilder bui = new StringBuilder("{");
				int len = Array.getLength(o);
				for (int i = 0; i < len; i++) {
					Object element = Array.get(o, i);
					bui.append(element == null ? (i + "null") : (element.toString())).append(",");
				}
				return bui.append("}").toString();
			} else if (o instanceof Intent) {
				StringBuilder bui = new StringBuilder(o.toString());
				bui.append(",").append("action:").append(((Intent)o).getAction());
				bui.append(", extras:").append(describeObject(((Intent)o).getExtras()));
				return bui.toString();
			} else if (o instanceof Bundle) {
				StringBuilder bui = new StringBuilder();
				Bundle bundle = (Bundle)o;
				Set<String> keys = null;
				try {
					keys = bundle.keySet();
					if (keys == null) {
						return "bundle.keySet() return null";
					}
				} catch (Throwable e) {
					return "bundle.keySet() error " + e.getMessage();
				}
				// Nested Intent and Bundle values get this bundle's class loader before they are
				// described.
				for (String key : keys) {
					Object val = bundle.get(key);
					if (val instanceof Intent) {
						((Intent)val).setExtrasClassLoader(bundle.getClassLoader());
					} else if (val instanceof Bundle) {
						((Bundle)val).setClassLoader(bundle.getClassLoader());
					}
					bui.append("{ ").append(key).append(":").append(describeObject(val)).append("}");
				}
				return bui.toString();
			}

			return o.toString();
		} catch (Throwable th) {
			return describeObject(th);
		}
	}
}
