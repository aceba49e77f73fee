package com.valrerix.engine.Activities.UtilsClasses.PopupWindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InspectorController;

import java.util.List;

/**
 * A dialog showing one layout; the listener binds its views when shown.
 */
public class PopupWindow {
    private final int layout;
    private final Activity activity;
    private Listener listener;
    private boolean cancelOnBackButton = true;
    private Dialog dialog;

    public PopupWindow(int layout, Activity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCancelOnBackButton(boolean cancelOnBackButton) {
        this.cancelOnBackButton = cancelOnBackButton;
        if (dialog != null) dialog.setCancelable(cancelOnBackButton);
    }

    public void show() {
        try {
            View view = LayoutInflater.from(activity).inflate(layout, null);
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            dialog = new Dialog(activity);
            dialog.setContentView(view);
            dialog.setCancelable(cancelOnBackButton);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (listener != null) listener.onDismiss();
                }
            });
            if (listener != null) listener.onShow(view, activity);
            dialog.show();
        } catch (Exception e) {
            if (listener != null) listener.onError(e.getMessage(), e);
        }
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Replaces the parent's views with the drawn entries.
     */
    public void showEntries(List<InsEntry> entries, LinearLayout parent) {
        parent.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (InsEntry entry : entries) {
            InspectorController.inflateEntry(parent, inflater, entry, 0, true, activity);
        }
    }
}
