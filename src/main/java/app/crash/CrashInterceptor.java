package app.crash;

/**
 * <p>闪退拦截处理器</p>
 *
 */
public interface CrashInterceptor {

	/**
	 * <p>忽略异常，不做后续处理</p>
	 */
	int IGNORE = 1;

	/**
	 * <p>交默认的异常处理器处理</p>
	 */
	int REPAIR = 2;

	/**
	 * <p>杀进程处理</p>
	 */
	int KILL_PROCESS = 4;

	/**
	 * 默认处理：交默认处理器处理并杀进程
	 */
	int DEFAULT = 6;

	/**
	 * <p>是否命中该异常</p>
	 *
	 * @param throwable 异常信息
	 * @return boolean true:命中，由 getAction 决定处理方式  false:未命中
	 */
	boolean matches(Throwable throwable, String errorMsg);

	/**
	 * <p>返回异常的处理方式</p>
	 *
	 * @param throwable 异常信息
	 * @return int 处理方式
	 */
	public int getAction(Throwable throwable);
}
