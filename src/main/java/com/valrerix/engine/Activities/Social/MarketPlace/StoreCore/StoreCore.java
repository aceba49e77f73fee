/*
 * Static store state plus the backend calls behind browsing, buying and publishing. selectPackage
 * stores the choice and waits for the package's image list before telling its listener; the id
 * overload first fetches the package and converts it with fromJson. downloadPackage gets a token,
 * records a StorePackageDownload in files and refreshes the user's info. fetch then streams the
 * zip on its own thread into the cache and hands it to doImport. publishPackage Base64-encodes the
 * zip and images off the main thread, then sends the request from the main thread.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore;

import android.content.Context;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Request;
import com.valrerix.engine.Activities.Social.Community.Core.PendingMediaUpload;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.ImageListDownloadListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.PackageUpload;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StoreHomeCategory;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackageDownload;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared store state: the user top bar shown by the store screens, the selected category and
 * package, and the package downloads of this session. Downloading asks the backend for a download
 * token (it charges the pack's coins once), fetches the pack and imports it into a project.
 */
public class StoreCore {

    /**
     * What the store screens ask of whichever user top bar is showing.
     */
    public interface UserTopBar {
        /**
         * CloudBuildFragment calls this when its tab becomes visible and ignores any exception it
         * throws.
         */
        void update();
    }

    /**
     * May be null; callers check before calling update.
     */
    public static UserTopBar userTopBar;
    public static StoreHomeCategory selectedCategory;
    /**
     * PackageViewer reads this in onCreate and closes when it is null.
     */
    public static StorePackage selectedPackage;

    /**
     * Final and shared across the process; downloadPackage adds to it, and getFiles hands out this
     * live list, not a copy.
     */
    private static final List<StorePackageDownload> files = new ArrayList<>();

    public static List<StorePackageDownload> getFiles() {
        return files;
    }

    /**
     * Selects the package and loads its image list; the listener opens the package screen once the
     * list is there.
     */
    public static void selectPackage(StorePackage storePackage, Context context, PackageInfoListener listener) {
        // Set before the image list loads, so it is already selected even if the listener never
        // hears onFinished.
        selectedPackage = storePackage;
        storePackage.downloadImageList(context, new ImageListDownloadListener() {
            @Override
            public void onFinished() {
                // A null listener is allowed; the image list still loads.
                if (listener != null) listener.openActivity();
            }
        });
    }

    /**
     * Selects a package known only by its id: its details come from the backend first.
     */
    public static void selectPackage(String id, Context context, PackageInfoListener listener) {
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {
                // The response must hold a "package" object; without one the listener gets onError
                // and nothing is selected.
                JSONObject obj = Json.getObjectFromOther(Json.stringToObject(result), "package");
                if (obj == null) {
                    if (listener != null) listener.onError();
                    return;
                }
                // Goes through the other overload, so the image list is loaded before
                // openActivity.
                selectPackage(fromJson(obj), context, listener);
            }

            @Override
            public void processError(String error) {
                if (listener != null) listener.onError();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // Only the package id is sent; no login token.
        params.put("packid", id);
        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/", "getPackage.php"), params, context));
    }

    /**
     * Argument order must follow the StorePackage constructor. Name and description each combine
     * the base field with its "_pt" field through MLString.toString. The access-usage price is
     * parsed with -1 as the fallback argument.
     */
    public static StorePackage fromJson(JSONObject packObj) {
        return new StorePackage(
                Json.getValueFromObject(packObj, "pack_id"),
                new MLString(Json.getValueFromObject(packObj, "name"), Json.getValueFromObject(packObj, "name_pt")).toString(),
                Mathf.stringToInt(Json.getValueFromObject(packObj, "price_magiccoins")),
                Mathf.stringToInt(Json.getValueFromObject(packObj, "price_acessusage_mc"), -1),
                Json.getValueFromObject(packObj, "tags"),
                Json.getValueFromObject(packObj, "download_quantity"),
                Json.getValueFromObject(packObj, "created_at"),
                new MLString(Json.getValueFromObject(packObj, "description"), Json.getValueFromObject(packObj, "description_pt")).toString(),
                Json.getValueFromObject(packObj, "sent_by_user_id"),
                Json.getValueFromObject(packObj, "sent_by_username"),
                Json.getValueFromObject(packObj, "min_version"),
                Json.getValueFromObject(packObj, "promotion"),
                Json.getValueFromObject(packObj, "promotion_usageaccess"));
    }

    /**
     * Gets a download token for the package (the backend refuses when the user lacks the coins),
     * then downloads and imports it into the project. The listener hears progress, the unzipped
     * files or the error.
     */
    public static void downloadPackage(StorePackage storePackage, String project, Context context, PackageDownloadListener listener) {
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {
                // The token is read without checking the response for an error field; processError
                // is the only failure path here.
                JSONObject obj = Json.stringToObject(result);
                StorePackageDownload download = new StorePackageDownload(storePackage.id, storePackage.getName(),
                        Json.getValueFromObject(obj, "token"), project, listener);
                // Added before the transfer starts, so getFiles shows it while it downloads.
                files.add(download);
                // User info is reloaded as soon as the token is issued, before any bytes are
                // fetched.
                Core.settingsController.userController.getInfo(context);
                fetch(download, context);
            }

            @Override
            public void processError(String error) {
                if (listener != null) listener.onError();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("packid", storePackage.id);
        // The login token goes with the package id, so the backend knows which user asks.
        params.putAll(Core.settingsController.userController.getPostToken(context));
        postAsync.execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/", "getDownloadToken.php"), params, context));
    }

    private static void fetch(StorePackageDownload download, Context context) {
        // Lives under the app's cache dir; mkdirs is harmless when the folder already exists.
        File folder = new File(context.getCacheDir(), "store");
        folder.mkdirs();
        // Named after the pack id, e.g. id "42" gives cache/store/42.zip, so downloading the same
        // pack again writes over the earlier file.
        download.filename = download.packID + ".zip";
        download.filepath = new File(folder, download.filename).getAbsolutePath();
        // The fetch Request only supplies the URL and the request id; the transfer itself is done
        // by HttpURLConnection below, and Download just computes progress.
        download.fetchRequest = new Request(Core.settingsController.serverPreferences.getPackageDownload(download.token), download.filepath);
        download.fetchDownload = new Download(download.fetchRequest);
        download.requestID = download.fetchRequest.getId();
        download.downloadState = StorePackageDownload.State.Downloading;

        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(download.fetchRequest.getUrl()).openConnection();
                // Any status other than 200 goes to the catch block as an IOException.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new java.io.IOException("HTTP " + conn.getResponseCode());
                // HttpURLConnection returns -1 when the server sends no length; the Math.max below
                // keeps the percentage from going negative.
                download.length = conn.getContentLengthLong();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(download.filepath)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        download.downloadedBytes += n;
                        download.fetchDownload.update(download.downloadedBytes, download.length);
                        download.downloadPerc = Math.max(0, download.fetchDownload.getProgress());
                        download.progress = download.downloadPerc;
                        // Called on this worker thread, once per chunk of up to 8192 bytes.
                        if (download.packageDownloadListener != null) download.packageDownloadListener.onProgress(download.progress);
                    }
                }
                // Runs only after try-with-resources has closed the output stream, so doImport
                // reads the complete zip, still on this worker thread.
                download.doImport(context, null);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, from the connection, the file writes or doImport, marks the
                // download as finished with error 1 and tells the listener on this worker thread.
                download.error = 1;
                download.downloadState = StorePackageDownload.State.Finished;
                if (download.packageDownloadListener != null) download.packageDownloadListener.onError();
            } finally {
                // Runs on both success and failure.
                if (conn != null) conn.disconnect();
            }
        }).start();
    }

    /**
     * Sends a package for sale: its texts, category, price, zip file and images (image0..N, the
     * thumbnail first). The backend lists it under that category (made on first use) and the
     * listener hears the outcome.
     */
    public static void publishPackage(PackageUpload upload, Context context) {
        // Filled on the worker thread and finished on the main thread; the post hands it over once
        // the worker is done with it.
        HashMap<String, String> params = new HashMap<>();
        android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(() -> {
        try {
            // The whole zip is read into memory and sent as one Base64 string without line breaks.
            params.put("file", android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(upload.getPackageFile().toPath()), android.util.Base64.NO_WRAP));
            List<PendingMediaUpload> images = new ArrayList<>();
            // The thumbnail becomes image0, and media already in the list are skipped. Example:
            // MPPublishActivity passes three paths with the first one as the thumbnail, which
            // yields image0, image1 and image2.
            if (upload.getThumbnail() != null) images.add(upload.getThumbnail());
            if (upload.getMediaList() != null) {
                for (PendingMediaUpload media : upload.getMediaList()) if (!images.contains(media)) images.add(media);
            }
            for (int i = 0; i < images.size(); i++) {
                // Opened through the ContentResolver, which also reads the file Uris built in
                // MPPublishActivity.
                try (InputStream in = context.getContentResolver().openInputStream(images.get(i).getUri())) {
                    params.put("image" + i, android.util.Base64.encodeToString(in.readAllBytes(), android.util.Base64.NO_WRAP));
                }
            }
        } catch (Exception e) {
            // Any read failure is reported on the main thread with the exception's text, and no
            // request is sent.
            mainHandler.post(() -> { if (upload.getListener() != null) upload.getListener().onError(e.toString()); });
            return;
        }
        // The text fields, login token and request are added on the main thread.
        mainHandler.post(() -> {
        params.put("name", upload.getTittle());
        params.put("name_pt", upload.getTittle_pt());
        params.put("description", upload.getDescription());
        // The category text is sent as typed, whether a name or an id.
        params.put("category", upload.getCategories());
        params.put("price", String.valueOf(upload.getPrice()));
        // The running app's version is sent as the package's minimum version.
        params.put("min_version", Core.settingsController.getAppVersion(context));
        params.putAll(Core.settingsController.userController.getPostToken(context));
        new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {
                // The new pack_id is stored on the upload before onSucess runs.
                upload.setUploadedToID(Json.getValueFromObject(Json.stringToObject(result), "pack_id"));
                if (upload.getListener() != null) upload.getListener().onSucess();
            }

            @Override
            public void processError(String error) {
                if (upload.getListener() != null) upload.getListener().onError(error);
            }
        }).execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/packageStore/", "publishPackage.php"), params, context));
        });
        }).start();
    }

    /**
     * Leaving the store forgets the selections; downloads keep running.
     */
    public static void exitStore() {
        // Entries in files and transfers still running are left alone.
        selectedCategory = null;
        selectedPackage = null;
    }
}
