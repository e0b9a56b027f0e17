/*
 * Local SQLite cache of the province, city and school lists, behind one shared writable
 * connection. A single instance is created lazily and bound to the application context. Lists are
 * written top-down: clear first, then saveProvince, then saveCity with its province id and
 * saveSchool with its city id. They are read the same way: loadProvinces, then loadCities for a
 * chosen province, then loadSchool for a chosen city.
 */
package net.alderen.crab.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.alderen.crab.bean.City;
import net.alderen.crab.bean.Province;
import net.alderen.crab.bean.School;

/**
 * 省份, 城市, 学校数据库操作类
 */
public class SchoolDb {

    private static final String DB_NAME = "schooldb";

    private static final int VERSION = 1;

    private static SchoolDb schoolDb;

    private SQLiteDatabase db;

    private SchoolDb(Context context) {
        // The application context keeps the singleton from holding an Activity;
        // getWritableDatabase opens or creates the file once, and the connection then stays open.
        db = new MySchoolDatabaseHelper(context.getApplicationContext(), DB_NAME, null, VERSION)
                .getWritableDatabase();
    }

    /**
     * synchronized so that two threads calling at once cannot open two connections.
     */
    public synchronized static SchoolDb getInstance(Context context) {
        if (schoolDb == null) {
            schoolDb = new SchoolDb(context);
        }
        return schoolDb;
    }

    /**
     * 新版本的列表写入前清空旧数据
     */
    public void clear() {
        // A null where clause removes every row of the table.
        db.delete("Province", null, null);
        db.delete("City", null, null);
        db.delete("School", null, null);
    }

    public void saveProvince(Province province) {
        ContentValues values = new ContentValues();
        values.put("province_id", province.getId());
        values.put("name", province.getName());
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a row that cannot be
        // stored does not stop the caller.
        db.insert("Province", null, values);
    }

    public void saveCity(City city, int provinceId) {
        ContentValues values = new ContentValues();
        values.put("city_id", city.getId());
        values.put("name", city.getName());
        values.put("province_id", provinceId);
        db.insert("City", null, values);
    }

    public void saveSchool(School school, int cityId) {
        ContentValues values = new ContentValues();
        values.put("school_id", school.getId());
        values.put("name", school.getName());
        values.put("city_id", cityId);
        db.insert("School", null, values);
    }

    public List<Province> loadProvinces() {
        List<Province> list = new ArrayList<>();
        Cursor cursor = db.query("Province", new String[]{"province_id", "name"}, null, null, null, null, null);
        // Column indexes 0 and 1 follow the projection order, id then name; no order by is given,
        // so the list order is whatever SQLite returns.
        while (cursor.moveToNext()) {
            list.add(new Province(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    public List<City> loadCities(int provinceId) {
        List<City> list = new ArrayList<>();
        // The province id is bound as a string argument; a province with no stored cities yields
        // an empty list.
        Cursor cursor = db.query("City", new String[]{"city_id", "name"}, "province_id = ?",
                new String[]{String.valueOf(provinceId)}, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new City(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    public List<School> loadSchool(int cityId) {
        List<School> list = new ArrayList<>();
        Cursor cursor = db.query("School", new String[]{"school_id", "name"}, "city_id = ?",
                new String[]{String.valueOf(cityId)}, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new School(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }
}
