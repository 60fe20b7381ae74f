/*
 * Plain stand-in for DanmakuFlameMaster's Danmakus (the library is not served), written from the
 * app's callers: comments kept in time order, equal times in the order they were added.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public synchronized boolean addItem(BaseDanmaku item) {
        if (item == null || items.contains(item)) {
            return false;
        }
        int index = items.size();
        while (index > 0 && items.get(index - 1).getTime() > item.getTime()) {
            index--;
        }
        items.add(index, item);
        return true;
    }

    public synchronized boolean removeItem(BaseDanmaku item) {
        return items.remove(item);
    }

    public synchronized void clear() {
        items.clear();
    }

    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public synchronized BaseDanmaku first() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public synchronized void forEachSync(Consumer<? super BaseDanmaku, ?> consumer) {
        Iterator<BaseDanmaku> iterator = items.iterator();
        while (iterator.hasNext()) {
            int action = consumer.accept(iterator.next());
            if (action == Consumer.ACTION_REMOVE || action == Consumer.ACTION_REMOVE_AND_BREAK) {
                iterator.remove();
            }
            if (action == Consumer.ACTION_BREAK || action == Consumer.ACTION_REMOVE_AND_BREAK) {
                break;
            }
        }
    }
}
