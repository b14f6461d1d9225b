// Stand-in for DBFlow (com.raizlabs.android.dbflow): one condition on a column, its value kept apart to be
// bound as a parameter.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

public final class Operator<T> {

    private final String column;
    private final String operation;
    private final T value;

    public Operator(String column, String operation, T value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    /** The SQL text with a ? for the value; a null value means IS NULL. */
    String sql() {
        return FlowManager.quote(column) + (value == null ? " IS NULL" : " " + operation + " ?");
    }

    /** The value as bound; booleans are stored as 1 / 0. */
    String arg() {
        if (value == null) return null;
        if (value instanceof Boolean) return (Boolean) value ? "1" : "0";
        return value.toString();
    }
}
