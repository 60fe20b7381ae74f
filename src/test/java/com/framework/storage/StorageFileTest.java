package com.framework.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StorageFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static MapStorable value(String text) {
        return new MapStorable(new HashMap<>(Collections.singletonMap("v", text)));
    }

    private static Object read(StorageFile file, String key) {
        Map<String, Object> map = new HashMap<>();
        file.get(key, new MapStorable(map));
        return map.get("v");
    }

    @Test
    public void valuesKeepTheirPlacesOnDiskWhenAnEarlierOneGrowsOrGoes() throws Exception {
        String dir = folder.getRoot().getPath();
        StorageFile file = new StorageFile(dir, "t");
        file.put("a", value("1"));
        file.put("b", value("22"));
        file.put("c", value("333"));
        for (int i = 0; i < 250 && !file.contains("c"); i++) {
            Thread.sleep(20);
        }
        // the next two move the data that follows them
        file.put("b", value("2222222"));
        file.remove("a");

        StorageFile reopened = null;
        for (int i = 0; i < 250; i++) {
            reopened = new StorageFile(dir, "t");
            if (!reopened.contains("a") && "2222222".equals(read(reopened, "b"))) {
                break;
            }
            Thread.sleep(20);
        }
        assertFalse(reopened.contains("a"));
        assertEquals("2222222", read(reopened, "b"));
        assertEquals("333", read(reopened, "c"));
    }
}
