/*
 * Shows the package held in StoreCore.selectedPackage and lets the user import it into the project
 * loaded in the editor. The static setBuyEmbedComponent binds the price text and the download
 * button of any view that has those ids, and here it is given the activity's content view. A click
 * checks the login and an open project, disables the button and calls StoreCore.downloadPackage.
 * The results are posted to the main thread. On success the viewer records the imported object
 * files in the project version and saves it.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Activities;

import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome.EmbedBuyComponentListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.PackageDownloadListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.Utils.DownloadedPackage;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.Utils.ZipC.PackageUnzip;

import java.util.ArrayList;

/**
 * Shows the package selected through StoreCore.selectPackage (started with no extras) and lets the
 * user download it into the project open in the editor.
 */
public class PackageViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_viewer);

        // The package comes from static state, not from intent extras; if StoreCore.exitStore has
        // cleared it, the screen closes at once.
        StorePackage storePackage = StoreCore.selectedPackage;
        if (storePackage == null) {
            finish();
            return;
        }

        findViewById(R.id.back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.packName)).setText(storePackage.getName());
        ((TextView) findViewById(R.id.packAuthor)).setText(storePackage.getSent_by_username());
        ((TextView) findViewById(R.id.packDescription)).setText(storePackage.getDescription());
        ((TextView) findViewById(R.id.packImages)).setText((storePackage.getImageList() == null ? 0 : storePackage.getImageList().size()) + " images");

        TextView state = findViewById(R.id.downloadState);
        // No popupDialog is passed here, so during a download the only feedback is the disabled
        // button and, on failure, a toast.
        setBuyEmbedComponent(findViewById(android.R.id.content), this, storePackage, new EmbedBuyComponentListener() {
            // Left empty, so the viewer stays open after an import.
            @Override
            public void requestClose() {
            }

            @Override
            public void onDownloadPackage(PackageUnzip unzipRef) {
                // The count covers every unzipped file, but only files of the OBJECT format are
                // recorded below. Example: a zip of 3 files with 1 object gives "Imported 3 files"
                // and a DownloadedPackage listing 1 file.
                state.setText("Imported " + unzipRef.files.size() + " files into " + ProjectController.getLoadedProjectName());
                ArrayList<String> files = new ArrayList<>();
                for (String file : unzipRef.files) if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(file), FormatDictionaries.OBJECT)) files.add(file);
                // The entry is appended to the loaded project's version, and savePVFile then
                // writes the version file.
                Core.projectController.getVersionController().getProjectVersion().getDownloadedPackages().add(new DownloadedPackage(unzipRef.packID, files));
                Core.projectController.getVersionController().savePVFile(PackageViewer.this);
            }
        });
    }

    /**
     * Binds the price and the download button found in view: the download needs a login and an
     * open project, and goes into that project. The listener hears the import on the main thread,
     * then is asked to close.
     */
    public static void setBuyEmbedComponent(View view, Context context, StorePackage storePackage, EmbedBuyComponentListener listener) {
        // Same binding without a dialog.
        setBuyEmbedComponent(view, context, storePackage, listener, null);
    }

    /**
     * As above; popupDialog, when given, shows the download's progress and its failure.
     */
    public static void setBuyEmbedComponent(View view, Context context, StorePackage storePackage, EmbedBuyComponentListener listener, PopupDialog popupDialog) {
        // The layout may lack a price view. A cost of 0 or less reads "Free"; otherwise the text
        // is built from getCostMC, e.g. "50 coins".
        TextView price = view.findViewById(R.id.packPrice);
        if (price != null) {
            price.setText(storePackage.getCost() <= 0 ? "Free" : storePackage.getCostMC() + " coins");
        }
        View button = view.findViewById(R.id.downloadButton);
        // With no download button only the price is bound.
        if (button == null) return;
        // Download callbacks can arrive on StoreCore's worker thread, so every view change below
        // is posted to the main looper.
        Handler main = new Handler(Looper.getMainLooper());
        button.setOnClickListener(v -> {
            if (!Core.settingsController.userController.requestLogin(context)) return;
            String project = ProjectController.getLoadedProjectName();
            if (project == null || project.isEmpty()) {
                Toast.makeText(context, "Open a project to download packages into it", Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabled so a second tap can't start a parallel download; only the error path
            // enables it again, so after a success it stays disabled.
            button.setEnabled(false);
            if (popupDialog != null) popupDialog.showProgress("Downloading", storePackage.getName());
            StoreCore.downloadPackage(storePackage, project, context, new PackageDownloadListener() {
                @Override
                public void onSuccess(PackageUnzip packageUnzip) {
                    // Order matters: the dialog is dismissed, the import is reported, and only
                    // then is the listener asked to close.
                    main.post(() -> {
                        if (popupDialog != null) popupDialog.dimiss();
                        listener.onDownloadPackage(packageUnzip);
                        listener.requestClose();
                    });
                }

                @Override
                public void onError() {
                    main.post(() -> {
                        button.setEnabled(true);
                        if (popupDialog != null) popupDialog.dimiss();
                        Toast.makeText(context, "Couldn't download the package", Toast.LENGTH_SHORT).show();
                    });
                }

                // Progress is ignored here.
                @Override
                public void onProgress(int progress) {
                }
            });
        });
    }
}
