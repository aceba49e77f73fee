/*
 * Builds cache directory paths under the external storage folder and stores the last result in
 * cachePath. With a null Context, both builders return whatever cachePath already holds, which is
 * null if no earlier call succeeded.
 */
package common;

import android.content.Context;

import com.valrerix.engine.Core.Core;

public class CachePathProvider {

    public  String cachePath;

    /**
     * Produces the storage folder with a trailing slash, while buildCachePath appends "cache" with
     * no trailing slash; both overwrite the same field.
     */
    public String getCachePrefix(Context ctx) {

        if (ctx != null) {
            cachePath = com.valrerix.engine.Utils.Folders.getExternalStorageFolder(ctx) + "/";
        }
        return cachePath;
    }


    public  String getDefaultCachePath(){
        return getCachePath(Core.getContext());
    }

    public  String getCachePath(Context c) {

        return buildCachePath(c);
    }


    public String buildCachePath(Context ctx) {

        if (ctx != null) {
            cachePath = com.valrerix.engine.Utils.Folders.getExternalStorageFolder(ctx) +"/"+ "cache";
        }
        else {
            System.out.println("Fatal error trying to get app name without activity context");
        }
        return cachePath;
    }
}
