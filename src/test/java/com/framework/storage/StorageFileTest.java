/*
 * Tests the StorageFile key-value store, whose disk writes go through the TaskManager queue, and
 * the StorageWriter, StorageReader and BufferStream serialization it uses. written relies on that
 * queue's order: a latch task submitted after the puts runs only once they have, so a StorageFile
 * reopened on the same folder then reads the data from disk. MapStorable values hold a single "v"
 * string, which read copies back out of a store.
 */
package com.framework.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.task.TaskManager;

@RunWith(RobolectricTestRunner.class)
public class StorageFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static MapStorable value(String text) {
        // A mutable map, so a store can fill it on read.
        return new MapStorable(new HashMap<>(Collections.singletonMap("v", text)));
    }

    private static Object read(StorageFile file, String key) {
        Map<String, Object> map = new HashMap<>();
        file.get(key, new MapStorable(map));
        return map.get("v");
    }

    /** Waits until the store's write queue has run every task put before this call. */
    private static void written() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down by a task on the same queue, so it runs after every task
        // submitted before it.
        TaskManager.getInstance().submit(new FileUtils("t") {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Fails if the queue has not reached the latch within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void valuesKeepTheirPlacesOnDiskWhenAnEarlierOneGrowsOrGoes() throws Exception {
        String dir = folder.getRoot().getPath();
        StorageFile file = new StorageFile(dir, "t");
        // Three values of 1, 2 and 3 characters, written in this order.
        file.put("a", value("1"));
        file.put("b", value("22"));
        file.put("c", value("333"));
        written();
        // the next two move the data that follows them
        file.put("b", value("2222222"));
        file.remove("a");

        written();
        // A new StorageFile reads what is on disk, not the first instance's memory.
        StorageFile reopened = new StorageFile(dir, "t");
        assertFalse(reopened.contains("a"));
        assertEquals("2222222", read(reopened, "b"));
        assertEquals("333", read(reopened, "c"));
    }

    @Test
    public void aValuePutTwiceBeforeItIsWrittenIsGoneOnceRemoved() throws Exception {
        String dir = folder.getRoot().getPath();
        StorageFile file = new StorageFile(dir, "t");
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks the queue until hold is released, so both puts of "a" are queued before either is
        // written.
        TaskManager.getInstance().submit(new FileUtils("t") {
            @Override
            public void run() {
                try {
                    hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        file.put("a", value("1"));
        file.put("a", value("2"));
        hold.countDown();
        written();
        // The later put wins.
        assertEquals("2", read(new StorageFile(dir, "t"), "a"));
        // Removing after two queued puts must leave no "a" on disk.
        file.remove("a");

        written();
        assertFalse(new StorageFile(dir, "t").contains("a"));
    }

    @Test
    public void aStringWrittenAfterAnUnsetJsonIsReadBack() {
        StorageWriter writer = new StorageWriter();
        // A JsonStorable with nothing set is written ahead of the string; reading it must consume
        // exactly those bytes, leaving the string next.
        new JsonStorable().write(writer);
        writer.writeString("kept");
        StorageReader reader = new StorageReader(new BufferStream(writer.finish()));
        new JsonStorable().read(reader);
        assertEquals("kept", reader.readString());
    }

    @Test
    public void bytesWrittenOneArrayAfterAnotherAreAllKept() {
        // Starts with room for 4 bytes; the second write brings the total to 5, so the stream must
        // grow and keep the first two.
        BufferStream stream = new BufferStream(4);
        stream.write(new byte[]{1, 2});
        stream.write(new byte[]{3, 4, 5});
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, stream.toByteArray());
    }
}
