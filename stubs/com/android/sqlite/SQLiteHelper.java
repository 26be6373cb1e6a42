/* Stand-in for the app's private helper framework (com.android.*): one app database over
   android.database.sqlite, rows as column -> text maps. */
package com.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLiteHelper {

    private static final String NAME = "sqlite.db";
    private static SQLiteHelper instance;

    private final Context context;
    private final SQLiteDatabase db;

    private SQLiteHelper(Context context) {
        this.context = context;
        db = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
    }

    /** The helper of the running application. */
    public static synchronized SQLiteHelper with(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SQLiteHelper(app);
        }
        return instance;
    }

    /** Creates the table, of TEXT columns, unless it exists. */
    public void createTable(String table, String[] columns) {
        StringBuilder sql = new StringBuilder("create table if not exists " + table + " (");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(columns[i]).append(" text");
        }
        db.execSQL(sql.append(")").toString());
    }

    /** The rows of a select, each as column -> value. */
    public List<Map<String, String>> query(String sql) {
        List<Map<String, String>> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public void insert(String table, ContentValues values) {
        db.insert(table, null, values);
    }

    /** Deletes every row; the table stays. */
    public void deleteTable(String table) {
        db.delete(table, null, null);
    }
}
