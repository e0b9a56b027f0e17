/*
 * Shows the Bitmap stored under the key "image" in entry position of dataList in an ImageView. The
 * entry is read in an AsyncTask's doInBackground, and the image is set in onPostExecute on the
 * main thread. The bitmap passed to the constructor is replaced by the one that is read.
 */
package net.alderen.crab.activity.MainPage;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import net.alderen.crab.utils.Clog;

public class LoadCategoryImage{

    private ImageView imageView;
    private Bitmap bitmap;

    private int position;
    private List<Map<String,Object>> dataList;

    /**
     * dataList is a raw List, so each entry must be a Map whose "image" value is a Bitmap;
     * otherwise the cast in doInBackground throws.
     */
    public LoadCategoryImage(Bitmap bitmap, ImageView imageView, List dataList,int position){
        this.bitmap = bitmap;
        this.imageView = imageView;
        this.dataList = dataList;
        this.position = position;
    }

    public void loadImage(){
        class LoadTask extends AsyncTask<Void,Integer,Boolean> {
            @Override
            protected Boolean doInBackground(Void... params) {
                bitmap = (Bitmap) dataList.get(position).get("image");
                Clog.threadName();
                return true;
            }
            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean){
                    imageView.setImageBitmap(bitmap);
                }else {
                    Clog.d("加载失败");
                }
            }
        }
        // Every call creates a new task, because an AsyncTask instance can be executed only once.
        new LoadTask().execute();
    }


}
