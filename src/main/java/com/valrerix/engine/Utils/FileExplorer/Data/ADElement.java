/*
 * Represents an ad row in the content list. It passes a fixed marker path and no icon drawer to
 * the base element and inflates its own ad layout. Before the row is bound, it loads a native ad
 * into the row's root view.
 */
package com.valrerix.engine.Utils.FileExplorer.Data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valrerix.engine.Core.Components.Ads.Admob.Objects.AdvancedNative;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FileExplorer.Holders.ViewContentHolder;

public class ADElement extends EElement {

    public ADElement() {
        super("@@AD@@", null);
    }

    @Override
    public void preBindOnViewContent(Context context, ViewContentHolder holder) {
        // A new AdvancedNative is created on every bind, so each rebind of this row prepares a
        // fresh ad rather than reusing an earlier one.
        final AdvancedNative advancedNative = new AdvancedNative("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", "File picker embed");

        advancedNative.autoPrepare(context, holder.root);
    }

    @Override
    public ViewContentHolder newViewContentHolder(Context context, ViewGroup group, LayoutInflater inflater) {
        return new ViewContentHolder(inflater.inflate(R.layout.file_explorer_content_view_item_ad, group, false));
    }

    @Override
    public int getType() {
        return 1;
    }
}
