/*
 * Lets the user edit the build settings of the loaded project and then request an APK build.
 * onCreate loads a BuildConfigs object, or creates a new one when loading returns null, and keeps
 * it in buildConfigs. Each work* method then fills one group of views from that shared object and
 * saves it again through BuildConfigs.save whenever the user changes a field. The icon is picked
 * from the gallery, scaled to 512x512, written as a PNG into the project's settings folder and
 * shown in iconImage. The build button checks login and a chosen world zero, then hands
 * buildConfigs to the package builder and closes the activity.
 */
package com.valrerix.engine.Activities.Editor.ConfigActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.Editor.Interfaces.Social.BuildConfigs;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.PlusActivity;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FileSelectorUtil.FileSelector;
import com.valrerix.engine.Utils.FileSelectorUtil.SelectorInterface;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BuildProjectActivity extends AppCompatActivity {
    /**
     * Request code for the gallery pick started in workIcon; onActivityResult acts only on this
     * code with RESULT_OK.
     */
    private static final int GALLERY_PICK = 9999;
    private static final int CROP_PHOTO = 9998;

    /**
     * Set to this activity in onCreate and used as the Context for Glide, toasts, saving configs
     * and the file selector.
     */
    private Activity context;

    private TextView tittleTV;
    private View topbarBack;

    /**
     * Icon preview, assigned in workIcon; importUri puts the newly scaled bitmap into it directly.
     */
    private ImageView iconImage;

    /**
     * Shared dialog for error messages; both of its listener callbacks are empty, so closing it
     * has no further effect.
     */
    public PopupDialog popupDialog;

    /**
     * The single settings object every work* method reads at startup and writes back on each
     * change.
     */
    public BuildConfigs buildConfigs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_buildproject);
        setFinishOnTouchOutside(false);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        context = this;

        popupDialog = new PopupDialog(this, new Listener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });

        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };

        topbarBack = findViewById(R.id.backTopbar2);
        topbarBack.setOnClickListener(back);

        tittleTV = findViewById(R.id.tittleTopbar2);
        tittleTV.setText(
                new MLString("Build APK", "Exportar APK")
                        .toString());

        // With the null fallback, the work* methods below can read fields from buildConfigs
        // without checking the object itself.
        this.buildConfigs = BuildConfigs.load(BuildProjectActivity.this);
        if (this.buildConfigs == null) {
            this.buildConfigs = new BuildConfigs();
        }

        // These must run after buildConfigs is set, because each one fills its views from it.
        workIcon();
        workPackage();
        workVersions();
        workOrientations();
        workWorld();
        workRequestButton();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_PICK && resultCode == Activity.RESULT_OK) {

            Uri uri = data.getData();
            // Grants read access on the picked URI to the package named here before the stream is
            // opened.
            grantUriPermission("com.valrerix.engine", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The destination is one fixed path in the project, so each import overwrites the last
            // icon; success shows a toast and failure shows the error popup.
            importUri(uri, Core.projectController.getLoadedProjectLocation(BuildProjectActivity.this) + "/_EDITOR/APP/Settings/Icon/512x.png", BuildProjectActivity.this, new OnIconListener() {
                @Override
                public void importedSuccess() {
                    Toast.makeText(BuildProjectActivity.this.context, "Success", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError() {
                    popupDialog.showError("Ops!", "Something went wrong", "Ok");
                }
            });

        }
    }

    /**
     * Decodes the stream and stretches it to exactly 512x512 whatever its aspect, so a 1024x768
     * photo is squashed horizontally. If decoding yields null, createScaledBitmap throws, bitmap
     * stays null, and the later compress throws inside the try-with-resources, so onError is
     * called.
     */
    private void importUri(Uri uri, String loc, Context context, OnIconListener onIconListener) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);

            Bitmap bitmap = null;

            try {
                bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(inputStream), 512, 512, true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, so it is released even when decoding fails.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // createNewFile does not create missing parent folders; if the Icon folder is missing,
            // the FileOutputStream below fails as well and onError runs.
            File file = new File(loc);

            if (!file.exists()) {
                try {
                    new File(loc).createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try (FileOutputStream fos = new FileOutputStream(loc)) {

                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                // The preview is updated from the bitmap in memory instead of reloading the file
                // through Glide.
                iconImage.setImageBitmap(bitmap);

                if (onIconListener != null) {
                    onIconListener.importedSuccess();
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (onIconListener != null) {
                    onIconListener.onError();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void workIcon() {
        this.iconImage = findViewById(R.id.imageView6);

        this.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Picks from the shared external image store; the chosen URI comes back in
                // onActivityResult under GALLERY_PICK.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, GALLERY_PICK);

            }
        });

        // At startup this shows whatever icon file already exists at the fixed path.
        displayIcon();
    }

    private void displayIcon() {
        // Both memory and disk caching are off, so an icon rewritten at the same path is never
        // served stale; a missing file shows package_failedload.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.package_failedload)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(context)
                .load(Core.projectController.getLoadedProjectLocation(BuildProjectActivity.this) + "/_EDITOR/APP/Settings/Icon/512x.png")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(options)
                .into(iconImage);
    }

    private void cropPhoto(Uri uri) {

        // Asks a crop activity for a square 512x512 image; return-data requests the bitmap in the
        // result extras under CROP_PHOTO.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_PHOTO);
    }

    private void workPackage() {
        final TextInputEditText domain = findViewById(R.id.domain);
        final TextInputEditText company = findViewById(R.id.company);
        final TextInputEditText appname = findViewById(R.id.appname);
        final TextInputEditText launchername = findViewById(R.id.launchername);

        // Note the pairing: the appname field holds appNameP and the launchername field holds
        // appName.
        domain.setText(buildConfigs.domainName);
        company.setText(buildConfigs.companyName);
        appname.setText(buildConfigs.appNameP);
        launchername.setText(buildConfigs.appName);

        // Saves on Search, Done or an Enter key-down. All four fields are copied each time, not
        // only the one being edited. It returns false on every path, so the event is never
        // consumed.
        TextView.OnEditorActionListener saveConfigs = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, @Nullable KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // IME actions arrive with a null event and always save; Shift+Enter does not
                    // save.
                    if(event == null || !event.isShiftPressed()) {
                        try {
                            buildConfigs.domainName = domain.getText().toString();
                            buildConfigs.companyName = company.getText().toString();
                            buildConfigs.appNameP = appname.getText().toString();
                            buildConfigs.appName = launchername.getText().toString();

                            BuildConfigs.save(buildConfigs, BuildProjectActivity.this.context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            popupDialog.showError("Ops!", "Something went wrong", "Ok");
                        }
                        return false;
                    }
                }
                return false; // pass on to other listeners.
            }
        };

        // hasFocus is not checked, so a save runs both when a field gains focus and when it loses
        // it, for example twice when focus moves between two fields.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    buildConfigs.domainName = domain.getText().toString();
                    buildConfigs.companyName = company.getText().toString();
                    buildConfigs.appNameP = appname.getText().toString();
                    buildConfigs.appName = launchername.getText().toString();

                    BuildConfigs.save(buildConfigs, BuildProjectActivity.this.context);
                } catch (Exception e) {
                    e.printStackTrace();
                    popupDialog.showError("Ops!", "Something went wrong", "Ok");
                }
            }
        };

        domain.setOnEditorActionListener(saveConfigs);
        domain.setOnFocusChangeListener(onFocusChangeListener);

        company.setOnEditorActionListener(saveConfigs);
        company.setOnFocusChangeListener(onFocusChangeListener);

        appname.setOnEditorActionListener(saveConfigs);
        appname.setOnFocusChangeListener(onFocusChangeListener);

        launchername.setOnEditorActionListener(saveConfigs);
        launchername.setOnFocusChangeListener(onFocusChangeListener);

    }

    private void workVersions() {
        final TextInputEditText vc = findViewById(R.id.vc);
        final TextInputEditText vn = findViewById(R.id.vn);

        // versionCode is stored as text, so no number check happens here or when it is saved.
        vc.setText(buildConfigs.versionCode);
        vn.setText(buildConfigs.versionName);

        // Same save rules as the package listener, applied to the two version fields.
        TextView.OnEditorActionListener saveConfigs = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, @Nullable KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if(event == null || !event.isShiftPressed()) {
                        try {
                            buildConfigs.versionName = vn.getText().toString();
                            buildConfigs.versionCode = vc.getText().toString();
                            BuildConfigs.save(buildConfigs, BuildProjectActivity.this.context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            popupDialog.showError("Ops!", "Something went wrong", "Ok");
                        }
                        return false;
                    }
                }
                return false; // pass on to other listeners.
            }
        };

        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    buildConfigs.versionName = vn.getText().toString();
                    buildConfigs.versionCode = vc.getText().toString();
                    BuildConfigs.save(buildConfigs, BuildProjectActivity.this.context);
                } catch (Exception e) {
                    e.printStackTrace();
                    popupDialog.showError("Ops!", "Something went wrong", "Ok");
                }
            }
        };

        vc.setOnEditorActionListener(saveConfigs);
        vc.setOnFocusChangeListener(onFocusChangeListener);

        vn.setOnEditorActionListener(saveConfigs);
        vn.setOnFocusChangeListener(onFocusChangeListener);

    }

    private void workOrientations() {
        // id 0 binds portrait and id 1 binds landscape; any other id would attach listeners
        // without setting or saving a state.
        workOrientation(0, findViewById(R.id.pc), findViewById(R.id.pi));
        workOrientation(1, findViewById(R.id.lc), findViewById(R.id.li));
    }

    private void workOrientation(int id, CheckBox checkBox, ImageView image) {
        switch (id) {
            case 0:
                // The checked state is set before the listener is attached at the next step, so
                // filling in the form does not trigger a save.
                checkBox.setChecked(buildConfigs.getOrientations().isPortrait());
                break;
            case 1:
                checkBox.setChecked(buildConfigs.getOrientations().isLandscape());
                break;
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (id) {
                    case 0:
                        buildConfigs.getOrientations().setPortrait(isChecked);
                        break;
                    case 1:
                        buildConfigs.getOrientations().setLandscape(isChecked);
                        break;
                }

                // Saves after every toggle, even when both orientations end up unchecked.
                BuildConfigs.save(buildConfigs, BuildProjectActivity.this.context);
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image toggles the checkbox, which calls onCheckedChanged above, so
                // the save happens there.
                if (checkBox != null)
                    checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    private void workWorld() {
        final ImageView selectWorld = findViewById(R.id.imageView7);
        final TextView wzeroTV = findViewById(R.id.worldtv);

        // If either view is missing, the world section stays unbound and keeps no listener.
        if (wzeroTV == null || selectWorld == null)
            return;

        wzeroTV.setText(buildConfigs.worldZero);


        View.OnClickListener setWorldZero = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the file selector limited to the WORLD format; both the label and the icon
                // open it.
                FileSelector.showInput(
                        FormatDictionaries.WORLD,
                        context,
                        new SelectorInterface() {
                            @Override
                            public void select(PFile file) {
                            if (context == null) return;
                            // A null file changes and saves nothing. A null or empty path clears
                            // worldZero and saves, but the label keeps its old text.
                            if (file != null) {
                                String location = file.getPath();
                                if (location != null) {
                                    if (!location.equals("")) {

                                        wzeroTV.setText(location);
                                        buildConfigs.worldZero = location;

                                    } else {
                                        buildConfigs.worldZero = "";
                                    }
                                } else {
                                    buildConfigs.worldZero = "";
                                }
                                BuildConfigs.save(buildConfigs, context);
                            }

                            }
                        });
            }
        };

        wzeroTV.setOnClickListener(setWorldZero);
        selectWorld.setOnClickListener(setWorldZero);

    }

    /**
     * The build request needs requestLogin to return true and a non-empty worldZero. projectName
     * is filled in just before the request, and the editor activity from core2editor is passed
     * instead of this activity, which finish() closes right after.
     */
    private void workRequestButton() {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Core.settingsController.userController.requestLogin(BuildProjectActivity.this.context)) {

                    if (buildConfigs.worldZero == null || buildConfigs.worldZero.isEmpty()) {
                        popupDialog.showError("Ops!", "Please select the world zero", "Ok");
                    } else {
                        buildConfigs.projectName = Core.projectController.getLoadedProjectName();

                        Core.packageBuilder.requestCompilation(null,
                                Core.eventListeners.core2editor.getActivity(),
                                buildConfigs
                        );

                        finish();
                    }
                }
            }
        };

        LinearLayout plusLayout = findViewById(R.id.plusLayout);
        LinearLayout normalLayout = findViewById(R.id.normalLayout);

        // Plus users see only the plus layout, labelled FREE, which starts the build. Other users
        // get the normal layout, priced "20", which starts the build, while the plus layout opens
        // PlusActivity.
        if (Core.settingsController.userController.isPlus()) {
            normalLayout.setVisibility(View.GONE);
            setRequestListener(plusLayout, "FREE", onClickListener);

        } else {
            normalLayout.setVisibility(View.VISIBLE);
            setRequestListener(normalLayout, "20", onClickListener);
            setRequestListener(plusLayout, "FREE", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuildProjectActivity.this.context.startActivity(new Intent(BuildProjectActivity.this.context, PlusActivity.class));
                }
            });
        }

    }

    /**
     * Sets the price label and click listener on the layout's own price and buyButton children,
     * and skips any child that is missing.
     */
    private void setRequestListener(LinearLayout layout, String price, View.OnClickListener onClickListener) {
        TextView priceTV = layout.findViewById(R.id.price);

        if (priceTV != null)
            priceTV.setText(price);

        LinearLayout buttonBuy = layout.findViewById(R.id.buyButton);

        if (buttonBuy != null)
            buttonBuy.setOnClickListener(onClickListener);
    }

}
