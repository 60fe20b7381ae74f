/*
 * Replaces the default uncaught-exception handler with a singleton. On a crash it writes the app
 * version, the Build fields and the full stack trace into a text file under external storage, then
 * passes the exception to the handler installed before it. init must run once with a Context: it
 * saves that earlier handler and registers this one. The deviceInfo map lives as long as the
 * singleton and is refilled on each crash.
 */
package com.m4399.renvania.logging;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.m4399.renvania.util.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 * </p> 1.获取APP和设备的详细信息. 2.获取崩溃信息. 3.保存到文件
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	// CrashHandler实例
	private static CrashHandler INSTANCE = new CrashHandler();
	// 程序的Context对象
	private Context context;
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;
	// 用来存储设备信息和异常信息
	private Map<String, String> deviceInfo = new HashMap<String, String>();

	// 用于格式化日期,作为日志文件名的一部分
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
		// The handler is saved before registering. Otherwise getDefaultUncaughtExceptionHandler
		// would return this handler and each crash would be passed back to itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false on every path, so a crash goes to the saved handler
		// whenever one exists. The process is killed here only when none was saved.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			try {
				defaultHandler.uncaughtException(thread, ex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 结束程序
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 自定义错误处理,收集设备信息并保存错误信息.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		// Without the storage write permission, as PermissionUtil.isDenied reports it, or with a
		// null throwable, nothing is collected or written.
		if (PermissionUtil.isDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return false;
		}
		if (ex == null) {
			return false;
		}
		// 启动一个带Looper的线程
		new Thread() {
			@Override
			public void run() {
				// The thread prepares a Looper and loops on it; nothing here stops it.
				Looper.prepare();
				Looper.loop();
			}
		}.start();
		// 收集设备参数信息
		collectDeviceInfo(context);
		// 保存日志文件
		saveCrashInfo(ex);
		return false;
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 * @return 返回文件名称
	 */
	private String saveCrashInfo(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// Each entry becomes one key=value line, written ahead of the stack trace.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter pWriter = new PrintWriter(writer);
		ex.printStackTrace(pWriter);
		Throwable cause = ex.getCause();
		// After the top-level trace, the code walks getCause() and appends each cause's trace in
		// turn.
		while (cause != null) {
			cause.printStackTrace(pWriter);
			cause = cause.getCause();
		}
		pWriter.close();
		String result = writer.toString();
		sb.append(result);
		try {
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// The name looks like renvania_crash_<yyyy-MM-dd-HH-mm-ss>_<epoch millis>.txt. The
			// millisecond part keeps two crashes in the same second in separate files.
			String fileName = "renvania_crash_" + time + "_" + timestamp + ".txt";
			
			// When external storage is not mounted, nothing is written but the name is still
			// returned. Null comes back only when creating or writing the file throws.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()
						.getPath() + "/4399YouPai/crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				try {
					// getBytes uses the platform default charset.
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			}
			return fileName;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A null versionName is stored as the text null.
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Reads every declared field of Build by reflection with a null target, which works for
		// static fields. A field whose read or toString throws is skipped, and repeated names
		// overwrite earlier values.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
			}
		}
	}
}
