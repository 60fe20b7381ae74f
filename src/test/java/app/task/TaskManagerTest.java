/*
 * Submits three tasks of one group to a single shared executor and cancels the queued second while
 * the first is blocked on a latch. It then opens the latch and shuts the executor down to check
 * which tasks ran and what key the first one got.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    /**
     * Shared by every Task in this test, which expects it to run one task at a time.
     */
    static final TaskExecutor ONE_THREAD = new TaskExecutor(1, 1, 1000, 10) { };
    /**
     * Tasks add to it on the executor's thread while the test reads it, so a thread-safe list is
     * used.
     */
    final List<String> ran = new CopyOnWriteArrayList<>();

    class Task extends BaseTask {
        final CountDownLatch gate;
        Task(String tag, CountDownLatch gate) { super(tag); this.gate = gate; }
        @Override protected String getGroupName() { return "img"; }
        @Override protected TaskExecutor getExecutor() { return ONE_THREAD; }
        @Override public void run() {
            // Waits at most 5 seconds for the gate, so a task can't hold the executor forever.
            try { gate.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            ran.add(tag);
        }
    }

    @Test
    public void tasksOfAGroupRunOnItsExecutorAndAQueuedOneCanBeCancelled() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        Task first = new Task("a1", gate), second = new Task("a2", gate), third = new Task("a3", gate);
        first.submit();
        second.submit();
        third.submit();
        Thread.sleep(100);  // first is running and blocked; the other two wait in the queue
        second.cancel();
        assertFalse("a running task stays", TaskManager.getInstance().cancel(first));
        gate.countDown();
        ONE_THREAD.shutdown();
        // shutdown still lets queued tasks finish, and awaitTermination waits until a3 has run.
        assertTrue(ONE_THREAD.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(List.of("a1", "a3"), ran);
        // The key joins the group name and the tag with an underscore.
        assertEquals("img_a1", first.uniqueKey());
    }
}
