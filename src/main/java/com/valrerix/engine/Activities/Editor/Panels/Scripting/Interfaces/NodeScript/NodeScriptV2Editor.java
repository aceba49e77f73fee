/*
 * Reads a NodeScript V2 file from JSON into a NodeScriptV2 object and writes it back through
 * Core.classExporter. While a script is open, it publishes a Controller in the static
 * staticController field. The Controller owns the flat holder list, wraps it in an Adapter and a
 * LinearLayoutManager, and answers the holders' queries: neighbours, visible range, drag state,
 * compile results and line tips. loadFile creates the controller, and unload sets the field back
 * to null.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript;

import JAVARuntime.Point2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Gizmos.MethodCreationGizmo;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.NS2AdapterHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Interfaces.StaticController;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls.NS2EditorUtils;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.SuperClasses.ScriptingInterface;
import com.valrerix.engine.Core.Components.JCompiller.CompilerOutput;
import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ProjectFile.PFile;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import org.ValreRix.NodeScriptV2.NodeScriptV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Scripting page for NodeScript V2 files (.ns, see CreateFilesUtils.ShowNewNS2Popup). The script is
 * kept as JSON; while it is open, staticController gives the node holders and gizmos access to the
 * editor's list, adapter and drag state.
 */
public class NodeScriptV2Editor extends ScriptingInterface {

    /**
     * Static, so it is shared by every instance of this page: the latest loadFile replaces it, and
     * any instance's unload clears it.
     */
    public static StaticController staticController;

    private NodeScriptV2 loadedScript;
    private String openFile;

    @Override
    public void openScript(PFile file, Context context) {
        super.openScript(file, context);
        loadFile(file.path);
    }

    @Override
    public void replaceScript(PFile file, Context context) {
        super.replaceScript(file, context);
        // The old script is written back before the new one takes its place.
        saveScript(context);
        loadFile(file.path);
    }

    @Override
    public void onClose(Context context) {
        // Only a loaded script is saved; unload then clears the fields and the controller before
        // the superclass closes.
        if (hasScript()) {
            saveScript(context);
        }
        unload();
        super.onClose(context);
    }

    @Override
    public void unload() {
        super.unload();
        loadedScript = null;
        openFile = null;
        // Holders that read staticController after this get null.
        staticController = null;
    }

    @Override
    public boolean saveScript(Context context) {
        // The superclass result is ignored; the return value comes only from the JSON export.
        super.saveScript(context);
        try {
            // With nothing loaded, the result is false. An exception while serialising or writing
            // is printed and also gives false.
            if (loadedScript != null) {
                return Core.classExporter.exportJson(openFile, Core.classExporter.getBuilder().toJson(loadedScript), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean hasScript() {
        return loadedScript != null;
    }

    @Override
    public String getOpenFile() {
        return openFile;
    }

    @Override
    public boolean supportFile(PFile file) {
        return FormatDictionaries.formatMatch(file.getPath(), FormatDictionaries.NODESCRIPT);
    }

    public void loadFile(String path) {
        // The early return below skips the assignments, so after a failed parse there is no script
        // and staticController stays null.
        unload();
        NodeScriptV2 script = null;
        try {
            script = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson(path, context), NodeScriptV2.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // An empty file opens as an empty class; an unreadable one is not opened.
        if (script == null) script = new NodeScriptV2();
        // This way the loaded script always has a methods list, even when the JSON omits it.
        if (script.methods == null) script.methods = new ArrayList<>();
        loadedScript = script;
        openFile = path;
        // The controller is created only after the fields are set, and regenerateList then fills
        // the list it shows.
        staticController = new Controller(context, script, path);
        staticController.regenerateList();
    }

    /**
     * The editor state behind staticController: the flat holder list shown by the adapter, the
     * drag state and the view transform.
     */
    private static class Controller implements StaticController {
        private final Context context;
        private final NodeScriptV2 script;
        /**
         * The adapter receives this same list object, so removals here are seen by the adapter;
         * regenerateList refills it in place rather than replacing it.
         */
        private final List<NS2AdapterHolder> holders = new ArrayList<>();
        private final Adapter adapter;
        private final LinearLayoutManager layoutManager;
        private State state = State.Normal;
        private NS2AdapterHolder draggingElement;
        /**
         * Returned by reference, so callers update the position in place.
         */
        private final Point2 touchPosition = new Point2();
        private final Vector2 recyclerMove = new Vector2();
        /**
         * Starts at 1, and nothing in this class changes it.
         */
        private float recyclerZoom = 1f;
        private final String path;
        /**
         * The delete area view; this page shows none, so nothing is deleted by dropping.
         */
        private View deleteNodeView;
        /**
         * Lines the Java made from the script has before the first node line.
         */
        private int headerLineCount;

        Controller(Context context, NodeScriptV2 script, String path) {
            this.context = context;
            this.script = script;
            this.path = path;
            // The adapter is built around holders itself, not around a copy.
            this.adapter = new Adapter(holders, context, LayoutInflater.from(context));
            this.layoutManager = new LinearLayoutManager(context);
        }

        /**
         * Rebuilds the list from the script: the class row, then the gizmo that creates methods.
         */
        @Override
        public void regenerateList() {
            // Clearing in place keeps the list shared with the adapter.
            holders.clear();
            script.setDepth(0);
            holders.add(script);
            // Depth 1 gives the gizmo's row one indentation column below the depth-0 class row.
            holders.add(new MethodCreationGizmo(1, script));
            // Passing the same list recomputes the line-counter width and refreshes every row,
            // with the adapter's retries.
            adapter.setJoints(holders, true);
        }

        @Override
        public List<NS2AdapterHolder> getHolders() {
            return holders;
        }

        @Override
        public Adapter getAdapter() {
            return adapter;
        }

        @Override
        public int firstVisibleElement() {
            return layoutManager.findFirstVisibleItemPosition();
        }

        @Override
        public int lastVisibleElement() {
            return layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public LinearLayoutManager getLayoutManager() {
            return layoutManager;
        }

        @Override
        public int visibleElementsCount() {
            int first = firstVisibleElement();
            // findFirstVisibleItemPosition returns -1 when nothing is laid out, which gives 0
            // here. Otherwise the count is inclusive: first 2 and last 6 give 5.
            if (first < 0) return 0;
            return lastVisibleElement() - first + 1;
        }

        @Override
        public View getDeleteNodeView() {
            return deleteNodeView;
        }

        /**
         * True when the screen point lies on the delete area.
         */
        @Override
        public boolean isOnDelete(int x, int y) {
            if (deleteNodeView == null) return false;
            Rect rect = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is visible, so a hidden
            // area never matches. The point must use the same coordinates as that rect.
            if (!deleteNodeView.getGlobalVisibleRect(rect)) return false;
            return rect.contains(x, y);
        }

        @Override
        public void refreshGizmos() {
            // This rebinds every row, not only the gizmos.
            adapter.notifyDataSetChanged();
        }

        @Override
        public NS2AdapterHolder determineAbove(NS2AdapterHolder base) {
            int i = holders.indexOf(base);
            // indexOf matches by equals; an absent holder (-1) or the first one (0) gives null,
            // and index 3 gives the holder at 2.
            return i > 0 ? holders.get(i - 1) : null;
        }

        @Override
        public NS2AdapterHolder determineBelow(NS2AdapterHolder base) {
            int i = holders.indexOf(base);
            // The last holder and absent holders have nothing below them.
            return i >= 0 && i + 1 < holders.size() ? holders.get(i + 1) : null;
        }

        @Override
        public int getNS2ToJavaHeaderLineCount() {
            return headerLineCount;
        }

        @Override
        public JavaMetaInfo getJMT() {
            // The compiled class of a script is named after its file, as for ThermalFlow scripts.
            String className = path != null ? StringUtils.getFileName(path, true) : null;
            // Without a path or file name there are no compile results, and the adapter then drops
            // click tips and line colouring.
            if (className == null || className.isEmpty()) return null;
            return Core.jCompiler.findClass(className);
        }

        @Override
        public NodeScriptV2 getScript() {
            return script;
        }

        @Override
        public void refreshList() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void refreshElement(NS2AdapterHolder holder) {
            int i = indexOf(holder);
            // A holder that is not in the list causes no notification.
            if (i >= 0) adapter.notifyItemChanged(i);
        }

        @Override
        public int indexOf(NS2AdapterHolder holder) {
            return holders.indexOf(holder);
        }

        @Override
        public void deleteElement(NS2AdapterHolder holder) {
            int i = indexOf(holder);
            if (i >= 0) {
                // Only this holder is removed; holders fixed to it are left in the list.
                holders.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }

        @Override
        public State getState() {
            return state;
        }

        @Override
        public void setState(State state) {
            this.state = state;
        }

        /**
         * Every holder whose fixedTo chain reaches the given one.
         */
        @Override
        public List<NS2AdapterHolder> getFixedsTo(NS2AdapterHolder holder) {
            List<NS2AdapterHolder> list = new ArrayList<>();
            for (NS2AdapterHolder h : holders) {
                if (NS2EditorUtils.isHierarchyFixed(h, holder)) list.add(h);
            }
            return list;
        }

        @Override
        public Point2 getTouchPosition() {
            return touchPosition;
        }

        @Override
        public NS2AdapterHolder getDraggingElement() {
            return draggingElement;
        }

        @Override
        public void setDraggingElementMode(NS2AdapterHolder holder) {
            // Passing null leaves no element dragging, since getDraggingElement then returns null.
            this.draggingElement = holder;
        }

        @Override
        public void clearFocus() {
            // Only an Activity can report its focused view; with any other context this does
            // nothing.
            if (context instanceof Activity) {
                View focused = ((Activity) context).getCurrentFocus();
                if (focused != null) focused.clearFocus();
            }
        }

        @Override
        public float getRecyclerZoom() {
            return recyclerZoom;
        }

        @Override
        public Vector2 getRecyclerMove() {
            return recyclerMove;
        }

        @Override
        public Context getContext() {
            return context;
        }

        /**
         * Shows the compiler messages of the Java line that a node line maps to.
         */
        @Override
        public void showLineTipsForLine(int javaLineNumber, int nodeScriptStartLine, int nodeScriptEndLine) {
            JavaMetaInfo jmt = getJMT();
            // Without compile results, no tip is shown.
            if (jmt == null) return;
            StringBuilder sb = new StringBuilder();
            for (CompilerOutput output : jmt.compilerOutputs) {
                if (output.line == headerLineCount + javaLineNumber) {
                    if (sb.length() > 0) sb.append('\n');
                    sb.append(output.toTipString());
                }
            }
            // Matching messages are shown one per line, and when none match no toast appears.
            if (sb.length() > 0) Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
