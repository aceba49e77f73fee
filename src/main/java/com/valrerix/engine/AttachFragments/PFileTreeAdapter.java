/*
 * Turns a PFile tree into flat list rows by a depth-first walk, rebuilt on every data change, and
 * draws each row as one TextView.
 */
package com.valrerix.engine.AttachFragments;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a PFile tree: each file indented by its depth, the children of open folders below it.
 * Shadow files (previews of what is about to be added) are greyed.
 */
public class PFileTreeAdapter extends BaseAdapter {
    private final Context context;
    private List<PFile> roots;
    private final List<PFile> rows = new ArrayList<>();

    public PFileTreeAdapter(Context context, List<PFile> roots) {
        this.context = context;
        setRoots(roots);
    }

    public void setRoots(List<PFile> roots) {
        // A null list gives zero rows instead of failing in addRows.
        this.roots = roots == null ? new ArrayList<>() : roots;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rows must be rebuilt before super tells the ListView, or it would read the old flat
        // list.
        rows.clear();
        addRows(roots);
        super.notifyDataSetChanged();
    }

    private void addRows(List<PFile> files) {
        for (PFile file : files) {
            rows.add(file);
            // Children follow their parent, for example roots A (open, children x, y) and B give
            // rows A, x, y, B.
            if (file.getSettings().open) addRows(file.getFiles());
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public PFile getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when a folder above it opens.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        PFile file = rows.get(position);
        // 16 dp in pixels; at density 2, pad is 32 and a depth-1 row is indented 64.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad * (file.getSettings().depth + 1), pad / 2, pad, pad / 2);
        textView.setText(file.isDirectory() ? file.name + "/" : file.name);
        textView.setTextColor(file.getSettings().shadow ? Color.GRAY : Color.BLACK);
        return textView;
    }
}
