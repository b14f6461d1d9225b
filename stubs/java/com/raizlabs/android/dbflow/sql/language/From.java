// Stand-in for DBFlow (com.raizlabs.android.dbflow): a query on one model table, with conditions
// (values bound as parameters) and ordering.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From<T> {

    private final Class<T> table;
    private final List<Operator<?>> conditions = new ArrayList<>();
    private final List<String> orders = new ArrayList<>();

    From(Class<T> table) {
        this.table = table;
    }

    /** Conditions joined with AND. */
    public From<T> where(Operator<?>... operators) {
        conditions.addAll(Arrays.asList(operators));
        return this;
    }

    public From<T> orderBy(Property<?> property, boolean ascending) {
        orders.add(FlowManager.quote(property.getName()) + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public List<T> queryList() {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Operator<?> op : conditions) {
            where.append(where.length() == 0 ? "" : " AND ").append(op.sql());
            if (op.arg() != null) args.add(op.arg());
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = FlowManager.getDatabase(table).query(FlowManager.tableName(table), null,
                where.length() == 0 ? null : where.toString(), args.toArray(new String[0]),
                null, null, orders.isEmpty() ? null : TextUtils.join(", ", orders));
        try {
            while (cursor.moveToNext()) rows.add(FlowManager.read(cursor, table));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
