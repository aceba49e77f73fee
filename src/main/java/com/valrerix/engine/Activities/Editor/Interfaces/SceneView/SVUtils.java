/*
 * Turns an ImageView into a toggle button backed by one shared static list of states. Each
 * successful call appends the initial state and remembers its index. It tints the icon with the
 * selected or unselected colour, and on every click it flips that entry, retints the icon and
 * reports the new state to the optional callback. Entries are never removed, so each saved index
 * stays valid while the list grows by one per call.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.Utils.TBButtonCallbacks;

import java.util.LinkedList;
import java.util.List;

public class SVUtils {
    static public List<Boolean> bools = new LinkedList<>();

    static public void createToolboxButton(Context context, ImageView holder, int unSelectedColor, int selectedColor, boolean defaultValue, TBButtonCallbacks tbButtonCallbacks){
        // With a null holder or context nothing is appended or registered.
        if (holder != null && context != null){
            bools.add(defaultValue);
            // Captured per call so each listener reads and flips only its own entry.
            final int myID = bools.size()-1;

            if (!defaultValue){
                changeHolderColor(holder, unSelectedColor, context);
            }else{
                changeHolderColor(holder, selectedColor, context);
            }

            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bools.set(myID, !bools.get(myID));
                    if (!bools.get(myID)){
                        changeHolderColor(holder, unSelectedColor, context);
                    }else{
                        changeHolderColor(holder, selectedColor, context);
                    }

                    if (tbButtonCallbacks != null){
                        tbButtonCallbacks.onStateChange(bools.get(myID));
                    }
                }
            });
        }
    }

    static public void changeHolderColor(ImageView holder, int colorID, Context context){
        // colorID is a colour resource id; it is resolved through ContextCompat.getColor and
        // applied as a single-colour tint list.
        if (holder != null && context != null) ImageViewCompat.setImageTintList(holder, ColorStateList.valueOf(ContextCompat.getColor(context, colorID)));
    }
}
