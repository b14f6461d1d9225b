// Stand-in for DBFlow (com.raizlabs.android.dbflow): entry point of queries, SQLite.select().from(...).
package com.raizlabs.android.dbflow.sql.language;

public final class SQLite {

    private SQLite() {
    }

    /** Selects all columns. */
    public static Select select() {
        return new Select();
    }
}
