/*
 * Creates the Category table through the SQLiteOpenHelper lifecycle: onCreate runs the create
 * statement once, when the database file is first made, and onOpen only logs. Each row has its own
 * autoincrement source_id plus a unique id, and child rows point to their parent's id through
 * father_id, building the category tree one level at a time.
 */
package net.alderen.crab.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.alderen.crab.utils.Clog;

/**
 *
 * 管理Category数据库的创建, 更新
 *
 */

public class MyCategoryDbHelper extends SQLiteOpenHelper {

    private Context mContext;

    /**
     *
     * 编写建表语句
     * 表中的子分类是一级一级分类
     * 每级分类都有对应的id和对应的子分类的father_id
     */
    public static final String CREATE_CATEGORY = "create table if not exists Category(" +
            "source_id integer primary key autoincrement, " +
            "id integer unique, " +
            "name text, " +
            "icon text, " +
            "url text, " +
            "father_id integer)";

    /**
     * 从数据库中删除 Category 表
     */
    public static final String DROP_CATEGORY_TABLE = "drop table if exists Category";

    /**
     * SQLiteOpenHelper uses name and version to open or create that file and to decide whether
     * onCreate or onUpgrade runs.
     */
    public MyCategoryDbHelper(Context context,
                              String name,
                              SQLiteDatabase.CursorFactory factory,
                              int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Clog.i("category db open");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_CATEGORY);
        Clog.i("category db create finish");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // A version bump reaches here, and only a log line is written, so the existing table is
        // kept as it is.
        Clog.i("category db create finish");
    }
}
