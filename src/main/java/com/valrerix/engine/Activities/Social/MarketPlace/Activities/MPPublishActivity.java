/*
 * Collects a package listing from the form, checks it, and sends it through
 * StoreCore.publishPackage, reporting the result in a popup dialog. onCreate sets up the dialog
 * and the back and publish buttons. publish first asks for a login, then validates the name, the
 * category and the zip path. It turns the comma-separated image paths into uploads and builds a
 * PackageUpload whose listener shows success, or the server's error message.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.valrerix.engine.Activities.Social.Community.Core.PendingMediaUpload;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.PackageUpload;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.PackageUploadListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Post.PostUtils;
import com.valrerix.engine.Utils.Post.objects.Json;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sells a package in the store: title, description, category (a name, or a category id), price in
 * coins, the package zip (a file path, e.g. one exported from the Files panel) and its images
 * (image file paths separated by commas, the first one the thumbnail).
 */
public class MPPublishActivity extends AppCompatActivity {

    /**
     * Created in onCreate with no listener, then used by publish and by the upload listener's
     * callbacks.
     */
    private PopupDialog popupDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp_publish);
        popupDialog = new PopupDialog(this, null);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.publishButton).setOnClickListener(v -> publish());
    }

    /**
     * Every id passed here must be an EditText in the layout, or the cast throws
     * ClassCastException.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void publish() {
        // A false result stops here, before any field is read.
        if (!Core.settingsController.userController.requestLogin(this)) return;
        File file = new File(text(R.id.packFile));
        // Example: name "Tiles" with a blank category, or a path that points to a folder (isFile
        // is false), shows this popup and sends nothing.
        if (text(R.id.packName).isEmpty() || text(R.id.packCategory).isEmpty() || !file.isFile()) {
            popupDialog.showError("Ops!", "Name, category and an existing package file are needed", "Got it");
            return;
        }
        List<PendingMediaUpload> images = new ArrayList<>();
        // Blank entries are skipped, so "a.png, ,b.png" gives two uploads, each path trimmed and
        // turned into a file Uri.
        for (String image : text(R.id.packImages).split(",")) {
            if (!image.trim().isEmpty()) images.add(new PendingMediaUpload(Uri.fromFile(new File(image.trim()))));
        }
        // The first image also stays in the list; publishPackage puts it once, as image0. A
        // negative price is clamped to 0, and with no images the thumbnail is null.
        PackageUpload upload = new PackageUpload(text(R.id.packName), text(R.id.packName), text(R.id.packDescription), text(R.id.packDescription),
                text(R.id.packCategory), file, images.isEmpty() ? null : images.get(0), images, Math.max(0, Mathf.stringToInt(text(R.id.packPrice), 0)), new PackageUploadListener() {
            @Override
            public void onSucess() {
                popupDialog.showSuccess("Nice!", "Your package is in the store", "Got it");
            }

            @Override
            public void onError(String returnString) {
                // Only when checkError returns something other than 1 is the response's
                // error_message field shown.
                if (PostUtils.checkError(returnString, MPPublishActivity.this, popupDialog) != 1) {
                    popupDialog.showError("Sorry", Json.getValueFromObject(Json.stringToObject(returnString), "error_message"), "Got it");
                }
            }
        });
        // Shown before sending, because the callbacks above replace it on the main thread once
        // publishPackage finishes.
        popupDialog.showProgress("Going on!", "Sending your package");
        // Returns at once; the file reading runs on a worker thread and the listener is called
        // through a main-thread handler.
        StoreCore.publishPackage(upload, this);
    }
}
