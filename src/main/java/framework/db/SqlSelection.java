/*
 * Builds a SQL WHERE clause and its bound arguments in steps; each non-empty expression is wrapped
 * in parentheses and joined to earlier ones with AND.
 */
package framework.db;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SqlSelection {

    public StringBuilder selection = new StringBuilder();
    public List<String> selectionArgs = new ArrayList();

    public SqlSelection() {
    }

    /**
     * An empty or null expression is skipped together with its args. Example: appendWhere("a = ?",
     * 1) then appendWhere("_id = ?", "5") gives (a = ?) AND (_id = ?) with args ["1", "5"], each
     * converted with toString.
     */
    public <T> void appendWhere(String sqlExpr, T... args) {
        if (!TextUtils.isEmpty(sqlExpr)) {
            if (this.selection.length() != 0) {
                this.selection.append(" AND ");
            }

            this.selection.append("(");
            this.selection.append(sqlExpr);
            this.selection.append(")");
            if (args != null) {
                T[] items = args;
                int length = args.length;

                for (int index = 0; index < length; ++index) {
                    T arg = items[index];
                    this.selectionArgs.add(arg.toString());
                }
            }

        }
    }

    public String getWhereClause() {
        return this.selection.toString();
    }

    public String[] getWhereArgs() {
        String[] result = new String[this.selectionArgs.size()];
        return this.selectionArgs.toArray(result);
    }
}
