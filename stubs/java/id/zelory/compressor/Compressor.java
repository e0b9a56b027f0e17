// Stand-in for Compressor 1.x: shrinks a picture into a smaller JPEG under the cache folder.
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture only by halving its decode size, so the result may fall well under 612x816,
 * unlike Compressor, which scales it to fit that bound.
 */
public class Compressor {
    private final Context context;

    private Compressor(Context context) {
        this.context = context;
    }

    public static Compressor getDefault(Context context) {
        return new Compressor(context);
    }

    public File compressToFile(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // halve until the picture fits 612x816
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > 612 || options.outHeight / options.inSampleSize > 816) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        File out = new File(context.getCacheDir(), "images" + File.separator + file.getName());
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
        return out;
    }
}
