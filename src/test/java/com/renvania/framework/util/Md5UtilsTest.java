/*
 * Checks Md5Utils: text and file digests come back as 32-character lowercase hex, text is hashed
 * from its UTF-8 bytes, and a null string or a missing file gives null instead of a digest.
 */
package com.renvania.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class Md5UtilsTest {

    @Test
    public void textAndFileDigestsAreLowercaseHexAndAbsentInputsGiveNull() throws Exception {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        // Text is digested as UTF-8, so it matches the digest of a file holding those bytes.
        assertEquals("e39b6de5b430bceb879845e6a9da5cb2", Md5Utils.md5("盒币"));
        assertEquals("e39b6de5b430bceb879845e6a9da5cb2", Md5Utils.md5File(write("盒币".getBytes(StandardCharsets.UTF_8))));
        assertNull(Md5Utils.md5(null));
        // A path that doesn't exist gives null rather than an exception.
        assertNull(Md5Utils.md5File(new File("/no/such/file")));
    }

    private static File write(byte[] data) throws Exception {
        // createTempFile picks a unique name in the system temp directory, and deleteOnExit
        // removes the file when the JVM exits, so repeated runs leave nothing behind.
        File file = File.createTempFile("md5", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), data);
        return file;
    }
}
