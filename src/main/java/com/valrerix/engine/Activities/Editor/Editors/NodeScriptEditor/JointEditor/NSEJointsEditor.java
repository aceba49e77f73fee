/*
 * Shows and edits one list of joints in a reorderable RecyclerView, taking the list from the
 * NSEShared.workingEdits entry whose index arrives as the WORKING_ID extra. Editing a function
 * body or a method's true or false branch pushes a new JointEdit onto that shared list and opens
 * another instance of this activity. When that instance finishes, it passes its adapter's joints
 * to the entry's callback, which stores them in the owner, refreshes the row, pops the entry and
 * points NSEShared.nseCallBacks back at the outer editor. The floating button appends new joints,
 * and the adapter starts two touch helpers that drag or swipe rows.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.JointEditor;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.DividerItemDecorator;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.JointsAdapter.JointsAdapter;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.NSECallBacks;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.NSEShared;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.NodeScriptEditor;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.CustomCallback;
import com.valrerix.engine.Activities.Editor.Utils.RecyclerViewUtils.DragAndDrop.OnStartDragListener;
import com.valrerix.engine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method.Condition;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method.JointFor;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.List;

public class NSEJointsEditor extends AppCompatActivity {
    RecyclerView nodeLV;
    JointsAdapter Adapter;
    /**
     * Index of this editor's entry in NSEShared.workingEdits; it stays 0 when the intent carries
     * no WORKING_ID extra, and finish uses it to find the result callback.
     */
    private int WORKING_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_node_script_editor);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        nodeLV = findViewById(R.id.nodesLV);
        // getExtras builds the adapter through selectJoints, so it has to run after nodeLV is
        // found.
        getExtras();

        workFab();
    }

    /**
     * Each menu choice appends one new joint, bound to NSEShared.selectedScript, to the end of the
     * adapter's list.
     */
    private void workFab() {
        FloatingActionButton fab = findViewById(R.id.fab);
        Context context = this;
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(context, fab);
                popupMenu.getMenuInflater().inflate(R.menu.nse_fab_joints_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by comparing their titles with string resources, so a
                        // title that matches none falls through to the last return and is still
                        // reported as handled.
                        if (item.getTitle().equals(getResources().getString(R.string.nse_fab_menu_simple_setter))) {
                            Joint joint = new Joint(new Worker(null, NSEShared.selectedScript));
                            Adapter.addItem(joint);
                            return true;
                        }
                        if (item.getTitle().equals(getResources().getString(R.string.nse_fab_menu_setter_dual))) {
                            Joint joint = new Joint(new Worker(null, null, NSEShared.selectedScript));
                            Adapter.addItem(joint);
                            return true;
                        }
                        if (item.getTitle().equals(getResources().getString(R.string.nse_fab_menu_setter_operator))) {
                            // The operator variant starts with Operator.Add and null operands.
                            Joint joint = new Joint(new Worker(null, null, Operator.Add, null, NSEShared.selectedScript));
                            Adapter.addItem(joint);
                            return true;
                        }
                        if (item.getTitle().equals(getResources().getString(R.string.nse_fab_menu_method_condition))) {
                            Joint joint = new Joint(new Method(new Condition(null, NSEShared.selectedScript)));
                            Adapter.addItem(joint);
                            return true;
                        }
                        if (item.getTitle().equals(getResources().getString(R.string.nse_fab_menu_method_for))) {
                            Joint joint = new Joint(new Method(new JointFor(NSEShared.selectedScript)));
                            Adapter.addItem(joint);
                            return true;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Resolves the working edit from the intent and loads its joints. Any exception, such as an
     * index outside workingEdits, closes the activity, but super.finish() skips this class's
     * finish override, so no result callback runs and the exit animation is not replaced.
     */
    private void getExtras() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String WORKING_ID = intent.getStringExtra("WORKING_ID");
                if (WORKING_ID != null) {
                    // The index travels as a string, e.g. "1" for the second pending edit, and is
                    // turned back into an int here.
                    this.WORKING_ID = Mathf.StringToInt(WORKING_ID);
                    // For a joint-owned edit the Function parent is null, so the adapter gets no
                    // function.
                    selectJoints(NSEShared.workingEdits.get(this.WORKING_ID).selectedJoints, NSEShared.workingEdits.get(this.WORKING_ID).parent);

                    // A function owner titles the bar with its name; a joint owner has no name
                    // here, so the WORKING_NAME extra (ON TRUE or ON FALSE) is used, and without
                    // that extra the title is left as the layout sets it.
                    if (NSEShared.workingEdits.get(this.WORKING_ID).parent != null)
                        setTittleBar(NSEShared.workingEdits.get(this.WORKING_ID).parent.name, R.color.nse_function, R.color.nse_function, false);
                    else if (NSEShared.workingEdits.get(this.WORKING_ID).parentJ != null) {
                        String WORKING_NAME = intent.getStringExtra("WORKING_NAME");
                        if (WORKING_NAME != null) {
                            setTittleBar(WORKING_NAME, R.color.nse_method_function, R.color.nse_method_function, false);
                        }
                    }
                }
            }

        } catch (Exception e) {
            super.finish();
            e.printStackTrace();
        }
    }


    /**
     * Opens a nested editor on a function's joints. The new JointEdit is appended, so its index is
     * size minus one: with only the root entry at 0, the child receives WORKING_ID "1".
     */
    private void StartFuncEdit(List<Joint> selectedJoints, Function parent, int notifyID) {
        NSEShared.workingEdits.add(new JointEdit(selectedJoints, new OnJECallback() {
            @Override
            public void onResult(List<Joint> joins) {
                // Runs from the child's finish: the edited list replaces the function's joins and
                // only the row at notifyID is redrawn.
                parent.joins = joins;
                Adapter.notifyItemChanged(notifyID);
                // Pops the child's entry, which relies on the child being the last one pushed;
                // nested editors close in the reverse order they opened, so the size goes back
                // from 2 to 1 in the example above.
                NSEShared.workingEdits.remove(NSEShared.workingEdits.size() - 1);
                // The child's selectJoints pointed the shared callbacks at the child, so they are
                // pointed back at this activity and its adapter.
                NSEShared.nseCallBacks = new NSECallBacks() {
                    @Override
                    public void startActivity(Intent intent) {
                        StartIntent(intent);
                    }

                    @Override
                    public void startFunctionEdit(List<Joint> selectedJoints, Function parent, int notifyID) {
                        StartFuncEdit(selectedJoints, parent, notifyID);
                    }

                    @Override
                    public void startFunctionFromMethodEdit(List<Joint> selectedJoints, Joint parent, int notifyID, boolean TrueFalse) {
                        StartFuncEdit(selectedJoints, parent, notifyID, TrueFalse);
                    }
                };
            }
        }, parent));

        Intent intent = new Intent(this, NSEJointsEditor.class);
        intent.putExtra("WORKING_ID", "" + (NSEShared.workingEdits.size() - 1));
        startActivity(intent);
    }

    /**
     * Same flow for a method's branch: TrueFalse picks whether the result goes to trueJ or falseJ,
     * and it also picks the child's title.
     */
    private void StartFuncEdit(List<Joint> selectedJoints, Joint parent, int notifyID, boolean TrueFalse) {
        NSEShared.workingEdits.add(new JointEdit(selectedJoints, new OnJECallback() {
            @Override
            public void onResult(List<Joint> selJoints) {
                if (TrueFalse) parent.method.trueJ = selJoints;
                else
                    parent.method.falseJ = selJoints;
                Adapter.notifyItemChanged(notifyID);
                NSEShared.workingEdits.remove(NSEShared.workingEdits.size() - 1);
                NSEShared.nseCallBacks = new NSECallBacks() {
                    @Override
                    public void startActivity(Intent intent) {
                        StartIntent(intent);
                    }

                    @Override
                    public void startFunctionEdit(List<Joint> selectedJoints, Function parent, int notifyID) {
                        StartFuncEdit(selectedJoints, parent, notifyID);
                    }


                    @Override
                    public void startFunctionFromMethodEdit(List<Joint> selectedJoints, Joint parent, int notifyID, boolean TrueFalse) {
                        StartFuncEdit(selectedJoints, parent, notifyID, TrueFalse);
                    }
                };
            }
        }, parent));

        Intent intent = new Intent(this, NSEJointsEditor.class);
        intent.putExtra("WORKING_ID", "" + (NSEShared.workingEdits.size() - 1));
        // The child has no function name to show, so the branch label is sent for its title.
        intent.putExtra("WORKING_NAME", TrueFalse ? "ON TRUE" : "ON FALSE");
        startActivity(intent);
    }


    /**
     * Used by the shared callbacks; a launch failure is only printed, and the editor stays open.
     */
    private void StartIntent(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes this activity the target of NSEShared.nseCallBacks, so requests made through it open
     * activities or nested edits from this editor, then wires the adapter, layout, touch handling
     * and dividers.
     */
    private void selectJoints(List<Joint> selectedJoints, Function parent) {
        NSEShared.nseCallBacks = new NSECallBacks() {
            @Override
            public void startActivity(Intent intent) {
                StartIntent(intent);
            }

            @Override
            public void startFunctionEdit(List<Joint> selectedJoints, Function parent, int notifyID) {
                StartFuncEdit(selectedJoints, parent, notifyID);
            }

            @Override
            public void startFunctionFromMethodEdit(List<Joint> selectedJoints, Joint parent, int notifyID, boolean TrueFalse) {
                StartFuncEdit(selectedJoints, parent, notifyID, TrueFalse);
            }
        };


        // finish later returns Adapter.joints as the result, so the edited list is whatever this
        // adapter holds at that point.
        Adapter = new JointsAdapter(selectedJoints, parent, this, nodeLV);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };


        nodeLV.setLayoutManager(layoutManager);
        nodeLV.setAdapter(Adapter);

        // Drag helper: vertical drags only and no swipes; the adapter's reorder callback below
        // starts it.
        CustomCallback DragAndDropCall = new CustomCallback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }


            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Each step of a drag moves one position, e.g. source 2 onto target 1, then
                // reconnects the dragged holder that onStartDrag disconnected.
                Adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                Adapter.reconnect(source);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }
        };
        // Swipe helper: horizontal swipes only; it reports no drag directions, so the helper never
        // calls its onMove.
        CustomCallback SwipeToDeletCall = new CustomCallback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(0, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // ItemTouchHelper directions are positive flags (LEFT is 4, RIGHT is 8), so a
                // swipe either way deletes the row.
                if (direction > 0) {
                    Adapter.onItemDelet(viewHolder.getAdapterPosition());
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }
        };
        // Both helpers attach to the same RecyclerView, and each handles only its own gesture.
        ItemTouchHelper DragAndDropHelper = new ItemTouchHelper(DragAndDropCall);
        ItemTouchHelper SwipeToDeletHelper = new ItemTouchHelper(SwipeToDeletCall);

        DragAndDropHelper.attachToRecyclerView(nodeLV);
        SwipeToDeletHelper.attachToRecyclerView(nodeLV);

        // The adapter's holder is disconnected before a helper takes it over, for reordering here
        // and for deletion below.
        Adapter.setStartReOrderCallBack(new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                Adapter.disconnect(viewHolder);
                DragAndDropHelper.startDrag(viewHolder);
            }
        });

        Adapter.setStartDeletCallBack(new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                Adapter.disconnect(viewHolder);
                SwipeToDeletHelper.startSwipe(viewHolder);
            }
        });

        DividerItemDecorator dividerDecorator = new DividerItemDecorator(ContextCompat.getDrawable(this, R.drawable.nse_divider_horizontal));
        nodeLV.addItemDecoration(dividerDecorator);

    }

    /**
     * Tints all seven header images with TopColor and the bottom connector with BottomColor. With
     * lock true the variables button is hidden; otherwise it opens the variables view, and both
     * callers in this class pass false.
     */
    private void setTittleBar(String name, int TopColor, int BottomColor, boolean lock) {
        TextView tittleTV = findViewById(R.id.tittleTV);
        tittleTV.setText(name);
        ImageView iv1 = findViewById(R.id.IV1);
        ImageView iv2 = findViewById(R.id.IV2);
        ImageView iv3 = findViewById(R.id.IV3);
        ImageView iv4 = findViewById(R.id.IV4);
        ImageView iv5 = findViewById(R.id.IV5);
        ImageView iv6 = findViewById(R.id.IV6);
        ImageView iv7 = findViewById(R.id.IV7);

        ImageViewCompat.setImageTintList(iv1, ColorStateList.valueOf(ContextCompat.getColor(this, TopColor)));
        ImageViewCompat.setImageTintList(iv2, ColorStateList.valueOf(ContextCompat.getColor(this, TopColor)));
        ImageViewCompat.setImageTintList(iv3, ColorStateList.valueOf(ContextCompat.getColor(this, TopColor)));
        ImageViewCompat.setImageTintList(iv4, ColorStateList.valueOf(ContextCompat.getColor(this, TopColor)));
        ImageViewCompat.setImageTintList(iv5, ColorStateList.valueOf(ContextCompat.getColor(this, TopColor)));
        ImageViewCompat.setImageTintList(iv6, ColorStateList.valueOf(ContextCompat.getColor(this, TopColor)));
        ImageViewCompat.setImageTintList(iv7, ColorStateList.valueOf(ContextCompat.getColor(this, TopColor)));

        ImageView bottomConnector = findViewById(R.id.bottomconnector);
        ImageViewCompat.setImageTintList(bottomConnector, ColorStateList.valueOf(ContextCompat.getColor(this, BottomColor)));

        ImageView OpenVarB = findViewById(R.id.openVarB);

        if (!lock) {
            OpenVarB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVars();
                }
            });
        } else {
            OpenVarB.setVisibility(View.GONE);
        }

    }

    /**
     * Opens NodeScriptEditor with OPEN_VARS set, using the slide animation from the startActivity
     * override.
     */
    public void openVars() {
        Intent intent = new Intent(this, NodeScriptEditor.class);
        intent.putExtra("OPEN_VARS", "True");
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Passes the adapter's joints to the callback of this editor's entry, so the owner receives
     * whatever the list holds at closing. Failures, such as a missing entry, are only printed, and
     * the activity still closes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        try {
            if (NSEShared.workingEdits.get(WORKING_ID).onJECallbacks != null) {
                NSEShared.workingEdits.get(WORKING_ID).onJECallbacks.onResult(Adapter.joints);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
