/*
 * Plain stand-in for DanmakuFlameMaster's IDanmakus (the library is not served), written from the
 * app's callers: a collection of comments ordered by time.
 */
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    boolean isEmpty();

    BaseDanmaku first();

    void forEachSync(Consumer<? super BaseDanmaku, ?> consumer);

    abstract class Consumer<Progress, Result> {
        public static final int ACTION_CONTINUE = 0;
        public static final int ACTION_BREAK = 1;
        public static final int ACTION_REMOVE = 2;
        public static final int ACTION_REMOVE_AND_BREAK = 3;

        /** Returns one of the ACTION_ values. */
        public abstract int accept(Progress t);
    }

    abstract class DefaultConsumer<Progress> extends Consumer<Progress, Void> {
    }
}
