/*
 * Caches the subviews of one content row, looking each one up by id once when the holder is
 * created.
 */
package com.valrerix.engine.Utils.FileExplorer.Holders;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.R;

public class ViewContentHolder extends RecyclerView.ViewHolder{

    public TextView name;
    public ImageView icon;
    public View touchArea;
    public View root;
    public FrameLayout frameLayout;

    public ViewContentHolder(View v){
        super(v);

        // The root field keeps the whole inflated row, which ADElement hands to the ad loader; any
        // id missing from the inflated layout leaves its field null.
        root = v;
        touchArea = v.findViewById(R.id.toucharea);
        frameLayout = v.findViewById(R.id.frameLayout);
        name = v.findViewById(R.id.name);
        icon = v.findViewById(R.id.icon);
    }

}
