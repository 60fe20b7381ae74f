package libs.framework.db.table;

/**
 * The HTTP cache records: the cache key and the day it was written.
 */
public class HttpCacheTable extends BaseTable {

    @Override
    public String getName() {
        return "http_cache";
    }

    @Override
    protected String getColumns() {
        return "key TEXT, date INTEGER";
    }
}
