// Stand-in for DBFlow (com.raizlabs.android.dbflow): a small ORM on SQLiteOpenHelper. A model's table is
// created on first use from its @Column / @PrimaryKey fields, read by reflection.
package com.raizlabs.android.dbflow.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FlowManager {

    private static final String DB_NAME = "app.db";
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> CREATED = new HashSet<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        if (helper != null) helper.close();
        CREATED.clear();
        // All models share one file, app.db, fixed at version 1 with empty create and upgrade
        // hooks. DBFlow opens each @Database class under its own name and version and runs its
        // migrations.
        helper = new SQLiteOpenHelper(config.getContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The open database, with the model's table created if it is not there yet. */
    public static synchronized SQLiteDatabase getDatabase(Class<?> model) {
        // DBFlow's getDatabase takes a @Database class and returns its definition. Here the model
        // class picks the table, and the raw SQLiteDatabase comes back.
        if (helper == null) throw new IllegalStateException("FlowManager.init() has not been called");
        SQLiteDatabase db = helper.getWritableDatabase();
        // A table that already exists is kept as it is, so a field added to a model later gets no
        // column.
        if (CREATED.add(model)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(model))).append(" (");
            List<Field> fields = columns(model);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                PrimaryKey key = f.getAnnotation(PrimaryKey.class);
                sql.append(i == 0 ? "" : ", ").append(quote(columnName(f))).append(' ').append(sqlType(f.getType()));
                if (key != null) sql.append(key.autoincrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    public static String tableName(Class<?> model) {
        Table table = model.getAnnotation(Table.class);
        return table == null || table.name().isEmpty() ? model.getSimpleName() : table.name();
    }

    /** Fields marked @Column or @PrimaryKey, the key first. */
    public static List<Field> columns(Class<?> model) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = model; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    fields.add(0, f);
                } else if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    public static Field primaryKey(Class<?> model) {
        for (Field f : columns(model)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        throw new IllegalStateException(model.getName() + " has no @PrimaryKey");
    }

    public static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column == null || column.name().isEmpty() ? field.getName() : column.name();
    }

    public static String quote(String name) {
        return '"' + name + '"';
    }

    /** Column values of a model; an autoincrement key still 0 is left out so SQLite assigns it. */
    public static ContentValues toValues(Object model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(model.getClass())) {
            Object v = f.get(model);
            PrimaryKey key = f.getAnnotation(PrimaryKey.class);
            if (key != null && key.autoincrement() && v instanceof Number && ((Number) v).longValue() == 0) continue;
            String name = columnName(f);
            if (v == null) values.putNull(name);
            else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
            else if (v instanceof Float || v instanceof Double) values.put(name, ((Number) v).doubleValue());
            else if (v instanceof Number) values.put(name, ((Number) v).longValue());
            else values.put(name, v.toString());
        }
        return values;
    }

    /** A new model filled from the cursor's current row. */
    public static <T> T read(Cursor cursor, Class<T> model) throws ReflectiveOperationException {
        T item = model.getDeclaredConstructor().newInstance();
        for (Field f : columns(model)) {
            int i = cursor.getColumnIndex(columnName(f));
            if (i < 0 || cursor.isNull(i)) continue;
            Class<?> t = f.getType();
            if (t == int.class || t == Integer.class) f.set(item, cursor.getInt(i));
            else if (t == long.class || t == Long.class) f.set(item, cursor.getLong(i));
            else if (t == boolean.class || t == Boolean.class) f.set(item, cursor.getInt(i) != 0);
            else if (t == float.class || t == Float.class) f.set(item, cursor.getFloat(i));
            else if (t == double.class || t == Double.class) f.set(item, cursor.getDouble(i));
            else f.set(item, cursor.getString(i));
        }
        return item;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == String.class) return "TEXT";
        // Other field types are refused here. DBFlow also stores byte arrays as blobs and other
        // types through type converters.
        throw new IllegalArgumentException("unsupported column type " + t.getName());
    }
}
