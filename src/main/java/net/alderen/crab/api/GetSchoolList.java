/*
 * Fetches the province, city and school tree with a blocking execute call, sending the locally
 * stored school version. Status 0 means new data, which dealBody writes into SchoolDb. Status 1
 * means the local version is current. Every outer call ends in exactly one SplashLoadSchoolEvent.
 */
package net.alderen.crab.api;

import java.io.IOException;

import net.alderen.crab.bean.City;
import net.alderen.crab.bean.Province;
import net.alderen.crab.bean.School;
import net.alderen.crab.db.SchoolDb;
import net.alderen.crab.event.SplashLoadSchoolEvent;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.Parse;
import net.alderen.crab.utils.Version;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取省份, 城市, 学校列表, 在子线程中同步请求
 */
public class GetSchoolList {
    public void getSchoolList(){
        RequestBody requestBody=new FormBody.Builder().add("version", Version.getSchoolVersion()).build();
        Request request=new Request.Builder().url("http://app.shop.example/api/school/list").post(requestBody).build();
        // This stays false unless fresh data was stored or the stored data is already current. Any
        // other status, or an exception, posts false.
        boolean finish=false;
        try {
            // execute blocks until the reply arrives, so this call must run off the main thread.
            String body=MyApplication.getOkHttpClient().newCall(request).execute().body().string();
            int status=Parse.getStatus(body);
            if(status==0){
                dealBody(body);
                finish=true;
            }
            else{
                Clog.d(Parse.getMessage(body));
                if(status==1){
                    //已是最新版本, 本地没有数据时重新获取
                    if(MyPreferencesManager.getInstance().getBoolean("is_school_save"))
                        finish=true;
                    else{
                        // An empty version makes the retry ask the server again for the full data.
                        Version.putSchoolVersion("");
                        getSchoolList();
                        // The return skips this call's post, because the recursive call posts its
                        // own event.
                        return;
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new SplashLoadSchoolEvent(finish));
    }

    private void dealBody(String body) throws JSONException {
        JSONObject object=Parse.getData(body);
        JSONArray provinces=object.getJSONArray("province");
        SchoolDb schoolDb=SchoolDb.getInstance(MyApplication.getContext());
        // Clearing first makes the write a full replacement, not a merge. If parsing fails
        // partway, the version below is not updated, so the next run sends the old version again.
        schoolDb.clear();
        for(int i=0;i<provinces.length();i++){
            JSONObject provinceObj=provinces.getJSONObject(i);
            int provinceId=provinceObj.getInt("province_id");
            schoolDb.saveProvince(new Province(provinceId,provinceObj.getString("name")));
            JSONArray cities=provinceObj.getJSONArray("city");
            for(int j=0;j<cities.length();j++){
                JSONObject cityObj=cities.getJSONObject(j);
                int cityId=cityObj.getInt("city_id");
                // Each city is saved with its province id and each school with its city id, which
                // links the three levels in SchoolDb.
                schoolDb.saveCity(new City(cityId,cityObj.getString("name")),provinceId);
                JSONArray schools=cityObj.getJSONArray("school");
                for(int k=0;k<schools.length();k++){
                    JSONObject schoolObj=schools.getJSONObject(k);
                    schoolDb.saveSchool(new School(schoolObj.getInt("school_id"),schoolObj.getString("name")),cityId);
                }
            }
        }
        // The version and the saved flag are written only after every row is stored.
        Version.putSchoolVersion(object.getString("version"));
        MyPreferencesManager.getInstance().putBoolean("is_school_save", true);
        Clog.d("finish get school");
    }
}
