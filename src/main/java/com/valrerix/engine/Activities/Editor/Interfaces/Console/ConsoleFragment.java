/*
 * Shows the shared console log as a newest-first list with a count, refreshed by polling every 1.5
 * seconds while the view exists. Creating the view looks up the list and count views, fills them
 * once and starts the polling loop. Each refresh copies Core.console.logs into visibleLogs, which
 * the adapter reads directly, then notifies the adapter. The looprunning, WaitingShot and
 * BreakLoop flags keep loop() from starting a second loop, keep a refresh from being queued while
 * another is pending and allow stopping. onDestroyView clears pending posts and resets all three
 * flags.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Console;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Core.Components.Console.Log;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ConsoleFragment extends Fragment {

    /**
     * When true, the next refresh ends the loop instead of posting another one, then resets
     * itself.
     */
    boolean BreakLoop = false;
    private RecyclerView recyclerView;
    private ConsoleAdapter adapter;
    private TextView countView;
    /**
     * Assigned in onAttach and later cast to EditorActivity, so the host must be that activity.
     */
    private Context editorActivity;
    private Handler handler;
    /**
     * Delay in milliseconds between refreshes, and before the first scheduled one.
     */
    private static final int UPDATE_INTERVAL = 1500;
    private boolean looprunning = false;
    /**
     * The same list instance the adapter holds, so it is cleared and refilled rather than
     * reassigned while the adapter uses it.
     */
    private List<Log> visibleLogs = new LinkedList<>();
    public boolean WaitingShot = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.editorActivity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_console, container, false);
        getViews(root, getContext());
        return root;
    }

    private void getViews(View root, Context context) {
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.countView = root.findViewById(R.id.count);
        // Order matters: the views must be found before updateValues uses them, and the first fill
        // happens at once rather than after the first delay.
        updateValues();
        loop();
    }

    private void updateValues() {
        if (this.visibleLogs == null) {
            this.visibleLogs = new LinkedList<>();
        }
        this.visibleLogs.clear();

        // newest logs first
        for (int i = Core.console.logs.size() - 1; i >= 0; i--) {
            try {
                this.visibleLogs.add(Core.console.logs.getQuick(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Drops every null entry so the adapter only sees real logs.
            this.visibleLogs.removeAll(Collections.singleton(null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter and layout manager are built on the first call and whenever the current
        // RecyclerView holds a different adapter, as after the view is recreated; otherwise the
        // existing adapter just rebinds everything.
        if (this.adapter == null || this.recyclerView.getAdapter() != this.adapter) {
            this.adapter = new ConsoleAdapter(editorActivity, this.visibleLogs);
            // Predictive item animations are turned off for this list's layout.
            this.recyclerView.setLayoutManager(new LinearLayoutManager(editorActivity) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            });

            this.recyclerView.setAdapter(this.adapter);

        } else {
            this.adapter.notifyDataSetChanged();
        }
        // The count shows the entries left after nulls are removed, not the raw log size.
        this.countView.setText("" + this.visibleLogs.size());
    }

    private void loop() {
        // Guard so repeated calls do not start parallel loops; onDestroyView clears it.
        if (looprunning != true) {
            looprunning = true;
            if (handler == null) {
                handler = new Handler();
            }
            final Runnable r = new Runnable() {
                public void run() {
                    android.util.Log.e("Handler repeat", ConsoleFragment.this.getClass().getName() + " l:113");
                    looprunning = true;
                    // Skips this tick if a refresh is still waiting to run.
                    if (WaitingShot != true) {
                        WaitingShot = true;
                        ((EditorActivity) editorActivity).runOnUiThread(new Runnable() {
                            public void run() {
                                updateValues();
                                WaitingShot = false;
                                if (BreakLoop == true) {
                                    looprunning = false;
                                    BreakLoop = false;
                                } else {
                                    // Here this is the inner Runnable, so later ticks rerun only
                                    // this body, refreshing and reposting every UPDATE_INTERVAL.
                                    handler.postDelayed(this, UPDATE_INTERVAL);
                                }
                            }
                        });
                    }
                }
            };
            handler.postDelayed(r, UPDATE_INTERVAL);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // A null token removes every pending post of this handler, so the loop stops with the
            // view; the flags are reset so the next onCreateView can start it again.
            handler.removeCallbacksAndMessages(null);
        }
        looprunning = false;
        WaitingShot = false;
        BreakLoop = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
