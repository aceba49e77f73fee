/*
 * Builds and shows a blurred popup window from a layout resource, optionally tied to an anchor
 * view, and reports its creation and its dismissal to a PopupListener. The blur ratio, blur
 * radius, gravity, tint and anchor are plain fields that are read only when show() builds the
 * window, so a setter changes the next show and not a window already on screen. show() must run
 * before dismiss() or getContentView(), because popupWindow is assigned only there.
 */
package com.valrerix.engine.Activities.Utils.AdvPopupDialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.kyleduo.blurpopupwindow.library.BlurPopupWindow;

import java.util.Objects;

public class PopupD
{

    private PopupListener popupListener;
    private BlurPopupWindow popupWindow;
    private Activity activity;
    private int layout;
    private View anchor;
    /**
     * Defaults handed to the builder's setScaleRatio and setBlurRadius on each show().
     */
    private float blurRatio = 0.2f;
    private float blurRadius = 10f;
    private int gravity = Gravity.CENTER;
    /**
     * Tint handed to the builder through its intColor on each show().
     */
    private ColorINT backgroundColor = new ColorINT(20, 39, 116, 106);

    public PopupD(int layout, Activity activity, View anchor, PopupListener popupListener)
    {
        this.layout = layout;
        this.activity = activity;
        this.popupListener = popupListener;
        this.anchor = anchor;
        // A null activity makes construction throw a NullPointerException with this message, so no
        // instance without an activity is ever returned.
        Objects.requireNonNull(activity, "activity cant be null");
    }

    /**
     * anchor stays null here, so the popup is not anchored unless setAnchor is called before
     * show().
     */
    public PopupD(int layout, Activity activity, PopupListener popupListener)
    {
        this.layout = layout;
        this.activity = activity;
        this.popupListener = popupListener;
        Objects.requireNonNull(activity, "activity cant be null");
    }

    public void show()
    {
        popupWindow = startPopup(layout, activity);
        // The listener gets the content view only after the window is shown, so it can look up and
        // fill views of the inflated layout.
        popupListener.onCreate(popupWindow.getContentView(), activity);
    }

    private BlurPopupWindow startPopup(int layout, Activity activity)
    {
        Main.getCurrentPage();
        // Marks the app's current page as OutOfApp before the window is built.
        Main.changeCurrentPage(Main.CurrentPage.OutOfApp);
        BlurPopupWindow.Builder builder = new BlurPopupWindow.Builder(activity);
        builder.setContentView(layout);

        builder.setGravity(gravity);
        builder.setScaleRatio(blurRatio);
        builder.setBlurRadius(blurRadius);
        builder.setTintColor(backgroundColor.intColor);

        final BlurPopupWindow w = builder.build();
        // An anchor is applied only when one was set.
        if (anchor != null) w.setAnchorView(anchor);
        w.show();
        // Each dismissal the window reports is forwarded to the listener along with the same
        // activity.
        w.setOnDismissListener(new BlurPopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss(BlurPopupWindow popupWindow)
            {
                popupListener.onDismiss(activity);
            }
        });
        return w;
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }

    public ColorINT getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(ColorINT backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public View getAnchor()
    {
        return anchor;
    }

    public void setAnchor(View anchor)
    {
        this.anchor = anchor;
    }

    public int getGravity()
    {
        return gravity;
    }

    public void setGravity(int gravity)
    {
        this.gravity = gravity;
    }

    public float getBlurRatio()
    {
        return blurRatio;
    }

    public void setBlurRatio(float blurRatio)
    {
        this.blurRatio = blurRatio;
    }

    public float getBlurRadius()
    {
        return blurRadius;
    }

    public void setBlurRadius(float blurRadius)
    {
        this.blurRadius = blurRadius;
    }

    public View getContentView()
    {
        return popupWindow.getContentView();
    }
}
