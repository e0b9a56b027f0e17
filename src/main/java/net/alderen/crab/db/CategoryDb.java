/*
 * Reads and writes rows of a Category table through one shared SQLiteDatabase handle taken from
 * MyApplication. getInstance must run first, because building the singleton is what fills the
 * static db field that both data methods use. Saving maps a Category's five fields to columns.
 * Loading selects the rows with a given father_id and rebuilds Category objects, numbering them by
 * their place in the result.
 */
package net.alderen.crab.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.alderen.crab.bean.Category;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;

/**
 * Category数据库操作类
 */


public class CategoryDb {

    /**
     * 数据库名
     */
    public static final String DB_NAME = "categorydb";

    /**
     * 数据库版本
     */
    public static int category_version = 1;


    /**
     * Static, so every caller shares it; it is set only when the singleton is first built.
     */
    private static SQLiteDatabase db;

    public static CategoryDb categoryDb;

    /**
     * 声明为私有构造器
     */
    private CategoryDb(Context context) {
        db = MyApplication.getCategoryDb();
    }

    /**
     *  static synchronized 单例
     * @return CategoryDb 实例
     */
    public synchronized static CategoryDb getInstance(Context context) {
        // Synchronized so two threads calling at once cannot both see null and build two
        // instances.
        if (categoryDb == null) {
            categoryDb = new CategoryDb(context);
        }
        return categoryDb;
    }

    /**
     * 将Category实例 存储到数据库
     */
    public void saveCategory(Category category) {
        // A null category is skipped and nothing is written.
        if (category != null) {
            ContentValues values = new ContentValues();
            values.put("name", category.getName());
            values.put("id", category.getId());
            values.put("father_id", category.getFatherId());
            values.put("icon", category.getIcon());
            values.put("url", category.getUrl());
            db.insert("Category", null, values);
        }
    }

    /**
     * 从数据库读取 <category> 实例列表
     */
    public ArrayList<Category> loadCategory(int father_id) {
        ArrayList<Category> categoryArrayList = new ArrayList<>();
        int position = 0;
        // No order clause is given, so the positions assigned below follow the row order SQLite
        // returns.
        Cursor cursor = db.query("Category", null, "father_id = ?",
                        new String[]{String.valueOf(father_id)}, null, null, null);
        // moveToFirst is false on an empty result, so the list comes back empty.
        if (cursor.moveToFirst()) {
            do {
                Category category = new Category();
                category.setId(cursor.getInt(cursor.getColumnIndex("id")));
                category.setName(cursor.getString(cursor.getColumnIndex("name")));
                category.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                category.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                category.setFatherId(cursor.getInt(cursor.getColumnIndex("father_id")));
                // Zero-based index within this result: three children of one father get positions
                // 0, 1 and 2.
                category.setPosition(position++);
                categoryArrayList.add(category);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Clog.d("category db load");
        return categoryArrayList;
    }
}
