/*
 * Gathers static helpers the editor calls directly. Input helpers first find the TextInputEditText
 * inside an input view and then set its keyboard type or its text. The JAVARuntime install checks
 * the script compiler, marks the libraries installed and may recompile, reporting through a
 * DownloadListener. A popup variant wraps that listener to show toasts. Pack download chains two
 * StoreCore calls: select the package, then download it into the loaded project.
 */
package com.valrerix.engine.Activities.Editor.Utils;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.PackageDownloadListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.PackageInfoListener;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Utils.ZipC.PackageUnzip;
import com.valrerix.engine.Core.Components.JCompiler.JavaSourceCompiler;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;

/**
 * Helpers for the inspector's text inputs: an input is a view holding one TextInputEditText (or
 * that edit text itself).
 */
public class Utils {

    /**
     * Depth-first search in child order: the first TextInputEditText found wins, even one nested
     * inside a later group, and null means the view tree has none.
     */
    public static TextInputEditText getTiet(View input) {
        if (input instanceof TextInputEditText) return (TextInputEditText) input;
        if (input instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) input;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextInputEditText t = getTiet(group.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    public static void setInputEditType(InputEditTextType type, View input) {
        EditText editText = getTiet(input);
        // Inputs without a TextInputEditText are silently left unchanged.
        if (editText == null) return;
        switch (type) {
            case FloatNumber:
                // Signed decimal keyboard, so values such as -2.5 can be typed.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                editText.setSingleLine(true);
                break;
            case IntNumber:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                editText.setSingleLine(true);
                break;
            case SingleLineText:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setSingleLine(true);
                break;
            case MultiLineText:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                // setSingleLine(false) is needed as well, or the field keeps one line despite the
                // multi-line flag.
                editText.setSingleLine(false);
                break;
        }
    }

    /**
     * Leaves the field alone while it holds the same text, so the cursor does not jump.
     */
    public static void setInputEditText(String text, View input) {
        EditText editText = getTiet(input);
        if (editText == null) return;
        // Null text and an empty field both compare as "", so setting null on an empty field does
        // nothing.
        String current = editText.getText() == null ? "" : editText.getText().toString();
        if (!current.equals(text == null ? "" : text)) editText.setText(text);
    }

    /**
     * Installs the JAVARuntime library for the open project's Java scripts and tells the user how
     * it went. listener may be null.
     */
    public static void requestJavaDownload(Context context, DownloadListener listener) {
        // Always asks for a recompile, and adds toasts before forwarding to the caller's listener.
        requestJavaNoPopupDownload(context, new DownloadListener() {
            @Override
            public void onProgress(int progressPercentage) {
                if (listener != null) listener.onProgress(progressPercentage);
            }

            @Override
            public void onFinish() {
                Toast.makeText(context, "JAVARuntime installed", Toast.LENGTH_SHORT).show();
                if (listener != null) listener.onFinish();
            }

            @Override
            public void onError() {
                Toast.makeText(context, "Couldn't install JAVARuntime", Toast.LENGTH_SHORT).show();
                if (listener != null) listener.onError();
            }
        }, true);
    }

    /**
     * Installs the JAVARuntime library without telling the user. The library comes with the
     * running program's script compiler; without that compiler the install fails. With recompile
     * the project's scripts are compiled again against it.
     */
    public static void requestJavaNoPopupDownload(Context context, DownloadListener listener, boolean recompile) {
        // No compiler means an immediate onError, with no flag set and nothing compiled.
        if (!JavaSourceCompiler.available()) {
            if (listener != null) listener.onError();
            return;
        }
        // The flag is set before recompileAll, so the recompile runs with the libraries marked
        // installed.
        Core.jCompiler.librariesInstalled = true;
        // Progress jumps straight to 100; the whole install runs synchronously on the calling
        // thread.
        if (listener != null) listener.onProgress(100);
        if (recompile) Core.jCompiler.recompileAll();
        if (listener != null) listener.onFinish();
    }

    /**
     * Downloads the store package packID into the loaded project, passing on its progress.
     */
    public static void requestPackDownload(Context context, String packID, DownloadListener listener) {
        StoreCore.selectPackage(packID, context, new PackageInfoListener() {
            @Override
            public void openActivity() {
                // Uses StoreCore.selectedPackage once selection has reported openActivity, and
                // targets the project loaded at this moment.
                StoreCore.downloadPackage(StoreCore.selectedPackage, ProjectController.getLoadedProjectName(), context, new PackageDownloadListener() {
                    @Override
                    public void onSuccess(PackageUnzip packageUnzip) {
                        if (listener != null) listener.onFinish();
                    }

                    @Override
                    public void onError() {
                        if (listener != null) listener.onError();
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (listener != null) listener.onProgress(progress);
                    }
                });
            }

            @Override
            public void onError() {
                // A failed selection ends in onError without any download starting.
                if (listener != null) listener.onError();
            }
        });
    }

    /**
     * The four keyboard and line modes setInputEditType can apply.
     */
    public enum InputEditTextType {
        FloatNumber, IntNumber, SingleLineText, MultiLineText
    }
}
