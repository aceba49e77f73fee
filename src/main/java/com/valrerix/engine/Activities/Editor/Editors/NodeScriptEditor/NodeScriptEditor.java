/*
 * An Android activity that edits one of three lists of a node script, chosen by the intent extras:
 * the functions of a script loaded from JSON, the global variables of the script held in
 * NSEShared, or the entries of one of its functions. getExtras picks the mode, sets myType and
 * calls selectScript, selectVars or selectEntries. Each of these binds an adapter to the
 * RecyclerView, with one ItemTouchHelper for drag-to-reorder and another for swipe-to-delete. The
 * static fields of NSEShared carry the script, the pending joint edits and the callbacks between
 * screens. The floating button's menu and the write-back in finish both branch on myType, so that
 * field must match the adapter on screen.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.JointEditor.JointEdit;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.JointEditor.NSEJointsEditor;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.JointEditor.OnJECallback;
import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.CustomCallback;
import com.valrerix.engine.Activities.Editor.Utils.RecyclerViewUtils.DragAndDrop.OnStartDragListener;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.List;

public class NodeScriptEditor extends AppCompatActivity {
    /**
     * Set to this in onCreate and again in onResume; dialogs, adapters, toasts and intents all use
     * it.
     */
    private Context context;

    /**
     * Built only in functions mode and left null in the other modes, which is why every use checks
     * for null.
     */
    private FunctionsAdapter FAdapter;
    /**
     * Shared by the variables and entries modes; each create site checks for null first, so an
     * existing adapter is reused.
     */
    private VariablesAdapter VAdapter;
    private RecyclerView nodeLV;

    /**
     * The function whose entries are edited in mode 2; stays null in other modes or when the id
     * lookup fails.
     */
    private Function entriesFunc;
    /**
     * Index into selectedScript.functions; finish passes it to NSEShared.refreshFunc even when
     * entriesFunc is null.
     */
    private int entriesFuncID;

    /**
     * Also set to -1 when the script JSON fails to parse, so finish matches none of its branches
     * and writes nothing back.
     */
    int myType = 0; // works with the adapter (0 - functions) / (1 - variables) / (2 - entries)

    @Override
    protected void onCreate(Bundle savedInsta) {
        super.onCreate(savedInsta);
        // Window features must be requested before setContentView adds content, or Android throws.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setContentView(R.layout.activity_node_script_editor);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        context = this;
        nodeLV = findViewById(R.id.nodesLV);
        // May call finish() during onCreate when loading fails; workFab still runs afterwards.
        getExtras(context);
        workFab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned here as well, so the field holds this instance whenever the activity is in
        // front.
        context = this;

    }

    /**
     * Chooses the mode by which extras are present, in this order: script folder and name give
     * mode 0, OPEN_VARS gives mode 1, OPEN_ENTRIES_FUNC_ID gives mode 2. If none of them is
     * present, no adapter is bound and myType stays 0.
     */
    private void getExtras(Context context) {
        Intent i = getIntent();
        if (i != null) {

            final String script = i.getStringExtra("OPEN_SCRIPT_FOLDER");
            final String scriptname = i.getStringExtra("OPEN_SCRIPT_NAME");

            if (script != null && scriptname != null) {
                try {
                    Gson gson = new Gson();
                    // When the loaded JSON produces null (for example, empty content), a fresh
                    // default script is created below instead.
                    NodeScript ns = gson.fromJson(Core.classExporter.loadJson(script, scriptname, context), NodeScript.class);

                    if (ns == null) {
                        ns = new NodeScript(null);
                        ns.createDefaultNS();
                    }
                    ns.getUpdateFunc();
                    // Folder and file name are stored on the object after loading, so finish
                    // exports to the same location the script came from.
                    ns.folder = script;
                    ns.fileName = scriptname;


                    // Published so the joint editor and the variable and entries instances of this
                    // activity work on this same object.
                    NSEShared.selectedScript = ns;
                    selectScript(ns);
                    // Drops only the last extension. Example: "Player.json" becomes "Player",
                    // "a.b.json" becomes "a.b", and "Player" stays as it is.
                    String tittle = scriptname.contains(".") ? scriptname.substring(0, scriptname.lastIndexOf(".")) : scriptname;
                    setTittleBar(tittle, R.color.colorPrimary, R.color.interface_panel, false);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Script could not be loaded", Toast.LENGTH_SHORT).show();
                    myType = -1;
                    finish();
                }
            } else {

                // Only the presence of this extra matters; its value is never read.
                if(i.getStringExtra("OPEN_VARS") !=null){
                    if(NSEShared.selectedScript !=null && NSEShared.selectedScript.global_variables!=null){
                        selectVars(NSEShared.selectedScript.global_variables);
                        setTittleBar("GLOBAL VARIABLES", R.color.nse_create_var, R.color.nse_create_var_topconnector, true);
                    }else {
                        // VAdapter is still null at this point, so finish copies nothing back into
                        // the script.
                        myType = 1;
                        finish();
                    }
                }else {
                    String entriesFuncIdS = i.getStringExtra("OPEN_ENTRIES_FUNC_ID");
                    if (entriesFuncIdS !=null){
                        int entriesFuncId = Mathf.StringToInt(entriesFuncIdS);
                        try {
                            // An out-of-range id or a missing script throws here; the exception is
                            // caught and entriesFunc stays null, which closes the screen below.
                            entriesFunc = NSEShared.selectedScript.functions.get(entriesFuncId);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        this.entriesFuncID = entriesFuncId;
                        if (entriesFunc == null) {
                            myType = 2;
                            finish();
                        } else {
                            selectEntries(entriesFunc.getEntries());
                            setTittleBar(entriesFunc.name+" Entries", R.color.nse_function_entries, R.color.nse_function_entries, true);
                        }

                    }
                }
            }

        }
    }

    /**
     * Pushes a JointEdit onto NSEShared.workingEdits and opens NSEJointsEditor with that edit's
     * index. When the result arrives, the function's joins are replaced, its row is redrawn, the
     * last pending edit is popped and the shared callbacks are pointed back at this activity.
     * Edits are treated as a stack, so results must come back in the reverse order of their
     * starts.
     */
    private void StartFuncEdit(final List<Joint> joins, final Function MyParent, final int notifyID) {
        NSEShared.workingEdits.add(new JointEdit(joins, new OnJECallback() {
            @Override
            public void onResult(List<Joint> newJoins) {
                MyParent.joins = newJoins;
                if (FAdapter != null) {
                    FAdapter.notifyItemChanged(notifyID);
                }

                // Removes the last entry, not this specific object, so it only removes the right
                // edit when this edit is the newest one.
                NSEShared.workingEdits.remove(NSEShared.workingEdits.size() - 1); // removes this job
                // nseCallBacks is a single shared slot; it is reinstalled here so later adapter
                // requests route through this activity again.
                NSEShared.nseCallBacks = new NSECallBacks() {
                    @Override
                    public void startActivity(Intent intent) {
                            StartIntent(intent);
                    }

                    @Override
                    public void startFunctionEdit(List<Joint> joins, Function MyParent, int notifyID) {
                        StartFuncEdit(joins, MyParent, notifyID);
                    }

                    @Override
                    public void startFunctionFromMethodEdit(List<Joint> joins, Joint MethodJoin, int notifyID, boolean Open) {

                    }
                };


            }
        }, MyParent));


        Intent i = new Intent(context, NSEJointsEditor.class);
        // Passed as a string index. Example: with two edits already pending, the new one sits at
        // index 2 and WORKING_ID is "2".
        i.putExtra("WORKING_ID", (NSEShared.workingEdits.size() - 1) + "");
        startActivity(i);

    }

    /**
     * Swallows any exception from launching, so a bad intent from an adapter does not crash the
     * editor; the launch still goes through this class's startActivity, so the slide transition
     * applies.
     */
    private void StartIntent(Intent intent){
        try {
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mode 0: installs the shared callbacks, binds a FunctionsAdapter over the script's functions
     * and attaches the drag and swipe helpers plus a divider.
     */
    private void selectScript(NodeScript ns) {
        myType = 0;

        if (nodeLV == null) {
            nodeLV = findViewById(R.id.nodesLV);
        }

        NSEShared.nseCallBacks = new NSECallBacks() {

            @Override
            public void startActivity(Intent intent) {
                StartIntent(intent);
            }

            @Override
            public void startFunctionEdit(final List<Joint> joins, final Function MyParent, final int notifyID) {
                StartFuncEdit(joins, MyParent, notifyID);
            }

            @Override
            public void startFunctionFromMethodEdit(List<Joint> joins, Joint j, int notifyID, boolean IsVoid) {
            }

        };
        // Lets other screens open the entries editor for a function, or ask this list to redraw
        // one function row.
        NSEShared.masterActCallbacks = new MasterActCallbacks() {
            @Override
            public void startFunctionEntriesEdit(int functionID) {
                if(context !=null){
                    Intent i = new Intent(context, NodeScriptEditor.class);
                    // Opens a new instance of this activity; its getExtras takes the entries
                    // branch because no script extras are set.
                    i.putExtra("OPEN_ENTRIES_FUNC_ID", ""+functionID);
                    startActivity(i);
                }
            }

            @Override
            public void refresh(final int functionID) {
                // The redraw is posted 50 ms later on the looper of the calling thread, not run at
                // once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(FAdapter !=null){
                            FAdapter.notifyItemChanged(functionID);
                        }
                    }
                }, 50);
            }
        };

        FAdapter = new FunctionsAdapter(ns.functions, context, nodeLV);
        // Turning off predictive item animations makes the RecyclerView use only simple animations
        // for the notifyItem calls made on this list.
        LinearLayoutManager llm = new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };


        nodeLV.setLayoutManager(llm);
        if (FAdapter != null) {
            nodeLV.setAdapter(FAdapter);
        }

        // Allows vertical drags only and no swipe directions, so this helper never deletes
        // anything.
        CustomCallback dragCallback = new CustomCallback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                if (FAdapter != null) {
                    // Forwards the from and to adapter positions; returning true tells the helper
                    // the move was accepted, so it keeps tracking the drag.
                    FAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
        };

        // Allows horizontal swipes only and no drag directions, so the two helpers never handle
        // the same gesture.
        CustomCallback swipeCallback = new CustomCallback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                if (FAdapter != null)
                    if (i > 0) {
                        FAdapter.onItemDelet(viewHolder.getAdapterPosition());
                    }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
            }
        };

        final ItemTouchHelper DragAndDropHelper = new ItemTouchHelper(dragCallback);
        final ItemTouchHelper SwipeToDeletHelper = new ItemTouchHelper(swipeCallback);
        DragAndDropHelper.attachToRecyclerView(nodeLV);
        SwipeToDeletHelper.attachToRecyclerView(nodeLV);

        // The adapter hands over a holder to start a drag or a swipe from code, through these two
        // listeners, rather than through a plain touch.
        if (FAdapter != null)
            FAdapter.setStartReOrderCallBack(new OnStartDragListener() {
                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                    DragAndDropHelper.startDrag(viewHolder);
                }
            });
        if (FAdapter != null)
            FAdapter.setStartDeletCallBack(new OnStartDragListener() {
                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                    SwipeToDeletHelper.startSwipe(viewHolder);
                }
            });
        // The divider follows the layout manager's orientation, which is vertical by default.
        DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(nodeLV.getContext(),
                llm.getOrientation());
        dividerItemDecoration2.setDrawable(context.getResources().getDrawable(R.drawable.nse_divider_horizontal));
        nodeLV.addItemDecoration(dividerItemDecoration2);
    }

    /**
     * Mode 1: the same setup as selectScript, applied to the global variables. Before a drag or
     * swipe starts, the adapter is told to disconnect the holder, and it is told to reconnect it
     * after each move step.
     */
    private void selectVars(List<Variable> v) {
        myType = 1;

        if (nodeLV == null) {
            nodeLV = findViewById(R.id.nodesLV);
        }

        if (VAdapter == null) {
            VAdapter = new VariablesAdapter(v, context, nodeLV);
            // Stable ids must be set before the adapter is attached to the RecyclerView; changing
            // them once observers are registered throws.
            VAdapter.setHasStableIds(false);
        }


        LinearLayoutManager llm = new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };


        nodeLV.setLayoutManager(llm);
        if (VAdapter != null) {
            nodeLV.setAdapter(VAdapter);
        }

        CustomCallback dragCallback = new CustomCallback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                if (VAdapter != null) {
                    VAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                    // Paired with the disconnect call made when the drag starts; it runs after
                    // every single move step, not only when the drag ends.
                    VAdapter.reconnect(viewHolder);
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
        };

        CustomCallback swipeCallback = new CustomCallback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                if (VAdapter != null)
                    if (i > 0) {
                        VAdapter.onItemDelet(viewHolder.getAdapterPosition());
                    }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
            }
        };

        final ItemTouchHelper DragAndDropHelper = new ItemTouchHelper(dragCallback);
        final ItemTouchHelper SwipeToDeletHelper = new ItemTouchHelper(swipeCallback);
        DragAndDropHelper.attachToRecyclerView(nodeLV);
        SwipeToDeletHelper.attachToRecyclerView(nodeLV);

        if (VAdapter != null)
            VAdapter.setStartReOrderCallBack(new OnStartDragListener() {
                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                    if (VAdapter != null) {
                        // Runs before the helper takes over the holder, so the adapter's
                        // disconnect always comes before any move or swipe callback.
                        VAdapter.disconnect(viewHolder);
                    }
                    DragAndDropHelper.startDrag(viewHolder);
                }
            });
        if (VAdapter != null)
            VAdapter.setStartDeletCallBack(new OnStartDragListener() {
                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                    if (VAdapter != null) {
                        VAdapter.disconnect(viewHolder);
                    }
                    SwipeToDeletHelper.startSwipe(viewHolder);
                }
            });

        // Uses DividerItemDecorator here, where the functions list uses the platform
        // DividerItemDecoration.
        DividerItemDecorator decoration = new DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.nse_divider_horizontal));
        nodeLV.addItemDecoration(decoration);
    }

    /**
     * Mode 2: the same setup as selectVars, applied to one function's entries but without the
     * stable-id call. The edited list is read back from VAdapter in finish and stored on
     * entriesFunc.
     */
    private void selectEntries(List<Variable> v) {
        myType = 2;

        if (nodeLV == null) {
            nodeLV = findViewById(R.id.nodesLV);
        }

        if (VAdapter == null) {
            VAdapter = new VariablesAdapter(v, context, nodeLV);
        }


        LinearLayoutManager llm = new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };


        nodeLV.setLayoutManager(llm);
        if (VAdapter != null) {
            nodeLV.setAdapter(VAdapter);
        }

        CustomCallback dragCallback = new CustomCallback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                if (VAdapter != null) {
                    VAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                    VAdapter.reconnect(viewHolder);
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
        };

        CustomCallback swipeCallback = new CustomCallback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                if (VAdapter != null)
                    if (i > 0) {
                        VAdapter.onItemDelet(viewHolder.getAdapterPosition());
                    }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
            }
        };

        final ItemTouchHelper DragAndDropHelper = new ItemTouchHelper(dragCallback);
        final ItemTouchHelper SwipeToDeletHelper = new ItemTouchHelper(swipeCallback);
        DragAndDropHelper.attachToRecyclerView(nodeLV);
        SwipeToDeletHelper.attachToRecyclerView(nodeLV);

        if (VAdapter != null)
            VAdapter.setStartReOrderCallBack(new OnStartDragListener() {
                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                    if (VAdapter != null) {
                        VAdapter.disconnect(viewHolder);
                    }
                    DragAndDropHelper.startDrag(viewHolder);
                }
            });
        if (VAdapter != null)
            VAdapter.setStartDeletCallBack(new OnStartDragListener() {
                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                    if (VAdapter != null) {
                        VAdapter.disconnect(viewHolder);
                    }
                    SwipeToDeletHelper.startSwipe(viewHolder);
                }
            });

        DividerItemDecorator decoration = new DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.nse_divider_horizontal));
        nodeLV.addItemDecoration(decoration);
    }

    /**
     * Sets the header text, tints the seven header images with color and the bottom connector with
     * color2, then either wires the variables button or hides it. Example: the functions mode
     * passes false, so the button opens the global variables; the variables and entries modes pass
     * true, so it is removed from the layout.
     */
    private void setTittleBar(final String tittle, int color, int color2, final boolean isVars) {
        TextView tittleTV = findViewById(R.id.tittleTV);
        tittleTV.setText(tittle);

        ImageView iv1 = findViewById(R.id.IV1);
        ImageView iv2 = findViewById(R.id.IV2);
        ImageView iv3 = findViewById(R.id.IV3);
        ImageView iv4 = findViewById(R.id.IV4);
        ImageView iv5 = findViewById(R.id.IV5);
        ImageView iv6 = findViewById(R.id.IV6);
        ImageView iv7 = findViewById(R.id.IV7);

        ImageViewCompat.setImageTintList(iv1, ColorStateList.valueOf(ContextCompat.getColor(context, color)));
        ImageViewCompat.setImageTintList(iv2, ColorStateList.valueOf(ContextCompat.getColor(context, color)));
        ImageViewCompat.setImageTintList(iv3, ColorStateList.valueOf(ContextCompat.getColor(context, color)));
        ImageViewCompat.setImageTintList(iv4, ColorStateList.valueOf(ContextCompat.getColor(context, color)));
        ImageViewCompat.setImageTintList(iv5, ColorStateList.valueOf(ContextCompat.getColor(context, color)));
        ImageViewCompat.setImageTintList(iv6, ColorStateList.valueOf(ContextCompat.getColor(context, color)));
        ImageViewCompat.setImageTintList(iv7, ColorStateList.valueOf(ContextCompat.getColor(context, color)));

        ImageView iv8 = findViewById(R.id.bottomconnector);
        ImageViewCompat.setImageTintList(iv8, ColorStateList.valueOf(ContextCompat.getColor(context, color2)));

        ImageView openVarsB = findViewById(R.id.openVarB);

        if (!isVars) {
            openVarsB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVars();
                }
            });
        } else {
            openVarsB.setVisibility(View.GONE);
        }

    }

    /**
     * The menu is built when the button is clicked, using the current value of myType. For any
     * other value, such as -1, a menu is created but never shown.
     */
    private void workFab() {
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu menu = new PopupMenu(context, fab); //creating the menu

                if (myType == 0) {//function menu

                    menu.getMenuInflater().inflate(R.menu.nse_fab_functions_menu, menu.getMenu()); //creating the actual menu

                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            // Items are matched by comparing their title with the string resource,
                            // so renaming either the menu title or the string breaks the match.
                            if (item.getTitle().equals(getResources().getString(R.string.nse_fab_menu_new_function_simple))) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("New Function Name");

                                final EditText input = new EditText(context);
                                input.setInputType(InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
                                input.setText("FunctionName");
                                builder.setView(input);

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String name = input.getText().toString();
                                        // An empty name shows a toast and adds nothing; the dialog
                                        // still closes, because AlertDialog buttons dismiss it by
                                        // default.
                                        if (!name.equals("")) {
                                            Function f = new Function(name);
                                            NSEShared.selectedScript.functions.add(f);
                                            // The new function is appended, so its position is the
                                            // new size minus one. Example: with 3 functions, the
                                            // new one is inserted at index 3.
                                            FAdapter.notifyItemInserted(NSEShared.selectedScript.functions.size() - 1);
                                            dialog.dismiss();
                                        } else {

                                            Toast toast = Toast.makeText(context, "Function name cant be empty", Toast.LENGTH_SHORT);
                                            toast.show();

                                        }


                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                                builder.show();

                            }
                            return true;
                        }
                    });

                    menu.show();

                } else if (myType == 1) {//vars menu

                    menu.getMenuInflater().inflate(R.menu.nse_fab_variables_menu, menu.getMenu()); //creating the actual menu

                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            if (item.getTitle().equals(getResources().getString(R.string.nse_fab_menu_new_variable_simple))) {
                                // New variables start as "Name" with 0f and are appended to the
                                // script's list directly; the inserted index is only correct if
                                // VAdapter shows that same list.
                                Variable var = new Variable("Name", 0f);
                                NSEShared.selectedScript.global_variables.add(var);
                                VAdapter.notifyItemInserted(NSEShared.selectedScript.global_variables.size() - 1);
                            }
                            return true;
                        }
                    });

                    menu.show();

                } else if (myType == 2) {//entries

                    menu.getMenuInflater().inflate(R.menu.nse_fab_entries_menu, menu.getMenu()); //creating the actual menu

                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            if (item.getTitle().equals(getResources().getString(R.string.nse_fab_menu_new_entry_simple))) {
                                Variable var = new Variable("Name", 0f);
                                // Entries are added through the adapter instead; finish copies the
                                // adapter's list back into the function.
                                VAdapter.addItem(var);
                            }
                            return true;
                        }
                    });

                    menu.show();

                }

            }
        });
    }

    /**
     * Opens another instance of this activity in variables mode; the extra only needs to be
     * present.
     */
    public void openVars() {
        Intent i = new Intent(context, NodeScriptEditor.class);
        i.putExtra("OPEN_VARS", "True");
        startActivity(i);
    }

    /**
     * Up navigation takes the same path as Back, so the write-back in finish runs in both cases.
     */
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
     * Writes back according to myType before closing. Mode 0 exports the whole script as JSON to
     * its folder and file name, mode 1 replaces the script's global variables and mode 2 replaces
     * the function's entries and refreshes its row. Any exception shows a toast and still closes
     * the screen, but without the slide animation.
     */
    @Override
    public void finish() {
        try {
        if(myType == 0){ // save script
            Gson gson = Core.classExporter.getBuilder();
            Core.classExporter.exportJson(NSEShared.selectedScript.folder, NSEShared.selectedScript.fileName, gson.toJson(NSEShared.selectedScript),context);
        }else if(myType == 1){ // refresh variables
            if(VAdapter!=null)
                NSEShared.selectedScript.global_variables = VAdapter.getVariables();
        }else if(myType == 2){ // refresh entries
            if(VAdapter!=null && entriesFunc !=null){
                entriesFunc.entries = VAdapter.getVariables();
            }
            // Called even when VAdapter or entriesFunc is null, so the function row is refreshed
            // whether or not entries were copied.
            NSEShared.refreshFunc(entriesFuncID);
        }
        // Runs after the mode-specific write-back and before the activity closes.
        Core.eventListeners.onNSEClose(context);
         super.finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Script changes could not be saved", Toast.LENGTH_SHORT).show();
            super.finish();
        }
    }

    /**
     * Every launch from this activity, including StartIntent, openVars and the joint editor,
     * slides in from the right; finish plays the reverse pair.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
