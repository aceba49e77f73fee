package bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valrerix.engine.Core.Core;

import java.io.InputStream;

/**
 * Decodes an image of the project (a path relative to the project, or the app's assets with the
 * asset tag) into a Bitmap; null when it can't be read.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    public static Bitmap load(Context context, String path) {
        try (InputStream is = Core.classExporter.getLoadInputStream(path, context)) {
            return is == null ? null : BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
