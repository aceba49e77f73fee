/*
 * Shows a node script as a flat, expandable tree in two RecyclerViews, both given the same row
 * list, nonParentObjects. A script arrives through the callback this fragment registers in
 * NSEShared. The list is then rebuilt from the script's functions, joints and method branches,
 * going below an element only where its editor is open, and both adapters are created or
 * refreshed. Expanding or collapsing a row edits the list in place through openAllChilds and
 * removeAllChilds. Each change is sent to both adapters at the same positions so their rows stay
 * aligned.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.NSEditorV2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.NSEShared;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

public class NSEFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView right_recycler;
    private NSEAdapter adapter;
    private NSERAdapter radapter;
    /**
     * Rows in display order: each parent row is followed by its visible descendants, so an
     * element's subtree is a contiguous range. Every adapter notification below uses indices into
     * this list.
     */
    private List<NSEItem> nonParentObjects;
    /**
     * Position of the first visible row in the left list. It is captured before a rebuild and
     * reapplied to both lists, so a refresh keeps the view near where it was. It stays 0 until the
     * left list has a LinearLayoutManager.
     */
    int lastScroll = 0;
    private GameObject lastSelected;
    private NSEFCallbacks nsefCallbacks;

    private void log(String s){
        Log.d("NSEEditorV2", s);
    }

    /**
     * Captured in onCreateView and used by setList to build the layout managers and adapters; null
     * after onDestroyView.
     */
    private Context context;

    public NSEFragment(){
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_nse, container, false);
        context = getContext();

        // Stored in the shared static slot so other code can hand a script to this fragment. It is
        // also kept in a field so onDestroyView can tell whether the slot still holds this
        // instance.
        NSEShared.nsefCallbacks = nsefCallbacks = new NSEFCallbacks() {
            @Override
            public void open(NodeScript script) {
                log("seleting script");
                setScript(script);
            }
        };

        recyclerView = view.findViewById(R.id.recycler);
        right_recycler = view.findViewById(R.id.rightrecycler);


        // The listener is told only after both RecyclerViews are looked up. If it opens a script
        // right away, setScript goes through setList, which needs them.
        if(NSEShared.nsEeditorV2Callbacks != null)
            NSEShared.nsEeditorV2Callbacks.onFragmentInited();


        return view;
    }

    /**
     * Rebuilds the whole row list first, then binds it to both adapters; setList reads
     * nonParentObjects, so the order matters.
     */
    private void setScript(NodeScript script) {
        generateNonParental(script);
        setList();
    }

    /**
     * An existing list object is cleared rather than replaced, and a null script leaves it empty.
     * Each function gets a row, and the rows beneath it are added only when its editor is open.
     */
    private void generateNonParental(NodeScript nodeScript) {

        if(nonParentObjects == null)
            nonParentObjects = new LinkedList<>();
        else
            nonParentObjects.clear();

        if(nodeScript == null){
            return;
        }

        for(Function function : nodeScript.functions){

            nonParentObjects.add(new NSEItem(function, function.getEditor(0)));

            if(function.getEditor( 0).open)
                addFunctionInside(function, 0);
        }
    }


    /**
     * Adds one row per Method joint (METHOD) or Setter joint (WORKER) and passes depth+1 to its
     * editor. A joint of any other type gets no row, but its editor is still checked and expanded
     * if open.
     */
    private void addFunctionInside(Function function, int depth){

        for (Joint joint : function.joins){

            if(joint.type == Joint.Type.Method){
                nonParentObjects.add(new NSEItem(joint.method, joint.getEditor( depth + 1)));
            }else if(joint.type == Joint.Type.Setter){
                nonParentObjects.add(new NSEItem(joint.worker, joint.getEditor( depth + 1)));
            }

            if(joint.getEditor( depth + 1).open)
                addJointInside(joint, depth + 1);
        }

    }

    /**
     * Only Method joints have children here. This path lists the false-branch joints, then the
     * true-branch joints, right after the method row, with no OnFALSE or OnTRUE header rows,
     * unlike openAllChilds. Depth steps twice per level: a function at 0 gives its joints 1, and a
     * method joint at 1 gives its branch joints 3.
     */
    private void addJointInside(Joint joint, int depth){

        if(joint.type == Joint.Type.Method){

            addMethodInside(joint.method, false, depth + 1);
            addMethodInside(joint.method, true, depth + 1);

        }

    }

    /**
     * Walks one branch, chosen by ontrue. It adds a row per Method or Setter joint and recurses
     * into open Method joints through addJointInside, so nested rows come right after the joint
     * row they belong to.
     */
    private void addMethodInside(Method method, boolean ontrue, int depth){

        if(!ontrue){
            for (Joint joint : method.falseJ){

                if(joint.type == Joint.Type.Method){
                    nonParentObjects.add(new NSEItem(joint.method, joint.getEditor( depth + 1)));
                }else if(joint.type == Joint.Type.Setter){
                    nonParentObjects.add(new NSEItem(joint.worker, joint.getEditor( depth + 1)));
                }

                if(joint.getEditor( depth + 1).open)
                    addJointInside(joint, depth + 1);
            }
        }else{
            for (Joint joint : method.trueJ){

                if(joint.type == Joint.Type.Method){
                    nonParentObjects.add(new NSEItem(joint.method, joint.getEditor( depth + 1)));
                }else if(joint.type == Joint.Type.Setter){
                    nonParentObjects.add(new NSEItem(joint.worker, joint.getEditor( depth + 1)));
                }

                if(joint.getEditor( depth + 1).open)
                    addJointInside(joint, depth + 1);
            }
        }

    }

    /**
     * Creates each adapter on the first call and afterwards only hands it the rebuilt list. Both
     * lists scroll to the same captured row so the two columns line up.
     */
    private void setList(){
        // Read before the new list is handed over, while the old rows are still laid out.
        if(recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager)
            lastScroll = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        if(adapter == null){
            // Predictive item animations are off, so RecyclerView runs no pre-layout pass to
            // animate rows in from or out to positions off screen.
            RecyclerView.LayoutManager mLayoutManager =
                    new LinearLayoutManager(context) {
                        @Override
                        public boolean supportsPredictiveItemAnimations() {
                            return false;
                        }
                    };
            recyclerView.setLayoutManager(mLayoutManager);
            // select and enableDisableObject do nothing here. openClose and destroy edit the
            // shared row list.
            adapter = new NSEAdapter(context, getParentFragmentManager(), nonParentObjects, new Callbacks() {
                @Override
                public void select(NSEItem item) {

                }

                @Override
                public void openClose(NSEItem ofItem) {
                    if(ofItem == null) return;

                    // Both helpers are chosen by the current flag, so the flag is flipped only
                    // after the rows are changed. Flipping it first would run the wrong helper.
                    if(ofItem.getEditor().open){
                        removeAllChilds(ofItem, 0);
                    }else{
                        openAllChilds(ofItem, 0);
                    }

                    ofItem.getEditor().open = !ofItem.getEditor().open;

                }

                @Override
                public void destroy(int p) {
                    // Removes only the row at position p, not the rows beneath it.
                    NSEFragment.this.destroy(p);
                }

                @Override
                public void enableDisableObject(NSEItem item, boolean how) {

                }
            });
            recyclerView.setAdapter(adapter);
        }else{
            adapter.setObjects(nonParentObjects);
            recyclerView.scrollToPosition(lastScroll);
        }

        if(radapter == null){
            RecyclerView.LayoutManager mLayoutManager =
                    new LinearLayoutManager(context) {
                        @Override
                        public boolean supportsPredictiveItemAnimations() {
                            return false;
                        }
                    };
            right_recycler.setLayoutManager(mLayoutManager);
            // The right list's callback only redraws rows; it never adds or removes them.
            radapter = new NSERAdapter(context, nonParentObjects, new CallbacksRight() {
                @Override
                public void refreshObject(NSEItem item) {
                    if(item == null) return;
                    NSEFragment.this.refreshObject(item);

                }
            });
            right_recycler.setAdapter(radapter);
        }else{
            radapter.setObjects(nonParentObjects);
            right_recycler.scrollToPosition(lastScroll);
        }

    }

    /**
     * Items not in the list are ignored. For an open item, the refreshed range starts at the
     * item's own row and spans it plus its visible descendants. For example, an open
     * function with three closed joints refreshes rows indexOf to indexOf+3.
     */
    private void refreshObject(NSEItem item){
        if(item == null || !nonParentObjects.contains(item)) return;

        int indexOf = nonParentObjects.indexOf(item);
        if(item.getEditor().open){

            int qtd = addOpenChildQuantity(item);

            notifyChangedRange(indexOf, qtd + 1);

        }else{
            notifyChanged(indexOf);
        }

    }

    /**
     * Counts the rows shown under an open item: one per joint of a function, or per joint in both
     * branches of a method, plus the count beneath each Method joint whose editor is open. Header
     * rows are not counted, and WORKER, OnTRUE and OnFALSE items give 0. For example, an open
     * function whose joints are an open method with two true and one false joint, then a setter,
     * gives 1 + 3 + 1 = 5.
     */
    private int addOpenChildQuantity(NSEItem item){

        int quantity = 0;

        if(item == null || !item.getEditor().open) return quantity;

        if(item.type == NSEItem.Type.FUNCTION){

            for (Joint joint : item.function.joins){
                quantity++;
                if(joint.type == Joint.Type.Method)
                    quantity+=addOpenChildQuantity(new NSEItem(joint.method, joint.getEditor( item.editor.depth + 1)));
            }

        }else if(item.type == NSEItem.Type.METHOD){

            for (Joint joint : item.method.trueJ){
                quantity++;
                if(joint.type == Joint.Type.Method)
                    quantity+=addOpenChildQuantity(new NSEItem(joint.method, joint.getEditor( item.editor.depth + 1)));
            }

            for (Joint joint : item.method.falseJ){
                quantity++;
                if(joint.type == Joint.Type.Method)
                    quantity+=addOpenChildQuantity(new NSEItem(joint.method, joint.getEditor( item.editor.depth + 1)));
            }

        }

        return quantity;
    }

    /**
     * Removes each listed row still present without per-row notifications, since positions shift
     * after every removal. Both adapters then redraw everything at once.
     */
    private void destroy(List<NSEItem> items){

        for(NSEItem item : items){
            if(nonParentObjects.contains(item))
                destroy(item, false);
        }

        notifyAllAdapter();

    }

    /**
     * The index is looked up before remove, since the row no longer exists afterwards. The
     * shortened list is pushed to both adapters before any notification.
     */
    private void destroy(Worker worker, boolean notifyAdapter){
        int index = indexOf(worker);
        remove(worker);
        setObjectsToAdapter(nonParentObjects);

        if(notifyAdapter)
            notifyRemoved(index);
    }

    /**
     * Same sequence as the Worker overload, keyed on the METHOD row for this method.
     */
    private void destroy(Method method, boolean notifyAdapter){
        int index = indexOf(method);
        remove(method);
        setObjectsToAdapter(nonParentObjects);

        if(notifyAdapter)
            notifyRemoved(index);
    }

    /**
     * Same sequence, keyed on the FUNCTION row for this function.
     */
    private void destroy(Function function, boolean notifyAdapter){
        int index = indexOf(function);
        remove(function);
        setObjectsToAdapter(nonParentObjects);

        if(notifyAdapter)
            notifyRemoved(index);
    }

    /**
     * NSEItem does not override equals, so the row is found and removed by identity. An item not
     * in the list gives index -1.
     */
    private void destroy(NSEItem item, boolean notifyAdapter){
        int index = nonParentObjects.indexOf(item);
        nonParentObjects.remove(item);
        setObjectsToAdapter(nonParentObjects);

        if(notifyAdapter)
            notifyRemoved(index);
    }

    /**
     * Only an index below the list size removes a row; larger values are ignored. The list
     * overload of notifyRemoved pushes the shortened list before reporting the removal.
     */
    private void destroy(int index){

        if(nonParentObjects.size() > index){
            nonParentObjects.remove(index);

            notifyRemoved(nonParentObjects, index);
        }

    }

    /**
     * Removes every row below item and returns how many went, recursing through nested Method and
     * header rows with depth+1. Each visited joint's editor is set closed. Only the outermost
     * call, depth 0, notifies the adapters, with one range removal and a change on item's own row.
     * For example, take a function at row 0 whose open method at row 1 has headers at rows 2 and
     * 3, and a setter at row 4. Collapsing the function removes four rows starting at 1.
     */
    private int removeAllChilds(NSEItem item, int depth){

        int index = 0;
        int disposed = 0;

        if(item.type == NSEItem.Type.FUNCTION){
            _break:
            {

                int i = 0;
                for (Joint joint : item.function.joins) {

                    if (joint.type == Joint.Type.Method) {

                        if(contains(joint.method)){
                            int indexOf = indexOf(joint.method);
                            remove(joint.method);

                            // The removed range starts where the first removed row was. Only the
                            // first removed row sets it, so the later rows are taken to follow it
                            // contiguously.
                            if(disposed == 0){
                                index = indexOf;
                            }

                            disposed++;

                            // The recursion runs after this row is removed, so the rows beneath it
                            // now start at the same index. Only the count it returns is used.
                            disposed += removeAllChilds(new NSEItem(joint.method, joint.getEditor()), depth +1);

                        }
                    } else if (joint.type == Joint.Type.Setter) {

                        if (contains(joint.worker)) {

                            int indexOf = indexOf(joint.worker);
                            remove(joint.worker);

                            if (disposed == 0) {
                                index = indexOf;
                            }

                            disposed++;

                            // A WORKER item matches none of the branches below, so this adds 0.
                            disposed += removeAllChilds(new NSEItem(joint.worker, joint.getEditor()), depth +1);

                        }
                    }

                    // The editor is closed whether or not the joint had a row, so a later
                    // openAllChilds will not expand it.
                    joint.getEditor().open = false;
                    i++;
                }

            }
        }else if(item.type == NSEItem.Type.METHOD){

            // A METHOD row's children are its OnTRUE and OnFALSE header rows. Each header's own
            // joints are removed first, then the header itself, which counts as one row when present.
            index = indexOf(item.method) +1;
            disposed += removeAllChilds(new NSEItem(item.method, true, item.getEditor()), depth +1);
            if(remove(item.method, true))
                disposed++;

            disposed += removeAllChilds(new NSEItem(item.method, false, item.getEditor()), depth +1);
            if(remove(item.method, false))
                disposed++;

        }else if(item.type == NSEItem.Type.OnTRUE){
            _break:
            {

                int i = 0;
                // Same walk as the FUNCTION case, over the true-branch joints of the header's
                // method.
                for (Joint joint : item.ontrue.trueJ) {

                    if (joint.type == Joint.Type.Method) {

                        if (contains(joint.method)) {
                            int indexOf = indexOf(joint.method);
                            remove(joint.method);

                            if (disposed == 0) {
                                index = indexOf;
                            }

                            disposed++;

                            disposed += removeAllChilds(new NSEItem(joint.method, joint.getEditor()), depth +1);

                        }
                    } else if (joint.type == Joint.Type.Setter) {

                        if (contains(joint.worker)) {

                            int indexOf = indexOf(joint.worker);
                            remove(joint.worker);

                            if (disposed == 0) {
                                index = indexOf;
                            }

                            disposed++;

                            disposed += removeAllChilds(new NSEItem(joint.worker, joint.getEditor()), depth +1);

                        }
                    }

                    joint.getEditor().open = false;
                    i++;
                }

            }
        }else if(item.type == NSEItem.Type.OnFALSE){
            _break:
            {

                int i = 0;
                // Same walk, over the false-branch joints.
                for (Joint joint : item.onfalse.falseJ) {

                    if (joint.type == Joint.Type.Method) {

                        if (contains(joint.method)) {
                            int indexOf = indexOf(joint.method);
                            remove(joint.method);

                            if (disposed == 0) {
                                index = indexOf;
                            }

                            disposed++;

                            disposed += removeAllChilds(new NSEItem(joint.method, joint.getEditor()), depth +1);

                        }
                    } else if (joint.type == Joint.Type.Setter) {

                        if (contains(joint.worker)) {

                            int indexOf = indexOf(joint.worker);
                            remove(joint.worker);

                            if (disposed == 0) {
                                index = indexOf;
                            }

                            disposed++;

                            disposed += removeAllChilds(new NSEItem(joint.worker, joint.getEditor()), depth +1);

                        }
                    }

                    joint.getEditor().open = false;
                    i++;
                }

            }
        }

        // Nested calls leave notification to the depth-0 call. Its single range covers the rows
        // removed at every level, and item's own row is redrawn to show its new state.
        if(depth == 0){
            notifyRemoved(nonParentObjects, index, disposed);

            if(nonParentObjects.contains(item)){
                notifyChanged(nonParentObjects.indexOf(item));
            }
        }

        return disposed;

    }

    /**
     * Inserts rows for item's visible children just after its row and returns how many were added.
     * Only the outermost call, depth 0, notifies both adapters with one range insert. An item not
     * in the list starts at index 0. A joint that already has a row gets no second one, and a
     * WORKER item inserts nothing. For example, a function at row 0 with an open method joint and
     * a setter gets the method at row 1, its OnFALSE and OnTRUE headers at 2 and 3, and the setter
     * at 4: four rows starting at 1.
     */
    private int openAllChilds(NSEItem item, int depth){

        int inserted = 0;
        int index = 0;

        if(nonParentObjects.contains(item)) index = nonParentObjects.indexOf(item) +1;

        if(item.type == NSEItem.Type.FUNCTION){

            int i = 0;
            for (Joint joint : item.function.joins){

                if(joint.type == Joint.Type.Method){

                    if(!contains(joint.method)){
                        // The insert position index + inserted advances by every row inserted so
                        // far, including rows under opened nested joints.
                        nonParentObjects.add(index + inserted, new NSEItem(joint.method, joint.getEditor(item.getEditor().depth + 1)));
                        inserted++;
                    }

                }else if(joint.type == Joint.Type.Setter){

                    if(!contains(joint.worker)){
                        nonParentObjects.add(index + inserted, new NSEItem(joint.worker, joint.getEditor(item.getEditor().depth + 1)));
                        inserted++;
                    }

                }

                // For an open Method joint the nested call inserts only its two header rows, and
                // its count moves the next insert position past them. Open Setter joints add
                // nothing.
                if(joint.getEditor().open){

                    if(joint.type == Joint.Type.Method)
                        inserted+=openAllChilds(new NSEItem(joint.method, joint.getEditor(item.getEditor().depth + 1)), depth +1);

                }

                i++;
            }

        }else if(item.type != NSEItem.Type.WORKER){

            if(item.type == NSEItem.Type.METHOD){

                // Recomputed from the METHOD row itself. indexOf gives 0 when the method has no
                // row, which makes this 1.
                index = indexOf(item.method) +1;
                // The OnFALSE header goes directly under the method, with OnTRUE below it. Each
                // header opens and closes on an editor of its own, at the method's depth.
                Editor onFalse = new Editor(), onTrue = new Editor();
                onFalse.depth = onTrue.depth = item.getEditor().depth;
                nonParentObjects.add(index, new NSEItem(item.method, false, onFalse));
                nonParentObjects.add(index +1, new NSEItem(item.method, true, onTrue));
                inserted+=2;

            }else if(item.type == NSEItem.Type.OnTRUE){

                int i = 0;
                // Branch joints get the header's depth plus one, and the header shares its
                // method's depth.
                for (Joint joint : item.ontrue.trueJ){

                    if(joint.type == Joint.Type.Method){

                        if(!contains(joint.method)){
                            nonParentObjects.add(index + inserted, new NSEItem(joint.method, joint.getEditor(item.getEditor().depth + 1)));
                            inserted++;
                        }

                    }else if(joint.type == Joint.Type.Setter){

                        if(!contains(joint.worker)){
                            nonParentObjects.add(index + inserted, new NSEItem(joint.worker, joint.getEditor(item.getEditor().depth + 1)));
                            inserted++;
                        }

                    }

                    if(joint.getEditor().open){

                        if(joint.type == Joint.Type.Method)
                            inserted+=openAllChilds(new NSEItem(joint.method, joint.getEditor(item.getEditor().depth + 1)), depth +1);

                    }

                    i++;
                }

            }else if(item.type == NSEItem.Type.OnFALSE){

                int i = 0;
                for (Joint joint : item.onfalse.falseJ){

                    if(joint.type == Joint.Type.Method){

                        if(!contains(joint.method)){
                            nonParentObjects.add(index + inserted, new NSEItem(joint.method, joint.getEditor(item.getEditor().depth + 1)));
                            inserted++;
                        }

                    }else if(joint.type == Joint.Type.Setter){

                        if(!contains(joint.worker)){
                            nonParentObjects.add(index + inserted, new NSEItem(joint.worker, joint.getEditor(item.getEditor().depth + 1)));
                            inserted++;
                        }

                    }

                    if(joint.getEditor().open){

                        if(joint.type == Joint.Type.Method)
                            inserted+=openAllChilds(new NSEItem(joint.method, joint.getEditor(item.getEditor().depth + 1)), depth +1);

                    }

                    i++;
                }

            }
        }


        // The depth-0 range covers every row inserted by nested calls, because their counts are
        // folded into inserted.
        if(depth == 0) {
            notifyInserted(nonParentObjects, index, inserted);

            if(nonParentObjects.contains(item)){
                notifyChanged(nonParentObjects.indexOf(item));
            }
        }

        return inserted;

    }

    /**
     * These lookups scan the list in order and match a row by its kind and by reference (==) to
     * the element, so their cost grows with the number of rows.
     */
    public boolean contains(Worker worker){
        for(NSEItem item : nonParentObjects)
            if(item.type == NSEItem.Type.WORKER && item.worker == worker) return true;

        return false;

    }

    /**
     * Returns 0 both for the first row and when no WORKER row holds the worker. Callers that must
     * tell absence apart check contains first, as removeAllChilds does.
     */
    public int indexOf(Worker worker){
        int index = 0;
        for(NSEItem item : nonParentObjects)
            if(item.type == NSEItem.Type.WORKER && item.worker == worker) return index;
            else index++;

        return 0;

    }

    /**
     * Returns right after the removal, so the for-each loop never goes on over the changed list,
     * where its iterator would throw ConcurrentModificationException.
     */
    public boolean remove(Worker worker){
        for(NSEItem item : nonParentObjects)
            if(item.type == NSEItem.Type.WORKER && item.worker == worker){
                nonParentObjects.remove(item);
                return true;
            }

        return false;
    }

    public boolean contains(Method method){
        for(NSEItem item : nonParentObjects)
            if(item.type == NSEItem.Type.METHOD && item.method == method) return true;

        return false;

    }

    public int indexOf(Method method){
        int index = 0;
        for(NSEItem item : nonParentObjects)
            if(item.type == NSEItem.Type.METHOD && item.method == method) return index;
            else index++;

        return 0;

    }

    public boolean remove(Method method){
        for(NSEItem item : nonParentObjects)
            if(item.type == NSEItem.Type.METHOD && item.method == method){
                nonParentObjects.remove(item);
                return true;
            }

        return false;
    }

    /**
     * Header lookups: true_false picks OnTRUE rows (true) or OnFALSE rows (false), matched by the
     * method they belong to.
     */
    public boolean contains(Method method, boolean true_false){
        for(NSEItem item : nonParentObjects)
            if(!true_false){
                if(item.type == NSEItem.Type.OnFALSE && item.onfalse == method) return true;
            }else{
                if(item.type == NSEItem.Type.OnTRUE && item.ontrue == method) return true;
            }

        return false;

    }

    public int indexOf(Method method, boolean true_false){
        int index = 0;
        for(NSEItem item : nonParentObjects) {
            if(!true_false){
                if(item.type == NSEItem.Type.OnFALSE && item.onfalse == method) return index;
            }else{
                if(item.type == NSEItem.Type.OnTRUE && item.ontrue == method) return index;
            }
            index++;
        }

        return 0;

    }

    /**
     * Removes at most one header row; removeAllChilds counts a row only when this returns true.
     */
    public boolean remove(Method method, boolean true_false){
        for(NSEItem item : nonParentObjects)
            if(!true_false){
                if(item.type == NSEItem.Type.OnFALSE && item.onfalse == method){
                    nonParentObjects.remove(item);
                    return true;
                }
            }else{
                if(item.type == NSEItem.Type.OnTRUE && item.ontrue == method){
                    nonParentObjects.remove(item);
                    return true;
                }
            }

        return false;
    }

    public boolean contains(Function function){
        for(NSEItem item : nonParentObjects)
            if(item.type == NSEItem.Type.FUNCTION && item.function == function) return true;

        return false;

    }

    public boolean remove(Function function){
        for(NSEItem item : nonParentObjects)
            if(item.type == NSEItem.Type.FUNCTION && item.function == function){
                nonParentObjects.remove(item);
                return true;
            }

        return false;
    }

    /**
     * Same rule as the other indexOf overloads: 0 when no FUNCTION row matches.
     */
    public int indexOf(Function function){
        int index = 0;
        for(NSEItem item : nonParentObjects)
            if(item.type == NSEItem.Type.FUNCTION && item.function == function) return index;
            else index++;

        return 0;

    }

    /**
     * Each notify helper sends the same change to both adapters so their rows stay aligned. The
     * list overloads first hand the list to each adapter, so it matches the positions being
     * reported.
     */
    private void notifyInserted(List<NSEItem> list, int positionStart, int itemCount){
        adapter.setObjects(list, false);
        adapter.notifyItemRangeInserted(positionStart, itemCount);

        radapter.setObjects(list, false);
        radapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    private void notifyRemoved(List<NSEItem> list, int positionStart, int itemCount){

        adapter.setObjects(list, false);
        adapter.notifyItemRangeRemoved(positionStart, itemCount);

        radapter.setObjects(list, false);
        radapter.notifyItemRangeRemoved(positionStart, itemCount);

    }

    private void notifyRemoved(List<NSEItem> list, int index){

        adapter.setObjects(list, false);
        adapter.notifyItemRemoved(index);

        radapter.setObjects(list, false);
        radapter.notifyItemRemoved(index);

    }

    /**
     * Unlike the list overload, this one does not hand over the list; the destroy overloads call
     * setObjectsToAdapter just before it.
     */
    private void notifyRemoved(int index){

        adapter.notifyItemRemoved(index);

        radapter.notifyItemRemoved(index);

    }

    private void notifyChanged(int index){
        adapter.notifyItemChanged(index);

        radapter.notifyItemChanged(index);

    }

    /**
     * Used by refreshObject to redraw an open row together with its visible descendants.
     */
    private void notifyChangedRange(int positionStart, int itemCount){
        adapter.notifyItemRangeChanged(positionStart, itemCount);

        radapter.notifyItemRangeChanged(positionStart, itemCount);

    }

    private void setObjectsToAdapter(List<NSEItem> objects){
        adapter.setObjects(objects, false);

        radapter.setObjects(objects, false);
    }

    /**
     * Used after a batch removal, when no single range describes the changes.
     */
    private void notifyAllAdapter(){
        adapter.notifyDataSetChanged();

        radapter.notifyDataSetChanged();

    }


    /**
     * Clears and drops the row list and both adapters, so nothing from the old view hierarchy
     * carries into the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context = null;

        // Cleared only while the shared slot still holds this fragment's callback, so a callback
        // registered since by another fragment stays in place.
        if(NSEShared.nsefCallbacks == nsefCallbacks)
            NSEShared.nsefCallbacks = null;
        nsefCallbacks = null;

        if(nonParentObjects != null)
            nonParentObjects.clear();
        nonParentObjects = null;

        recyclerView = null;
        right_recycler = null;

        if(adapter != null)
            adapter.destroy();
        adapter = null;
        radapter = null;
    }
}
