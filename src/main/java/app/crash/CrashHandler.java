/*
 * Routes uncaught exceptions through pluggable interceptors, writes a stack-trace log file and
 * records quick crashes for repair, then may hand the exception to the previously installed
 * handler and kill the process. install() makes the singleton the default handler and remembers
 * the prior one. It also keeps the main thread alive by re-entering Looper.loop() after each
 * exception caught there. Five seconds later a FirstHandler wrapping the then-current default is
 * put in front. handleException does its work on the main thread, and a background thread acts on
 * the interceptor result's bits three seconds later. Crashes are only recorded once checkAndRepair
 * or scheduleClearCrashRecords has created the recorder.
 */
package app.crash;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.framework.utils.AppContextHolder;
import com.framework.utils.ExceptionUtils;
import com.framework.utils.StorageUtils;
import com.framework.utils.ThreadUtils;

import java.util.ArrayList;

import logging.core.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final int STATE_IDLE = 0;

	public static final int STATE_RUNNING = 1;

	public static final int STATE_DONE = 2;

	private static CrashHandler instance;

	/**
	 * Handler that was the default before install(); on REPAIR it is called only when its class is
	 * not under com.android.internal.
	 */
	Thread.UncaughtExceptionHandler defaultHandler;

	ArrayList<CrashInterceptor> interceptors = new ArrayList<>();

	private Handler mainHandler;

	/**
	 * Bit set from CrashInterceptor: IGNORE 1, REPAIR 2, KILL_PROCESS 4; the starting 6 equals
	 * DEFAULT, that is REPAIR plus KILL_PROCESS.
	 */
	private int interceptResult;

	private CrashTimeRecorder recorder;

	/**
	 * Set only by FirstHandler, so when it passes the same throwable on to this handler,
	 * handleException skips writing a second log file.
	 */
	private Throwable lastThrowable;

	/**
	 * Launch time the recorder measures crash delay from; reset by checkAndRepair on main-process
	 * launches.
	 */
	private long startTime;

	private boolean writeCrashLog;

	/**
	 * <p>闪退状态监听器</p>
	 *
	 */
	public interface CrashListener {

		/**
		 * 当捕捉到 异常时的回调会通知
		 */
		void onCrash(String errorMsg, int countOfCrashInShortTime, long crashTimeInMill);
	}

	/**
	 * <p>闪退异常修复器</p>
	 *
	 */
	public interface RepairCallback {

		/**
		 * 闪退异常修复
		 *
		 * @param crashCount 闪退等级
		 */
		void onRepair(int crashCount);
	}

	private CrashHandler() {
		startTime = System.currentTimeMillis();
		writeCrashLog = true;
		mainHandler = new Handler(Looper.getMainLooper());
		interceptResult = 6;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Logger.e("CrashHandler 记录到异常: \n " + Log.getStackTraceString(throwable));
		handleException(thread, throwable);
	}

	/**
	 * <p>获取闪退处理器实例</p>
	 */
	public synchronized static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * <p>安装异常闪退处理器</p>
	 */
	public void install() {

		// hook当前异常处理器
		if (defaultHandler == null) {
			// Skipping when this instance is already the default keeps defaultHandler from
			// pointing at itself, which would make REPAIR call back into this handler.
			if (Thread.getDefaultUncaughtExceptionHandler() != this) {
				defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(this);
			}

			// After five seconds FirstHandler captures whatever the default is then, normally this
			// instance, and sits in front of it.
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Logger.i("replace DefaultUncaughtExceptionHandler FirstUncaughtExceptionHandler");
					Thread.setDefaultUncaughtExceptionHandler(new FirstHandler());
				}
			}, 5 * 1000);

			// hook 主线程
			hookMainThreadLoop();
		}
	}

	private void writeCrashLog(Throwable throwable) {
		Logger.i("是否写入异常日志, isWriteCrashLog:%s", writeCrashLog);
		if (!writeCrashLog) {
			return;
		}
		// 获取异常堆栈信息
		String crashinfo = ExceptionUtils.getStackTraceString(throwable);
		// 日志文件名
		String filename = "Crash_" + System.currentTimeMillis() + ".log";
		// 写入日志
		StorageUtils.writeFile(AppContextHolder.getContext(), filename, crashinfo);
	}

	/**
	 * 异常处理实现
	 */
	private void handleException(final Thread thread, final Throwable throwable) {
		// Reposting means handleException's use of the recorder and interceptors happens on the
		// main thread, while the calling thread returns at once.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handleException(thread, throwable);
				}
			});
			return;
		}

		if (lastThrowable != throwable) {
			writeCrashLog(throwable);
		}

		String errorMsg = Log.getStackTraceString(throwable);
		if (recorder != null) {
			recorder.recordCrash(startTime, errorMsg);
		}

		// Example: an interceptor returning 5 (IGNORE plus KILL_PROCESS) is ignored because the
		// IGNORE bit is tested first; 4 kills without delegating, 2 delegates without killing.
		interceptResult = interceptException(throwable, errorMsg);
		Logger.i("异常拦截处理结果为: " + interceptResult);

		// 自定义异常处理结果
		if ((interceptResult & CrashInterceptor.IGNORE) == CrashInterceptor.IGNORE) {
			// Resetting to DEFAULT keeps an ignored result from carrying over into a later crash.
			interceptResult = CrashInterceptor.DEFAULT;
			Logger.e(throwable, "自定义异常拦截器忽略异常 ");
			return;
		}

		Logger.i("3秒后执行进程退出操作");
		// The worker reads interceptResult when it wakes, not a copy, so a crash handled within
		// those three seconds changes what it does.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Logger.i("线程启动, 进入等待状态");
				try {
					Thread.sleep(3 * 1000);
				} catch (InterruptedException ignored) {
				}
				Logger.i("CrashHandler", "线程唤醒, 开始执行退出操作");

				// 调用默认处理器的方法
				if ((interceptResult & CrashInterceptor.REPAIR) == CrashInterceptor.REPAIR) {
					// A com.android.internal handler is skipped, and any throwable from the
					// delegate is swallowed so the kill step still runs.
					if (!isSystemHandler(defaultHandler)) {
						try {
							Logger.i("CrashHandler", "调用默认的 " + defaultHandler.getClass() + " 执行异常逻辑");
							defaultHandler.uncaughtException(thread, throwable);
						} catch (Throwable ignored) {
						}
					}
				}

				// 杀掉进程
				if ((interceptResult & CrashInterceptor.KILL_PROCESS) == CrashInterceptor.KILL_PROCESS) {
					Logger.i("CrashHandler", "杀掉进程");
					Process.killProcess(Process.myPid());
					System.exit(1);
				}
			}
		}).start();
	}

	/**
	 * 是否属于系统的异常处理
	 */
	public boolean isSystemHandler(Thread.UncaughtExceptionHandler handler) {
		// Only the class name prefix decides; null gives false.
		if (handler != null) {
			String className = handler.getClass().getName();
			return className.startsWith("com.android.internal");
		}
		return false;
	}

	private class FirstHandler implements Thread.UncaughtExceptionHandler {

		Thread.UncaughtExceptionHandler previousHandler;

		FirstHandler() {
			// Captured once at construction; from install() that is the CrashHandler set five
			// seconds earlier, unless the default was changed in between.
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			Logger.e(throwable, "FirstUncaughtExceptionHandler 记录到异常:");
			// Interceptors run here and again in handleException when the previous handler is this
			// CrashHandler.
			interceptResult = interceptException(throwable, Log.getStackTraceString(throwable));

			if (lastThrowable != throwable) {
				lastThrowable = throwable;
				writeCrashLog(throwable);
			}

			Logger.i("FirstUncaughtExceptionHandler 异常拦截处理结果为: " + interceptResult);
			// An ignored exception never reaches previousHandler, so this path neither records the
			// crash nor kills the process.
			if ((interceptResult & CrashInterceptor.IGNORE) == CrashInterceptor.IGNORE) {
				Logger.e(throwable, "FirstUncaughtExceptionHandler 自定义异常拦截器忽略异常 ");
				return;
			}

			Logger.e(throwable, "FirstUncaughtExceptionHandler 调用上一级处理器进行异常处理 " + previousHandler);
			previousHandler.uncaughtException(thread, throwable);
		}
	}

	private int interceptException(Throwable throwable, String errorMsg) {
		// With no interceptors the result is DEFAULT: delegate and kill.
		if (interceptors.isEmpty()) {
			return CrashInterceptor.DEFAULT;
		}
		// In insertion order, the first matching interceptor whose action differs from DEFAULT
		// wins; an interceptor that throws is logged and skipped.
		for (CrashInterceptor interceptor : interceptors) {
			try {
				if (interceptor.matches(throwable, errorMsg)) {
					int retValue = interceptor.getAction(throwable);
					if (retValue != CrashInterceptor.DEFAULT) {
						return retValue;
					}
				}
			} catch (Throwable throwable1) {
				Logger.d(throwable1);
			}
		}
		return CrashInterceptor.DEFAULT;
	}

	/**
	 * 监控主线程循环消息（处理异常）
	 */
	public void hookMainThreadLoop() {
		// Posted at the front so the nested loop starts before other queued messages; exceptions
		// thrown while dispatching unwind to the catch below instead of ending the thread.
		mainHandler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Looper.loop();
						// A normal return from loop() is turned into an exception so it also
						// reaches the default handler, after which the while loop re-enters
						// Looper.loop().
						throw new RuntimeException("Main thread loop unexpectedly exited");
					} catch (Throwable throwable) {
						Thread thread = Thread.currentThread();
						Logger.e("Thread %s:%s hookMainThreadLoop receive an exception ", thread, thread.getId(), throwable.getMessage());
						Thread.UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
						ueh.uncaughtException(thread, throwable);
					}
				}
			}
		});
	}

	/**
	 * <p>判断并且修复短期内连续3次以上的闪退</p>
	 *
	 * @param packageName 宿主包名
	 * @param callback    闪退修复回调
	 * @param listener    闪退监听
	 * @param isMainProcessActivity 为 true 时记录启动时间并检查是否需要修复
	 * @return true（已修复）, false（未修复）
	 */
	public boolean checkAndRepair(String packageName, RepairCallback callback, CrashListener listener, boolean isMainProcessActivity) {
		// Reloading rereads the file so entries written by an earlier process are seen.
		if (recorder == null) {
			recorder = new CrashTimeRecorder(packageName);
		} else {
			recorder.reload();
		}
		recorder.setRepairCallback(callback);
		recorder.setCrashListener(listener);
		// Only main-process launches reset startTime, may add a STARTUP entry and may trigger a
		// repair.
		if (isMainProcessActivity) {
			startTime = System.currentTimeMillis();
			recorder.recordStartup(startTime);
			return recorder.repairIfNeeded();
		}
		return false;
	}

	/**
	 * <p>延时十秒后清除闪退数据</p>
	 */
	public void scheduleClearCrashRecords(final String packageName) {
		// Once the delay passes, stored entries are dropped and the next recorded crash starts a
		// new count.
		ThreadUtils.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (recorder == null) {
					recorder = new CrashTimeRecorder(packageName);
				} else {
					recorder.reload();
				}
				Logger.d("定时十秒后清除闪退数据");
				recorder.clearCrashTimes();
			}
		}, 10 * 1000);
	}

	/**
	 * <p>检查并修复闪退</p>
	 *
	 * @param crashCount 闪退等级
	 */
	public void repairCrash(int crashCount) {
		// Does nothing until the recorder exists; callback failures are logged, not thrown.
		if (recorder != null) {
			try {
				recorder.repair(crashCount);
			} catch (Exception e) {
				Logger.e(e, "修复闪退失败（闪退等级：%d）", crashCount);
			}
		}
	}

	/**
	 * <p>添加自定义异常拦截器</p>
	 */
	public synchronized void addInterceptor(CrashInterceptor interceptor) {
		// Duplicates are detected with contains, that is by equals.
		if (interceptor != null && !interceptors.contains(interceptor)) {
			interceptors.add(interceptor);
		}
	}

	/**
	 * <p>是否写入异常日志</p>
	 */
	public void setWriteCrashLog(boolean writeCrashLog) {
		this.writeCrashLog = writeCrashLog;
	}
}
