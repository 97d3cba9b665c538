/*
 * Stand-in for LitePal 1.x's ClusterQuery (org.litepal.crud): a query built from where, order and
 * limit, then run by find or findFirst.
 */
package org.litepal.crud;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {
    String[] mConditions;
    String mOrderBy;
    String mLimit;

    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    /** The matching rows as an ArrayList, empty when none match. */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions, mOrderBy, mLimit);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        ArrayList<T> rows = DataSupport.query(modelClass, mConditions,
                mOrderBy == null ? "id" : mOrderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
