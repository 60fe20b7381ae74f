package com.renvania.media.im.sensitiveword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class SensitiveWordFilterTest {

    @Test
    public void aChatMessageHasItsSensitiveWordsStarred() {
        // The word list as SensitiveWordHandler keeps it: one word a line.
        SensitiveWordFilter filter = new SensitiveWordFilter(
                new ByteArrayInputStream("傻瓜\n坏蛋\n".getBytes(StandardCharsets.UTF_8)));
        String message = "你这个傻瓜，真是坏蛋";
        assertTrue(filter.isContaintSensitiveWord(message, SensitiveWordFilter.MIN_MATCH_TYPE));
        assertEquals("你这个**，真是**", filter.replaceSensitiveWord(message, SensitiveWordFilter.MAX_MATCH_TYPE, '*'));
        assertFalse(filter.isContaintSensitiveWord("你好", SensitiveWordFilter.MAX_MATCH_TYPE));
    }

    @Test
    public void onlyWholeWordsAreFoundAndReplaced() {
        // A longer word that doesn't go on to its end leaves the shorter one: "abcx" holds "ab".
        SensitiveWordFilter filter = new SensitiveWordFilter(new HashSet<>(Arrays.asList("ab", "abcd")));
        assertEquals(Collections.singleton("ab"), filter.getSensitiveWord("abcx", SensitiveWordFilter.MAX_MATCH_TYPE));
        assertEquals(Collections.singleton("abcd"), filter.getSensitiveWord("abcd", SensitiveWordFilter.MAX_MATCH_TYPE));
        assertEquals("**cx", filter.replaceSensitiveWord("abcx", SensitiveWordFilter.MAX_MATCH_TYPE, '*'));

        // A word is replaced as it is written, not as a pattern.
        SensitiveWordFilter dots = new SensitiveWordFilter(Collections.singleton("1.5"));
        assertEquals("*** or 125", dots.replaceSensitiveWord("1.5 or 125", SensitiveWordFilter.MAX_MATCH_TYPE, '*'));
        assertEquals("x or 125", dots.replaceSensitiveWord("1.5 or 125", SensitiveWordFilter.MAX_MATCH_TYPE, "x"));
    }
}
