package com.ralledex.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 由Entry子类的注解得到的表结构：表名来自@Entry.Table，列来自带@Entry.Column的字段。<br>
 * Values always go to SQLite as parameters (ContentValues, where arguments); only the table and
 * column names, which come from the annotations, are written into the SQL text.
 */
public class EntrySchema {

    private final String mTableName;
    private final List<ColumnInfo> mColumns = new ArrayList<>();

    private static class ColumnInfo {
        final String name;
        final Field field;
        final Entry.Column column;

        ColumnInfo(String name, Field field, Entry.Column column) {
            this.name = name;
            this.field = field;
            this.column = column;
        }
    }

    public EntrySchema(Class<? extends Entry> clazz) {
        Entry.Table table = clazz.getAnnotation(Entry.Table.class);
        if (table == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no @Entry.Table");
        }
        mTableName = table.value();

        // Fields of superclasses up to Entry count too, parent columns first.
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Entry.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                Entry.Column column = field.getAnnotation(Entry.Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                mColumns.add(new ColumnInfo(column.value(), field, column));
            }
        }
    }

    public String getTableName() {
        return mTableName;
    }

    public void createTables(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(quote(mTableName)).append(" (");
        for (int i = 0; i < mColumns.size(); i++) {
            ColumnInfo info = mColumns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(info.name)).append(' ').append(sqlType(info.field.getType()));
            if (info.column.primary()) {
                sql.append(" PRIMARY KEY");
                if (info.column.autoincrement()) {
                    sql.append(" AUTOINCREMENT");
                }
            }
            if (info.column.unique()) {
                sql.append(" UNIQUE");
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());

        for (ColumnInfo info : mColumns) {
            if (info.column.indexed()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS " + quote(mTableName + "_index_" + info.name)
                        + " ON " + quote(mTableName) + " (" + quote(info.name) + ")");
            }
        }
    }

    /**
     * Indexes go with the table.
     */
    public void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + quote(mTableName));
    }

    /**
     * @return the row id, or -1 on error
     */
    public long insert(SQLiteDatabase db, Entry entry) {
        ContentValues values = new ContentValues();
        for (ColumnInfo info : mColumns) {
            // An autoincrement key left at 0 is filled in by SQLite.
            if (info.column.primary() && info.column.autoincrement() && isZero(entry, info.field)) {
                continue;
            }
            putValue(values, info.name, entry, info.field);
        }
        return db.insert(quote(mTableName), null, values);
    }

    /**
     * where uses ? for each value in whereArgs; a null where deletes every row.
     *
     * @return the number of rows deleted
     */
    public int delete(SQLiteDatabase db, String where, String[] whereArgs) {
        return db.delete(quote(mTableName), where, whereArgs);
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class
                || type == Byte.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class
                || type == Double.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private static boolean isZero(Entry entry, Field field) {
        try {
            Object value = field.get(entry);
            return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putValue(ContentValues values, String name, Entry entry, Field field) {
        Object value;
        try {
            value = field.get(entry);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Short) {
            values.put(name, (Short) value);
        } else if (value instanceof Byte) {
            values.put(name, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(name, (Float) value);
        } else if (value instanceof Double) {
            values.put(name, (Double) value);
        } else if (value instanceof byte[]) {
            values.put(name, (byte[]) value);
        } else {
            values.put(name, value.toString());
        }
    }
}
