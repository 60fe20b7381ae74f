/*
 * Task executor built with fixed settings for database read tasks.
 */
package framework.db;

import app.task.TaskExecutor;

public class ReadDbPool extends TaskExecutor {

    public ReadDbPool() {
        super(3, 50, 5L, 1000);
    }
}
