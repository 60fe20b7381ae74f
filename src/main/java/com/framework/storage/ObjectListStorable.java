/*
 * Serializes a list of Storable items as a count followed by each item written as a framed block.
 * read clears the list and refills it with instances supplied by createItem.
 */
package com.framework.storage;

import java.util.ArrayList;

public class ObjectListStorable<T extends Storable> implements Storable {

    private ArrayList<T> items;

    public ObjectListStorable(ArrayList<T> list) {
        if (list == null) {
            throw new NullPointerException("list can not be empty");
        }
        items = list;
    }

    @Override
    public void write(StorageWriter writer) {
        writer.writeInt(items.size());
        for (int i = 0; i < items.size(); i++) {
            writer.writeStorable(items.get(i));
        }
    }

    @Override
    public void read(StorageReader reader) {
        items.clear();
        T item;
        int count = reader.readInt();
        for (int i = 0; i < count; i++) {
            item = createItem();
            if (item != null) {
                reader.readStorable(item);
                items.add(item);
            }
        }
    }

    /**
     * When this returns null, as here, read adds nothing for that entry and leaves its block
     * unread.
     */
    protected T createItem() {
        return null;
    }

}
