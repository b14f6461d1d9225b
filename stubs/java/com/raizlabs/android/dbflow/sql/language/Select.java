// Stand-in for DBFlow (com.raizlabs.android.dbflow): a SELECT of all columns, waiting for its table.
package com.raizlabs.android.dbflow.sql.language;

public final class Select {

    Select() {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
