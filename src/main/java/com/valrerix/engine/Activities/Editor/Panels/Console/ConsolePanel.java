/*
 * Editor panel that mirrors the engine console into a newest-first list. Log capture is on only
 * while the panel is visible and is turned off on detach. Once per second while visible, the panel
 * rebuilds its own copy of the logs if the count changed. It creates the adapter on the first
 * non-empty refresh and notifies it on later ones. onAttach must run before any refresh, because
 * it supplies the list and count views.
 */
package com.valrerix.engine.Activities.Editor.Panels.Console;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Core.Components.Console.Console;
import com.valrerix.engine.Core.Components.Console.Log;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

public class ConsolePanel extends EditorPanel {

    private ConsoleAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * This list is shared by reference with the adapter, so it is cleared and refilled in place,
     * never replaced.
     */
    private final List<Log> visibleLogs = new LinkedList<>();
    private TextView countView;
    private View clearButton;

    public ConsolePanel() {
        super(null, "Console");
    }

    @Override
    public void engineUpdate(EngineUpdateData updateData) {
        super.engineUpdate(updateData);

        // Capture follows visibility on every engine tick, so a hidden console stops collecting
        // new logs.
        Core.console.setCaptureLogs(isVisible());
    }

    @Override
    public void visibleOncePerSecond() {
        updateValues();
    }

    private void updateValues(){
        // An empty console clears the list and shows a count of 0, even if no adapter exists yet.
        if (Core.console.isEmpty()) {
            visibleLogs.clear();
            countView.setText("0");

            if (adapter != null) {
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (visibleLogs.size() != Core.console.logsCount()) {
            // A rebuild happens only when the count differs. Entries replaced without a change in
            // count stay as shown until the count changes.
            visibleLogs.clear();

            //Inverter a lista, para mostrar os novos logs
            int idx = Core.console.logsCount() - 1;

            // Walks from the last index down, so logs 0, 1, 2 become 2, 1, 0 and the newest is on
            // top. A logAt failure or a null result skips that index.
            for (; idx >= 0; idx--) {
                Log log = null;
                try {
                    log = Core.console.logAt(idx);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (log != null)
                    visibleLogs.add(log);
            }

            // The layout manager and adapter are made on first use, with predictive item
            // animations turned off. Later refreshes go through notifyDataSetChanged.
            if (adapter == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity) {
                    @Override
                    public boolean supportsPredictiveItemAnimations() {
                        return false;
                    }
                });

                adapter = new ConsoleAdapter(activity, visibleLogs);

                recyclerView.setAdapter(adapter);
            } else {
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            countView.setText(visibleLogs.size() + "");
        }
    }

    @Override
    public View onAttach() {
        View root = layoutInflater.inflate(R.layout.console_panel, null);
        recyclerView = root.findViewById(R.id.recyclerView);
        countView = root.findViewById(R.id.count);
        clearButton = root.findViewById(R.id.clearButton);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Clearing is followed by an immediate refresh, so the list and count reset
                    // without waiting for the once-per-second tick.
                    Core.console.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateValues();
            }
        });

        updateValues();
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stops capture so logs do not keep accumulating for a detached panel.
        Core.console.setCaptureLogs(false);
    }

    @Override
    public EditorPanel copy() {
        // Returns a new panel with no state shared with this one.
        return new ConsolePanel();
    }
}
