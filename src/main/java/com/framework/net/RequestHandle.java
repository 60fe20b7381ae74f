package com.framework.net;

/**
 * Returned by HttpManager.sendRequest. cancel(boolean), isDone and isCancelled follow
 * java.util.concurrent.Future semantics. isDone is also true after a cancel, so use isCancelled to
 * tell a cancel from a normal completion.
 */
public interface RequestHandle {

    /**
     * Attempts to cancel execution of this task. This attempt will fail if the
     * task has already completed, already been cancelled, or could not be
     * cancelled for some other reason. If successful, and this task has not
     * started when cancel is called, this task should never run. If the task
     * has already started, then the mayInterruptIfRunning parameter determines
     * whether the thread executing this task should be interrupted in an attempt
     * to stop the task.
     * 试图注销这个任务的执行，这个尝试将失败，如果任务已经完成或已注销或某些原因不能被注销
     * 返回结果将不会返回，如果任务已经开始，mayInterruptIfRunning参数决定
     * 要执行的线程是否应该试图停止任务。
     * 如果此任务已经完成，已经取消，或无法取消其他原因。如果成功，如果此任务尚未开始取消时，在此期间不应该运行。如果任务已经开始，然后 mayInterruptIfRunning参数确定
     * 线程执行此任务应中断，试图停止任务。
     * @param mayInterruptIfRunning true if the thread executing this task
     *                              should be interrupted; otherwise, in-progress tasks are allowed
     *                              to complete
     * @return false if the task could not be cancelled, typically because it
     * has already completed normally; true otherwise
     */
     boolean cancel(boolean mayInterruptIfRunning);

    /**
     * Returns true if this task is done - if it completed normally or was
     * cancelled.
     * 如果此任务完成或取消，则返回true
     */
     boolean isDone();

    /**
     * Returns true if this task was cancelled.
     * 如果此任务已取消，则返回true
     */
     boolean isCancelled();

    /**
     * Cancel the request regardless of whether it is running. If you would
     * like to control whether a running request should be interrupted, please
     * to call {@link #cancel(boolean)}
     * 取消任何请求，而不管是否在运行。如果你想控制运行中的请求是否应该中断，请 调用 {@link #cancel(boolean)}
     */
     void cancel();

}
