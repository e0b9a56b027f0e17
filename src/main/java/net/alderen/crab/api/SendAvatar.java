/*
 * Keeps a local copy of the user's avatar in the app's image_cache folder and uploads it. One path
 * downloads the avatar from the URL saved in preferences and writes it as avatar.png. The other
 * takes a picked Bitmap, saves a full-quality original, compresses it into avatar.png and then
 * uploads it. On success the upload stores the returned URL as avatar_url and forwards it to
 * SendEditInfo, so the profile's image field points at the new file. avatar.png is the shared
 * hand-off between saving and sending.
 */
package net.alderen.crab.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhy.http.okhttp.OkHttpUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.alderen.crab.utils.Clog;
import net.alderen.crab.utils.MyApplication;
import net.alderen.crab.utils.MyCookie;
import net.alderen.crab.utils.MyPreferencesManager;
import net.alderen.crab.utils.Parse;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

public class SendAvatar {

    /**
     * One fixed file name is shared by both save paths and the upload, so each save replaces the
     * previous avatar.
     */
    private static final String imgName = "avatar.png";
    private File imgDir;

    public SendAvatar() {
        imgDir = new File(MyApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "image_cache");
    }

    /**
     * Asynchronous: returns before the image loads, and the file is written later in
     * onLoadingComplete. An empty avatar_url skips the download and only logs.
     */
    public void saveAvatar() {
        String imgUrl = MyPreferencesManager.getInstance().getString("avatar_url");
        if (!imgUrl.equals("")) {
            ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Clog.e(failReason.toString());
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    File f = new File(imgDir, imgName);
                    if (f.exists()) {
                        f.delete();
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(f);
                        // PNG is lossless, so Android ignores the quality argument here.
                        loadedImage.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                        out.close();
                        Clog.i("avatar.png图片已保存");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Clog.e("avatar_cancel");
                }
            });
        } else {
            Clog.e("avatar url not get from server");
        }
    }

    /**
     * Both files are cleared first. The compressed copy is written only when createNewFile
     * succeeds on a file that does not exist, so a leftover avatar.png would block both the write
     * and the upload.
     */
    public void saveAvatar(Bitmap bitmap) {
        File origin = new File(imgDir, "origin_avatar.png");
        File compressImg = new File(imgDir, imgName);
        if (origin.exists()) {
            origin.delete();
        }
        if (compressImg.exists()) {
            compressImg.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(origin);
            // The original is kept at full quality as the input for Compressor, which writes its
            // own output file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            if (!compressImg.exists() && compressImg.createNewFile()) {
                FileOutputStream compressOut = new FileOutputStream(compressImg);
                // Compressor puts its result at a path of its own choosing. That file is decoded
                // and re-encoded into avatar.png so the upload always finds the image under the
                // fixed name.
                String comPath = Compressor.getDefault(MyApplication.getContext()).compressToFile(origin).getAbsolutePath();
                Bitmap compressbm = BitmapFactory.decodeFile(comPath, new BitmapFactory.Options());
                compressbm.compress(Bitmap.CompressFormat.PNG, 100, compressOut);
                compressOut.flush();
                compressOut.close();
                Clog.i("avatar.png图片已保存");
                // The upload starts only after the compressed file has been fully written and
                // closed.
                sendAvatar();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs when avatar.png is absent, so callers can invoke it whether or not an avatar was
     * ever saved. It uses the client shared by OkHttpUtils.
     */
    public void sendAvatar() {
        File mFile = new File(imgDir, imgName);
        if (mFile.exists()) {
            Clog.d(mFile.getPath());
            OkHttpClient okHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("filedata", imgName,
                            RequestBody.create(MediaType.parse("image/png"), mFile))
                    .build();

            Request request = new Request.Builder()
                    .addHeader("Cookie", MyCookie.getCookie())
                    .addHeader("Content-Type", "multipart/form-data")
                    .url("https://app.crab.example/api/upload/file")
                    .post(requestBody)
                    .build();

            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    try {
                        int status = Parse.getStatus(body);
                        Clog.d(status + "");
                        if (status == 0) {
                            // On status 0 the new URL is saved locally before SendEditInfo sends
                            // it, so a later saveAvatar() downloads the image that was just
                            // uploaded.
                            String url = Parse.getData(body).getString("url");
                            MyPreferencesManager.getInstance().putString("avatar_url", url);
                            Clog.e("avatar save succ " + url);
                            SendEditInfo sendEditInfo = new SendEditInfo();
                            sendEditInfo.sendImage(url);
                        } else {
                            Clog.e(Parse.getMessage(body));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Clog.d(body);
                }
            });
        } else {
            Clog.d("no pic");
        }
    }
}
