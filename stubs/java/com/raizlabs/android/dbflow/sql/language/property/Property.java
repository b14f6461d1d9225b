// Stand-in for DBFlow (com.raizlabs.android.dbflow): a column of a model table, as the generated <Model>_Table
// classes expose it.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> {

    private final String name;

    public Property(Class<?> table, String name) {
        // The table argument is dropped and only the column name is kept, unlike DBFlow's
        // Property.
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(name, "=", value);
    }
}
