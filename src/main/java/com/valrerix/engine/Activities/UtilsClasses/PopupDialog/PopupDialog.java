package com.valrerix.engine.Activities.UtilsClasses.PopupDialog;

import android.content.Context;
import android.content.DialogInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * One reusable alert over SweetAlertDialog: each show call replaces what is on screen (progress,
 * error, success); dimiss closes it and destroy also drops it for good.
 */
public class PopupDialog {
    private final Context context;
    private final Listener listener;
    private SweetAlertDialog dialog;

    public PopupDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void show(int type, String title, String message, String confirm) {
        dimiss();
        dialog = new SweetAlertDialog(context, type);
        dialog.setTitleText(title);
        if (message != null) dialog.setContentText(message);
        if (type == SweetAlertDialog.PROGRESS_TYPE) {
            dialog.setCancelable(false);
        } else {
            dialog.setConfirmText(confirm);
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    if (listener != null) listener.onOk();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (listener != null) listener.onCancel();
                }
            });
        }
        dialog.show();
    }

    public void showProgress(String title, String message) {
        show(SweetAlertDialog.PROGRESS_TYPE, title, message, null);
    }

    public void showError(String title, String message, String confirm) {
        show(SweetAlertDialog.ERROR_TYPE, title, message, confirm);
    }

    public void showSuccess(String title, String message, String confirm) {
        show(SweetAlertDialog.SUCCESS_TYPE, title, message, confirm);
    }

    public void showWarning(String title, String message, String confirm) {
        show(SweetAlertDialog.WARNING_TYPE, title, message, confirm);
    }

    /**
     * A question with two buttons: confirm calls onOk, cancel calls onCancel.
     */
    public void showMessage(String title, String message, String confirm, String cancel) {
        dimiss();
        dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(title);
        dialog.setContentText(message);
        dialog.setConfirmText(confirm);
        dialog.setCancelText(cancel);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                if (listener != null) listener.onOk();
            }
        });
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                if (listener != null) listener.onCancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) listener.onCancel();
            }
        });
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dimiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }

    public void destroy() {
        dimiss();
    }
}
