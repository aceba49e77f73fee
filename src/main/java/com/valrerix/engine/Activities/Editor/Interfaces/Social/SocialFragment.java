/*
 * Fragment that inflates the social layout and wires two of its clickable layout entries to
 * actions. One hands the host activity to Core.eventListeners to open the marketplace, and the
 * other starts BuildProjectActivity. onCreateView builds a PopupDialog whose cancel and ok
 * handlers do nothing, then passes the view and activity to workButtons. workButtons uses button()
 * to attach click listeners that forward each press to a Callback.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.valrerix.engine.Activities.Editor.ConfigActivities.BuildProjectActivity;
import com.valrerix.engine.Activities.Editor.Interfaces.CreateNew.Callback;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupDialog.PopupDialog;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

public class SocialFragment extends Fragment {

    /**
     * Stays null until onCreateView runs, and is then replaced on every view creation.
     */
    public PopupDialog popupDialog;

    public SocialFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_social, container, false);
        // Captured as final so the anonymous callbacks in workButtons can use it after
        // onCreateView returns.
        final Activity context = getActivity();
        popupDialog = new PopupDialog(getContext(), new Listener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });
        workButtons(v, context);
        return v;
    }

    private void workButtons(View v, final Activity context) {
        // Looks up R.id.gostore in the inflated view; if that id is absent, nothing is wired and
        // no error is raised.
        button(R.id.gostore, new Callback() {
            @Override
            public void onPressed() {
                Core.eventListeners.openMarketPlace(context);
            }
        }, v);

        // Launches the build screen as a new activity on top of the one hosting this fragment.
        button(R.id.openbuild, new Callback() {
            @Override
            public void onPressed() {
                Intent intent = new Intent(context, BuildProjectActivity.class);
                context.startActivity(intent);
            }
        }, v);
    }

    private void button(int id, Callback callback, View v) {
        // A null view or callback leaves the entry without a click listener instead of throwing.
        if (v == null || callback == null) return;
        LinearLayout button = v.findViewById(id);
        // findViewById returns null when the id is not in this layout, so a missing entry is
        // skipped silently.
        if (button != null)
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback was already checked at entry, so this guard never fails for a
                    // listener created here.
                    if (callback != null)
                        callback.onPressed();
                }
            });
    }

}
