/*
 * Checks how LiveChatEmojiManager splits an emoji group into panel pages. group(size) builds
 * emojis named "[:yp_1]" upward. The test checks page counts and the names that end each page: a
 * delete key, or an empty filler on a part-filled page.
 */
package com.renvania.media.im.manager;

import static org.junit.Assert.assertEquals;

import com.renvania.media.im.entity.ChatEmoji;
import com.renvania.media.im.entity.ChatEmojiGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveChatEmojiManagerTest {

    /**
     * Builds emojis that have only a name set, numbered from 1 up to size.
     */
    private static ChatEmojiGroup group(int size) {
        ChatEmojiGroup group = new ChatEmojiGroup();
        for (int i = 1; i <= size; i++) {
            ChatEmoji emoji = new ChatEmoji();
            emoji.setName("[:yp_" + i + "]");
            group.getChatEmojiList().add(emoji);
        }
        return group;
    }

    @Test
    public void theEmojiPanelHasAsManyPagesAsItsEmojisFill() {
        LiveChatEmojiManager manager = LiveChatEmojiManager.getInstance();
        // 47 a page in the normal panel, each page ending in the delete key.
        List<List<ChatEmoji>> pages = manager.parseChatEmojiGroup(group(47), false);
        assertEquals(1, pages.size());
        // 47 emojis plus the delete key make 48 entries, and the delete key sits last at index 47.
        assertEquals(48, pages.get(0).size());
        assertEquals(manager.getDelEmojiName(), pages.get(0).get(47).getName());

        // A 48th emoji spills onto a second page at index 0, and index 1 already holds the empty
        // filler name.
        pages = manager.parseChatEmojiGroup(group(48), false);
        assertEquals(2, pages.size());
        assertEquals("[:yp_48]", pages.get(1).get(0).getName());
        assertEquals(manager.getEmptyEmojiName(), pages.get(1).get(1).getName());

        // An empty group still shows one page, and the compact panel holds 34.
        assertEquals(1, manager.parseChatEmojiGroup(group(0), false).size());
        // 35 emojis with 34 to a compact page need two pages.
        assertEquals(2, manager.parseChatEmojiGroup(group(35), true).size());
    }
}
