/*
 * Wraps one inflated layout with a display name and toggles its visibility, where GONE also frees
 * the space it took.
 */
package com.valrerix.engine.Activities.Utils.UserProfile;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class Fragment {
    private String name;
    private View view;

    public Fragment(String name, LinearLayout base, LayoutInflater layoutInflater, int layout) {
        // With a root given, inflate attaches the layout to base and returns base itself, so view,
        // show and hide act on that container.
        view = layoutInflater.inflate(layout, base);
        this.name = name;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public String getName() {
        return name;
    }

    public View getView() {
        return view;
    }
}
