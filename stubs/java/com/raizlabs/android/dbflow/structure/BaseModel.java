// Stand-in for DBFlow (com.raizlabs.android.dbflow): a model row that saves, updates and deletes itself by
// its primary key.
package com.raizlabs.android.dbflow.structure;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;

public class BaseModel {

    /** Inserts the row, or replaces the row with the same key. A new autoincrement key is set on the model. */
    public boolean save() {
        try {
            SQLiteDatabase db = FlowManager.getDatabase(getClass());
            Field key = FlowManager.primaryKey(getClass());
            // CONFLICT_REPLACE deletes the old row and inserts a new one, so columns the model
            // does not write revert to their defaults. DBFlow's save updates an existing row
            // instead.
            long rowId = db.insertWithOnConflict(FlowManager.tableName(getClass()), null,
                    FlowManager.toValues(this), SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) return false;
            if (key.getAnnotation(PrimaryKey.class).autoincrement()) {
                if (key.getType() == long.class || key.getType() == Long.class) key.set(this, rowId);
                else key.set(this, (int) rowId);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the columns into the row with this model's key. */
    public boolean update() {
        try {
            return FlowManager.getDatabase(getClass()).update(FlowManager.tableName(getClass()),
                    FlowManager.toValues(this), keyClause(), keyArgs()) > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the row with this model's key. */
    public boolean delete() {
        try {
            return FlowManager.getDatabase(getClass()).delete(FlowManager.tableName(getClass()), keyClause(), keyArgs()) > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private String keyClause() {
        return FlowManager.quote(FlowManager.columnName(FlowManager.primaryKey(getClass()))) + " = ?";
    }

    private String[] keyArgs() throws IllegalAccessException {
        return new String[]{String.valueOf(FlowManager.primaryKey(getClass()).get(this))};
    }
}
