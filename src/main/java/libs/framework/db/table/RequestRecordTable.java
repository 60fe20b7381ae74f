package libs.framework.db.table;

/**
 * Requests kept to be sent again (RequestTable): URL, query, HTTP method and API type.
 */
public class RequestRecordTable extends BaseTable {

    @Override
    public String getName() {
        return "request";
    }

    @Override
    protected String getColumns() {
        return "url TEXT, params TEXT, method INTEGER, api_type INTEGER";
    }
}
