/*
 * Base task for database reads. Each getExecutor call builds a new ReadDbPool and the group name
 * labels it; run does nothing until a subclass overrides it.
 */
package framework.db;

import app.task.BaseTask;
import app.task.TaskExecutor;

public class ReadDbTask extends BaseTask {
    /**
     * 获得异步任务对应的线程池.
     *
     * @return 线程池
     */
    @Override
    protected TaskExecutor getExecutor() {
        return new ReadDbPool();
    }

    /**
     * 线程池名称.
     *
     * @return 线程池名称
     */
    @Override
    protected String getGroupName() {
        return "ReadDbThreadPool";
    }

    /**
     * 执行.
     */
    @Override
    public void run() {

    }
}
