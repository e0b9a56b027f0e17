/*
 * Builds the Province, City and School tables of one database when SQLiteOpenHelper first creates
 * the file. The tables form a chain: a City row stores its parent's province_id and a School row
 * stores its city_id. In each table the name and the outside id are unique, so inserting the same
 * name or id twice is rejected by SQLite. onOpen and onUpgrade only write log lines.
 */
package net.alderen.crab.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.alderen.crab.utils.Clog;

/**
 * 管理省份, 城市, 学校数据库的创建
 */

public class MySchoolDatabaseHelper extends SQLiteOpenHelper {

    private Context mContext;

    public static final String CREATE_PROVINCE = "create table if not exists Province(" +
            "id integer primary key autoincrement, " +
            "name text unique, " +
            "province_id integer unique)"; //防止有重复的数据,可以在后面为某一列写上"unique"

    public static final String CREATE_CITY = "create table if not exists City(" +
            "id integer primary key autoincrement, " +
            "name text unique, " +
            "city_id integer unique, " +
            "province_id integer)";

    public static final String CREATE_SCHOOL = "create table if not exists School(" +
            "id integer primary key autoincrement, " +
            "name text unique, " +
            "school_id integer unique, " +
            "city_id integer)";

    public static final String DROP_PROVINCE_TABLE = "drop table if exists Province";

    public static final String DROP_CITY_TABLE = "drop table if exists City";

    public static final String DROP_SCHOOL_TABLE = "drop table if exists School";

    /**
     * SQLiteOpenHelper uses name and version to find the file and decide whether onCreate or
     * onUpgrade runs on first access.
     */
    public MySchoolDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                  int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        Clog.i("school db open");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // The statements declare no foreign keys, so SQLite does not need the parent tables to
        // exist first; all three use "if not exists" and are harmless to rerun.
        sqLiteDatabase.execSQL(CREATE_PROVINCE);
        sqLiteDatabase.execSQL(CREATE_CITY);
        sqLiteDatabase.execSQL(CREATE_SCHOOL);
        Clog.i("school db create finish");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Clog.i("school db update finish");
    }
}
