package com.ralledex.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 由Entry子类的注解得到的表结构：表名来自@Entry.Table，列来自带@Entry.Column的字段。<br>
 * Values always go to SQLite as parameters (ContentValues, where arguments); only the table and
 * column names, which come from the annotations, are written into the SQL text.
 */
public class EntrySchema {

    private final String mTableName;
    private final List<Field> mColumns = new ArrayList<>();

    public EntrySchema(Class<? extends Entry> clazz) {
        Entry.Table table = clazz.getAnnotation(Entry.Table.class);
        if (table == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no @Entry.Table");
        }
        mTableName = table.value();

        for (Field field : clazz.getDeclaredFields()) {
            if (field.getAnnotation(Entry.Column.class) != null) {
                mColumns.add(field);
            }
        }
    }

    public void createTables(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(quote(mTableName)).append(" (");
        for (int i = 0; i < mColumns.size(); i++) {
            Field field = mColumns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(columnName(field))).append(' ')
                    .append(field.getType() == int.class ? "INTEGER" : "TEXT");
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }

    public void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + quote(mTableName));
    }

    /**
     * @return the row id, or -1 on error
     */
    public long insert(SQLiteDatabase db, Entry entry) {
        ContentValues values = new ContentValues();
        for (Field field : mColumns) {
            Object value;
            try {
                value = field.get(entry);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                values.putNull(columnName(field));
            } else if (value instanceof Integer) {
                values.put(columnName(field), (Integer) value);
            } else {
                values.put(columnName(field), value.toString());
            }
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

    private static String columnName(Field field) {
        return field.getAnnotation(Entry.Column.class).value();
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
