/*
 * Task executor built with fixed settings; the provider keeps one per table name.
 */
package framework.db;

import app.task.TaskExecutor;

public class WriteDbPool extends TaskExecutor {

    public WriteDbPool() {
        super(1, 1, 5L, 1000);
    }

}
