/*
 * Base task for database writes. Each getExecutor call builds a new WriteDbPool and the group name
 * labels it; run does nothing until the provider's anonymous tasks override it.
 */
package framework.db;

import app.task.BaseTask;
import app.task.TaskExecutor;

public class WriteDbTask extends BaseTask {
    /**
     * 获得异步任务对应的线程池.
     *
     * @return 线程池
     */
    @Override
    protected TaskExecutor getExecutor() {
        return new WriteDbPool();
    }

    /**
     * 线程池名称.
     *
     * @return 线程池名称
     */
    @Override
    protected String getGroupName() {
        return "WriteDbThreadPool";
    }

    /**
     * 执行.
     */
    @Override
    public void run() {

    }
}
