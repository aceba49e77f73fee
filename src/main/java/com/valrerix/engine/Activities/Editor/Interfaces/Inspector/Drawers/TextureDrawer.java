/*
 * Fills an inspector page for one image file. After the base show runs, the file name goes into
 * topContent, and the decoded pixel size plus a preview go into midContent. The two constructors
 * only pass their layouts through to Drawer.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Utils.ProjectFile.PFile;

/**
 * Page for a texture file: its name, pixel size and a preview.
 */
public class TextureDrawer extends Drawer {
    private final PFile file;

    public TextureDrawer(PFile file, View scrollView, LinearLayout scrollContent, LinearLayout topContent, RecyclerView listView, Activity context, LayoutInflater layoutInflater) {
        super(scrollView, scrollContent, topContent, listView, context, layoutInflater);
        this.file = file;
    }

    public TextureDrawer(PFile file, LinearLayout topContent, LinearLayout midContent, LinearLayout bottomContent, RecyclerView listView, Activity context, LayoutInflater layoutInflater) {
        super(topContent, midContent, bottomContent, listView, context, layoutInflater);
        this.file = file;
    }

    @Override
    public void show() {
        super.show();
        TextView name = new TextView(context);
        name.setText(file.getName());
        topContent.addView(name);

        // decodeFile returns null when the file cannot be decoded; the page then shows "-" and no
        // preview.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        TextView size = new TextView(context);
        // A 512 by 256 image reads "512 x 256".
        size.setText(bitmap != null ? bitmap.getWidth() + " x " + bitmap.getHeight() : "-");
        midContent.addView(size);
        if (bitmap != null) {
            ImageView preview = new ImageView(context);
            // Lets the view resize to keep the bitmap's aspect ratio.
            preview.setAdjustViewBounds(true);
            preview.setImageBitmap(bitmap);
            midContent.addView(preview);
        }
    }
}
