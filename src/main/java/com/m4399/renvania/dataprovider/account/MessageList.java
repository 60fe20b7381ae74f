package com.m4399.renvania.dataprovider.account;

import com.m4399.renvania.dataprovider.mine.MessageProvider;
import com.m4399.renvania.entity.MessageItem;

import java.util.List;

/**
 * The user's messages of one category ("message-category.html") under the name the message page
 * uses; mine.MessageProvider parses them.
 */
public class MessageList extends MessageProvider {

    public List<MessageItem> getItems() {
        return getMessageItems();
    }
}
