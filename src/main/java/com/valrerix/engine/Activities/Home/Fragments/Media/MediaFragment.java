/*
 * Shows the media screen of the home area, a layout whose clickable rows each open a fixed
 * external page. The view is inflated in onCreateView, which also captures the fragment's context.
 * It then attaches a click handler to each row through the button helper. Each handler passes its
 * page address and that context to Application.openLink. onDestroyView releases the stored context
 * and tree-related fields.
 */
package com.valrerix.engine.Activities.Home.Fragments.Media;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.valrerix.engine.Activities.Editor.Interfaces.CreateNew.Callback;
import com.valrerix.engine.Core.Components.Application.Application;
import com.valrerix.engine.R;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends Fragment {

    private TreeNode root;
    private AndroidTreeView tView;
    private List<TreeNode> nodes = new ArrayList<TreeNode>();
    private Context context;

    public MediaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        // Stored so click handlers can pass it to Application.openLink without calling getContext
        // at click time.
        context = getContext();

        workButtons(view);
        return view;
    }

    /**
     * Each call ties one row id from fragment_media to one page. A row missing from the layout is
     * skipped by the helper instead of failing.
     */
    private void workButtons(View view) {
        button(R.id.oyoutube, new Callback() {
            @Override
            public void onPressed() {
                Application.openLink("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ONE", context);
            }
        }, view);

        button(R.id.bryoutube, new Callback() {
            @Override
            public void onPressed() {
                Application.openLink("https://www.youtube.com/channel/EXAMPLE_CHANNEL_TWO", context);
            }
        }, view);

        button(R.id.discord, new Callback() {
            @Override
            public void onPressed() {
                Application.openLink("https://discord.gg/EXAMPLEINVITE", context);
            }
        }, view);

        button(R.id.picpay, new Callback() {
            @Override
            public void onPressed() {
                Application.openLink("https://app.picpay.com/user/example.user", context);
            }
        }, view);

        button(R.id.paypal, new Callback() {
            @Override
            public void onPressed() {
                Application.openLink("https://www.paypal.com/donate?hosted_button_id=EXAMPLEBUTTONID", context);
            }
        }, view);
    }

    /**
     * Does nothing when the view or callback is null or when the id is not found. Otherwise the
     * row forwards each click to the callback.
     */
    private void button(int id, final Callback callback, View view) {
        if (view == null || callback == null) return;
        // The cast requires each target id to be a LinearLayout in the inflated layout.
        LinearLayout ivButton = (LinearLayout) view.findViewById(id);
        if (ivButton != null) {
            ivButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onPressed();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            nodes.clear();
        } catch (Exception e) {

        }
        // The fragment can outlive its view, so these references are cleared once the view is
        // destroyed.
        nodes = null;
        tView = null;
        root = null;
        context = null;
    }

}
