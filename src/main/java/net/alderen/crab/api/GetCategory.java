/*
 * Downloads the category tree, stores it in CategoryDb, and caches each second-level icon as a PNG
 * in the app's image_cache folder. getCategory posts the stored category version. A status 0 reply
 * goes to dealBody, which records the new version, writes every row, sets the is_category_save
 * flag and posts a SplashLoadCategoryEvent. For status 1, the stored data is used if a save has
 * finished before. Otherwise the version is cleared, the database is deleted and the request is
 * run again. loadCategoryImage reads the cached icons back and clears the version when one is
 * missing.
 */
package net.alderen.crab.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.alderen.crab.R;
import net.alderen.crab.bean.Category;
import net.alderen.crab.db.CategoryDb;
import net.alderen.crab.event.SplashLoadCategoryEvent;
import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.ConvertUtil;
import net.alderen.crab.utils.DataCleanManager;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.Parse;
import net.alderen.crab.utils.Version;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCategory {
    /**
     * Folder for cached icons. This class never creates it, so it must already exist for
     * saveCategoryImage's FileOutputStream to open.
     */
    private File imageDir;
    /**
     * Assigned only in getCategory's response callback, just before dealBody; dealBody uses it, so
     * it must run from that callback or after it.
     */
    private CategoryDb crabDB;
    public GetCategory(){
        imageDir=new File(MyApplication.getContext().getFilesDir().getAbsolutePath()+File.separator+"image_cache");
    }
    public void getCategory(){
        // The request carries the locally stored category version, which dealBody replaces and
        // which the status-1 path and loadCategoryImage clear.
        RequestBody body=new FormBody.Builder().add("version", Version.getCategoryVersion()).build();
        Request request=new Request.Builder().url("http://app.shop.example/api/category/list").post(body).build();
        Call call=MyApplication.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body=response.body().string();
                // The database instance is fetched on the OkHttp callback thread, so every write
                // in dealBody also runs off the main thread.
                crabDB= CategoryDb.getInstance(MyApplication.getContext());
                try {
                    int status= Parse.getStatus(body);
                    if(status!=0){
                        Clog.d(Parse.getMessage(body));
                        if(1==status){
                            // A previous complete save lets the splash continue with the stored
                            // data through the same event that dealBody posts.
                            if(MyPreferencesManager.getInstance().getBoolean("is_category_save"))
                                EventBus.getDefault().post(new SplashLoadCategoryEvent(true));
                            else{
                                // Without a completed save, the version and the database file are
                                // discarded, and a new GetCategory repeats the request. Each
                                // further status 1 reply repeats this cycle until the flag is set.
                                Version.putCategoryVersion("");
                                DataCleanManager.cleanDatabaseByName(MyApplication.getContext(), CategoryDb.DB_NAME);
                                GetCategory getCategory=new GetCategory();
                                getCategory.getCategory();
                            }
                        }
                        else{
                            // Other nonzero statuses are only logged, and no
                            // SplashLoadCategoryEvent is posted.
                            Clog.e("category init get failed");
                        }
                    }
                    else{
                        dealBody(body);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    public void dealBody(String body){
        try {
            JSONObject object=Parse.getData(body);
            // The version is stored before any rows are written. If a JSONException stops the
            // loops partway, the new version stays saved while is_category_save stays unset.
            Version.putCategoryVersion(object.getString("version"));
            JSONArray categories=object.getJSONArray("category");
            JSONArray children=new JSONArray();

            // One Category object is reused for every row, with its fields overwritten before each
            // saveCategory call.
            Category category=new Category();
            JSONObject categoryObj=new JSONObject();
            JSONObject childObj=new JSONObject();
            List<Category> list=new ArrayList<>();
            List<Category> secondLevel=new ArrayList<>();
            for(int i=0;i<categories.length();i++){
                categoryObj=categories.getJSONObject(i);
                // Reset to -1 on each top-level pass because the inner loop leaves the previous
                // parent's id in the shared object.
                category.setFatherId(-1);
                category.setIcon(categoryObj.getString("icon"));
                int id=categoryObj.getInt("id");
                category.setId(id);
                category.setUrl(categoryObj.getString("url"));
                category.setName(categoryObj.getString("name"));
                Clog.d(categoryObj.getString("name"));
                crabDB.saveCategory(category);
                // Every top-level entry must have a children array; a missing one throws and ends
                // the whole parse.
                children=categoryObj.getJSONArray("children");
                Clog.d("child category lenth"+children.length());
                for(int j=0;j<children.length();j++){
                    childObj=children.getJSONObject(j);
                    int second_id=childObj.getInt("id");
                    String second_icon=childObj.getString("icon");
                    category.setFatherId(id);
                    category.setUrl(childObj.getString("url"));
                    category.setId(second_id);
                    category.setIcon(second_icon);
                    category.setName(childObj.getString("name"));
                    Clog.d(childObj.getString("name"));
                    // Only second-level icons are downloaded, named by id, so child id 12 becomes
                    // 12.png in imageDir; top-level icons are stored only as URLs. The download is
                    // asynchronous and can finish after the event below.
                    saveCategoryImage(second_id+".png",second_icon);
                    crabDB.saveCategory(category);
                }
            }
            // The event is posted and the flag set only after every row is saved; icon downloads
            // may still be running.
            EventBus.getDefault().post(new SplashLoadCategoryEvent(true));
            MyPreferencesManager.getInstance().putBoolean("is_category_save", true);
            Clog.d("finish get category");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the bitmap through OkHttpUtils and writes it to imageDir under imageName; a failed
     * download is only logged, leaving any earlier file untouched.
     */
    public void saveCategoryImage(final String imageName, String url){
        final ImageLoader loader=ImageLoader.getInstance();
        Clog.d("name:"+imageName+" url:"+url);
        OkHttpUtils.get().url(url).build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Clog.e("onError:"+e.getMessage());
            }
            @Override
            public void onResponse(Bitmap bitmap, int id) {
                File f=new File(imageDir,imageName);
                // Any old file is deleted before writing, so a successful download replaces it.
                if(f.exists())
                    f.delete();
                try{
                    FileOutputStream out=new FileOutputStream(f);
                    // PNG is lossless, so the quality value 90 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG,90,out);
                    out.flush();
                    out.close();
                    Clog.i(imageName+"图片已保存");
                }catch (FileNotFoundException e) {
                    e.printStackTrace();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the cached icon, or the no_pic drawable when the file is missing.
     * BitmapFactory.decodeFile returns null for a file it cannot decode.
     */
    public Bitmap loadCategoryImage(String name){
        Bitmap bitmap;
        File mFile=new File(imageDir,name);
        if(mFile.exists()){
            Clog.d(mFile.getPath());
            bitmap= BitmapFactory.decodeFile(mFile.getPath());
        }
        else {
            Clog.d("no pic");
            // A missing icon clears the stored version as well as falling back to no_pic.
            Version.putCategoryVersion("");
            bitmap= ConvertUtil.drawable2bitmap(R.drawable.no_pic);
        }
        return bitmap;
    }

}
