/*
 * Holds a graph's blocks, connections and variables in synchronized lists used from two sides. The
 * editor side keeps one Block per element object in blocks: preUpdate creates and takes down
 * Blocks to match elements, parallelUpdate lays them out and rebuilds the touch lists each frame,
 * and findSlidableArea, getTouchArea and onTouchDown read that layout, all under the blocks lock.
 * The compile side snapshots elements and connections and walks each event's chain through chain,
 * statement and value, naming every result field by the element's index in that snapshot. Both
 * sides share the reflection helpers findClass, findMethod, typeName and literal.
 */
package org.ValreRix.ThermalFlow;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import android.app.AlertDialog;
import android.widget.EditText;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Touch;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;

import org.ValreRix.ThermalFlow.BlockView.SquareBlock.TFBlockRender;
import org.ValreRix.ThermalFlow.BlockView.Text.TFTextRender;
import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.Connections.Connection;
import org.ValreRix.ThermalFlow.Connections.Types.InFlowPoint;
import org.ValreRix.ThermalFlow.Connections.Types.InObjectPoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutFlowPoint;
import org.ValreRix.ThermalFlow.Connections.Types.OutObjectPoint;
import org.ValreRix.ThermalFlow.Elements.EndPoints.BranchElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.ConstructorCallElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.EventElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.GetExternalVariableElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.GetVariableElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.LoopElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.MethodCallElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.SetVariableElement;
import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Elements.Utils.Argument;
import org.ValreRix.ThermalFlow.Rect.MidEntryRect;
import org.ValreRix.ThermalFlow.Variable.ThermalFlowVariable;

/**
 * A ThermalFlow graph (.tflow file): its blocks, the connections between their points and its
 * variables. The editor saves it as JSON (serialize/deserialize); the compiler turns it into the
 * Java source of a component class named after the file (toJava), where each EventElement becomes
 * the component's method of that name running the chain joined to it.
 */
public class ThermalFlowScript {
    /**
     * Element types are saved as simple names and reloaded by prefixing this package, so only
     * element classes in this package can be read back.
     */
    private static final String ELEMENTS_PACKAGE = "org.ValreRix.ThermalFlow.Elements.EndPoints.";

    /**
     * Collections.synchronizedList locks single calls only; every loop over these lists below
     * holds the list's own lock or iterates a copy taken under it.
     */
    public final List<FlowElement> elements = Collections.synchronizedList(new ArrayList<>());
    public final List<Connection> connections = Collections.synchronizedList(new ArrayList<>());
    public final List<ThermalFlowVariable> variables = Collections.synchronizedList(new ArrayList<>());

    public void addElement(FlowElement flowElement) {
        elements.add(flowElement);
    }

    /**
     * Joins the output point a to the input point b.
     */
    public Connection connect(OHString a, OHString b) {
        // No check for duplicates or existing links: joining the same pair twice adds two
        // Connections, and findConnectionHasB then returns the first one.
        Connection connection = new Connection(a, b);
        connections.add(connection);
        return connection;
    }

    /**
     * The connection that goes into the point b, or null.
     */
    public Connection findConnectionHasB(OHString b) {
        // Returns the first match in list order, so when several connections enter one point,
        // value uses the one that comes first in the list.
        synchronized (connections) {
            for (Connection connection : connections) {
                if (connection.b != null && connection.b.equals(b)) return connection;
            }
        }
        return null;
    }

    /**
     * The connection that goes into or out of the point, or null.
     */
    public Connection findConnectionHasB(ConnectablePoint b) {
        return findConnectionHasB(b.getGuid());
    }

    /**
     * Matches either end by the point's guid and returns the first such connection in list order.
     */
    public Connection findConnectionInAnyDirection(ConnectablePoint point) {
        synchronized (connections) {
            for (Connection connection : connections) {
                if (point.compareGUID(connection.a) || point.compareGUID(connection.b)) return connection;
            }
        }
        return null;
    }

    // ===========================================================================
    // Editor: each block is drawn as a bar with its title and one row per point,
    // flow and value inputs at the left, outputs at the right.
    // ===========================================================================

    private static final int BLOCK_W = 160, ROW_H = 20, TOPBAR = 20, BOTTOMBAR = 6;

    /**
     * Null until setEditorListener; preUpdate and parallelUpdate do nothing while it is null.
     */
    private transient EditorListener editorListener;
    /**
     * Keyed by the element object itself; no shown element class overrides equals or hashCode, so
     * two elements with equal data still get separate blocks.
     */
    private final Map<FlowElement, Block> blocks = new HashMap<>();
    /**
     * Parallel lists: touchAreas.get(i) is the tap region of touchArguments.get(i); both are
     * rebuilt together in parallelUpdate and read by index under the blocks lock.
     */
    private final List<Argument> touchArguments = new ArrayList<>();
    private final List<MidEntryRect> touchAreas = new ArrayList<>();

    public void setEditorListener(EditorListener editorListener) {
        this.editorListener = editorListener;
    }

    public void start() {
        // Builds the blocks for the loaded elements at once, so their points exist before the
        // first frame.
        preUpdate();
    }

    /**
     * Makes a block for each element added since the last frame and takes down the blocks of
     * removed elements.
     */
    public void preUpdate() {
        if (editorListener == null) return;
        synchronized (blocks) {
            List<FlowElement> all;
            synchronized (elements) {
                // Works on a copy so the elements lock is held only while copying, not while
                // Blocks are built and register points with the editor.
                all = new ArrayList<>(elements);
            }
            for (FlowElement element : all) {
                // A Block is built once per element object: later edits to its arguments or method
                // do not change its points until the element object is replaced.
                if (!blocks.containsKey(element)) blocks.put(element, new Block(element, editorListener));
            }
            // Iterates a copy of the keys because removing from the map while iterating its key
            // set would throw ConcurrentModificationException.
            for (FlowElement element : new ArrayList<>(blocks.keySet())) {
                // remove returns the Block, whose destroy unregisters its render, title and points
                // from the editor.
                if (!all.contains(element)) blocks.remove(element).destroy(editorListener);
            }
        }
        synchronized (connections) {
            // Every connection, including ones added or loaded since the last frame, gets the
            // current listener here.
            for (Connection connection : connections) connection.editorListener = editorListener;
        }
    }

    public void update(Context context) {
    }

    /**
     * Lays each block out at its element's position; the rows of arguments with a typed value
     * become touch areas.
     */
    public void parallelUpdate(Context context) {
        if (editorListener == null) return;
        synchronized (blocks) {
            // Cleared and refilled in one hold of the blocks lock, so a reader never sees a
            // half-built list, but an index from an earlier frame may now point at a different
            // argument.
            touchArguments.clear();
            touchAreas.clear();
            for (Block block : blocks.values()) block.layout(editorListener, touchArguments, touchAreas);
        }
    }

    public void posUpdate(Context context) {
    }

    /**
     * The element whose title bar holds the point, so the block slides with the finger.
     */
    public FlowElement findSlidableArea(float x, float y) {
        synchronized (blocks) {
            // HashMap order is unspecified, so where title bars overlap, which block slides is not
            // fixed by drawing order.
            for (Block block : blocks.values()) {
                // Blocks are drawn with y up from position, so the title bar is the band TOPBAR
                // high just below top. Example: position (100, 50) with three rows gives height 20
                // + 6 + 60 = 86, top 136, and a slide area of x 100 to 260, y 116 to 136.
                float top = block.element.position.y + block.height();
                if (x >= block.element.position.x && x <= block.element.position.x + BLOCK_W && y <= top && y >= top - TOPBAR) {
                    return block.element;
                }
            }
        }
        return null;
    }

    public int getTouchAreasCount() {
        synchronized (blocks) {
            return touchAreas.size();
        }
    }

    public void getTouchArea(int index, MidEntryRect out) {
        synchronized (blocks) {
            // Copies into out; index must be below getTouchAreasCount, or get throws
            // IndexOutOfBoundsException.
            out.set(touchAreas.get(index));
        }
    }

    /**
     * A touch on an argument's row asks for its value.
     */
    public boolean onTouchDown(Touch touch, Vector2 touchWorldPos, int index) {
        final Argument argument;
        synchronized (blocks) {
            // An index from a stale frame that is now out of range is ignored, and false reports
            // the touch as not taken.
            if (index < 0 || index >= touchArguments.size()) return false;
            argument = touchArguments.get(index);
        }
        // Read once into a final local so the Runnable, which runs later on another thread, uses
        // this listener.
        final EditorListener listener = editorListener;
        // Android views and dialogs must be created on the UI thread, so building the dialog is
        // posted there.
        listener.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText input = new EditText(listener.getContext());
                // Starts from the current text; OK writes into the element's own Argument object,
                // which Block holds by reference, so serialize and toJava see the new value.
                // Dismissing without OK leaves the value as it was.
                input.setText(argument.value.toString());
                new AlertDialog.Builder(listener.getContext())
                        .setTitle(argument.classType.toString())
                        .setView(input)
                        .setPositiveButton("OK", (dialog, which) -> argument.value.set(input.getText().toString()))
                        .show();
            }
        });
        return true;
    }

    /**
     * The drawing of one element: the bar, its title and its points, registered with the editor.
     */
    private static class Block {
        final FlowElement element;
        final TFBlockRender render = new TFBlockRender();
        final TFTextRender title = new TFTextRender();
        /**
         * Order matters: inputs hold the flow input (all but events), then the call target (method
         * calls only), then one point per argument, so arguments are always the last
         * arguments.size() inputs; layout relies on this to match rows to arguments.
         */
        final List<ConnectablePoint> inputs = new ArrayList<>();
        /**
         * Outputs stack down the right edge in this order: outFlow first, then falseFlow or body
         * where present, then any value output.
         */
        final List<ConnectablePoint> outputs = new ArrayList<>();
        final List<Argument> arguments = new ArrayList<>();

        Block(FlowElement element, EditorListener listener) {
            this.element = element;
            Vector2 left = new Vector2(-1, 0), right = new Vector2(1, 0);
            // Events begin chains, so they get no flow input.
            if (!(element instanceof EventElement)) inputs.add(new InFlowPoint(element.inFlow, listener, left, element));
            outputs.add(new OutFlowPoint(element.outFlow, listener, right, element));
            // Default title is the class name minus Element, so BranchElement shows as Branch; the
            // branches below replace it for named kinds.
            String name = element.getClass().getSimpleName().replace("Element", "");
            if (element instanceof EventElement) {
                name = ((EventElement) element).name.toString();
            } else if (element instanceof MethodCallElement) {
                MethodCallElement call = (MethodCallElement) element;
                name = call.getMethodName().toString();
                // The target accepts any object; when left unconnected, a call to a method that is
                // not static goes to the component itself.
                inputs.add(new InObjectPoint(call.target, listener, left, Object.class, Object.class.getName(), element));
                arguments.addAll(call.getArgumentList());
                Method method = findMethod(call);
                // The value output exists only when reflection finds the method and it returns
                // something; a method that cannot be resolved shows no result point.
                if (method != null && method.getReturnType() != void.class) outputs.add(result(call.result, method.getReturnType(), listener, element));
            } else if (element instanceof ConstructorCallElement) {
                ConstructorCallElement call = (ConstructorCallElement) element;
                name = "new " + call.getClassName();
                arguments.addAll(call.getArgumentList());
                // A class findClass cannot load still gets a result point, typed Object by result.
                outputs.add(result(call.result, findClass(call.getClassName().toString()), listener, element));
            } else if (element instanceof GetVariableElement) {
                name = ((GetVariableElement) element).variableName.toString();
                // Variable types are not looked up here, so the output is typed Object.
                outputs.add(result(((GetVariableElement) element).result, Object.class, listener, element));
            } else if (element instanceof GetExternalVariableElement) {
                name = ((GetExternalVariableElement) element).fieldName.toString();
                outputs.add(result(((GetExternalVariableElement) element).result, Object.class, listener, element));
            } else if (element instanceof SetVariableElement) {
                name = "set " + ((SetVariableElement) element).variableName;
                arguments.add(((SetVariableElement) element).value);
            } else if (element instanceof BranchElement) {
                arguments.add(((BranchElement) element).condition);
                // The second flow output, below outFlow, carries the false path.
                outputs.add(new OutFlowPoint(((BranchElement) element).falseFlow, listener, right, element));
            } else if (element instanceof LoopElement) {
                arguments.add(((LoopElement) element).from);
                arguments.add(((LoopElement) element).to);
                outputs.add(new OutFlowPoint(((LoopElement) element).body, listener, right, element));
                // The index output is typed int, matching the int field toJava declares for a
                // loop.
                outputs.add(result(((LoopElement) element).index, int.class, listener, element));
            }
            for (Argument argument : arguments) {
                Class<?> cls = findClass(argument.classType.toString());
                // A type name that does not load makes the point accept any object.
                if (cls == null) cls = Object.class;
                inputs.add(new InObjectPoint(argument.guid, listener, left, cls, cls.getName(), element));
            }
            render.start(listener);
            title.start(listener);
            title.setText(name);
            // Registered so the editor can find them by guid or position; destroy removes these
            // same objects.
            for (ConnectablePoint point : inputs) listener.addConnectablePoint(point);
            for (ConnectablePoint point : outputs) listener.addConnectablePoint(point);
        }

        private static ConnectablePoint result(OHString guid, Class<?> cls, EditorListener listener, FlowElement element) {
            if (cls == null) cls = Object.class;
            return new OutObjectPoint(guid, listener, new Vector2(1, 0), cls, cls.getName(), element);
        }

        int height() {
            // At least one row, then as many as the taller side. Example: a method call with two
            // arguments has four inputs (flow, target, two arguments) and two outputs, so height
            // is 20 + 6 + 4 * 20 = 106.
            return TOPBAR + BOTTOMBAR + ROW_H * Math.max(1, Math.max(inputs.size(), outputs.size()));
        }

        void layout(EditorListener listener, List<Argument> touchArguments, List<MidEntryRect> touchAreas) {
            float x = element.position.x, y = element.position.y;
            int h = height();
            render.setX(x);
            render.setY(y);
            render.setW(BLOCK_W);
            render.setH(h);
            render.setTopbar(TOPBAR);
            render.setBottombar(BOTTOMBAR);
            render.parallelUpdate(1, listener);
            title.setX(x + 4);
            title.setY(y + h);
            title.parallelUpdate(listener);
            // Rows start just under the title bar and go down; row i's bottom is rowsTop - (i + 1)
            // * ROW_H. For height 106 at y 0, rowsTop is 86, so input 0 sits at 66 and input 3 at
            // 6, just above the bottom bar.
            float rowsTop = y + h - TOPBAR;
            for (int i = 0; i < inputs.size(); i++) {
                place(inputs.get(i), x, rowsTop - (i + 1) * ROW_H);
                // Maps the row to its argument, since the first inputs.size() - arguments.size()
                // rows are flow and target points. With four inputs and two arguments, rows 2 and
                // 3 give arguments 0 and 1, while rows 0 and 1 give negatives and are skipped.
                int argument = i - (inputs.size() - arguments.size());
                if (argument >= 0) {
                    MidEntryRect area = new MidEntryRect();
                    area.set(inputs.get(i).getRect());
                    // The tap area sits beside the point, from one row width right of the block's
                    // left edge to half the block width: x + 20 to x + 80.
                    area.x += ROW_H;
                    area.w = BLOCK_W / 2 - ROW_H;
                    touchArguments.add(arguments.get(argument));
                    touchAreas.add(area);
                }
            }
            for (int i = 0; i < outputs.size(); i++) {
                // Outputs sit flush with the right edge, from x + 140 to x + 160.
                place(outputs.get(i), x + BLOCK_W - ROW_H, rowsTop - (i + 1) * ROW_H);
            }
        }

        private static void place(ConnectablePoint point, float x, float y) {
            point.setX(x);
            point.setY(y);
            point.setW(ROW_H);
            point.setH(ROW_H);
        }

        void destroy(EditorListener listener) {
            render.destroy(listener);
            title.destroy(listener);
            for (ConnectablePoint point : inputs) listener.removeConnectablePoint(point);
            for (ConnectablePoint point : outputs) listener.removeConnectablePoint(point);
        }
    }

    /**
     * Built anew on each call; the serializer and deserializer are registered as a pair so reading
     * accepts exactly the string form that writing produces for every OHString field, guids and
     * names alike.
     */
    private static Gson gson() {
        // OHStrings are written as plain JSON strings.
        return new GsonBuilder()
                .registerTypeAdapter(OHString.class, (JsonSerializer<OHString>) (src, type, ctx) -> new JsonPrimitive(src.toString()))
                .registerTypeAdapter(OHString.class, (JsonDeserializer<OHString>) (json, type, ctx) -> new OHString(json.getAsString()))
                .create();
    }

    /**
     * Each element is stored with its class name, so the blocks come back as the same types.
     */
    public String serialize(Context context) {
        Gson gson = gson();
        JsonObject root = new JsonObject();
        JsonArray elementsJson = new JsonArray();
        synchronized (elements) {
            for (FlowElement element : elements) {
                JsonObject entry = new JsonObject();
                // The simple name only; deserialize prefixes ELEMENTS_PACKAGE, so an element class
                // outside that package would save but not load.
                entry.addProperty("type", element.getClass().getSimpleName());
                // Gson writes the subclass fields together with the inherited guid, position,
                // inFlow and outFlow, so every point guid survives a save.
                entry.add("data", gson.toJsonTree(element));
                elementsJson.add(entry);
            }
        }
        root.add("elements", elementsJson);
        synchronized (connections) {
            root.add("connections", gson.toJsonTree(connections));
        }
        synchronized (variables) {
            root.add("variables", gson.toJsonTree(variables));
        }
        return gson.toJson(root);
    }

    /**
     * A new file is created empty and opens as an empty graph; text that is no graph gives null.
     */
    public static ThermalFlowScript deserialize(String json, Context context) {
        ThermalFlowScript script = new ThermalFlowScript();
        // A null, empty or whitespace-only text is a new file and yields an empty graph, not null.
        if (json == null || json.trim().isEmpty()) return script;
        try {
            Gson gson = gson();
            // Text that is not a JSON object throws here and, like any failure below, makes the
            // whole load return null; nothing is loaded partially.
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            if (root.has("elements")) {
                for (JsonElement entry : root.getAsJsonArray("elements")) {
                    JsonObject object = entry.getAsJsonObject();
                    // A type name with no class in ELEMENTS_PACKAGE throws ClassNotFoundException
                    // and rejects the file.
                    Class<?> type = Class.forName(ELEMENTS_PACKAGE + object.get("type").getAsString());
                    // Gson fills the stored fields into a new instance; a field missing from the
                    // JSON keeps what the class's own initializer gave it.
                    script.elements.add((FlowElement) gson.fromJson(object.get("data"), type));
                }
            }
            if (root.has("connections")) {
                for (JsonElement entry : root.getAsJsonArray("connections")) {
                    script.connections.add(gson.fromJson(entry, Connection.class));
                }
            }
            if (root.has("variables")) {
                for (JsonElement entry : root.getAsJsonArray("variables")) {
                    script.variables.add(gson.fromJson(entry, ThermalFlowVariable.class));
                }
            }
            return script;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null for a broken file; javaSource turns that into an IOException for
            // the compiler.
            return null;
        }
    }

    // ===========================================================================
    // Java source
    // ===========================================================================

    /**
     * The saved graph file as a Java source for the compiler: its class is named after the file,
     * and errors point at the file.
     */
    public static JavaFileObject javaSource(final File file, final String className) {
        // The file's URI names the source, so compiler diagnostics refer to the .tflow file rather
        // than to generated text.
        return new SimpleJavaFileObject(file.toURI(), JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) throws IOException {
                // The graph is read and translated each time the compiler asks for the content, so
                // the source follows the file as saved at that moment.
                ThermalFlowScript script = deserialize(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"), null);
                if (script == null) throw new IOException("Not a ThermalFlow graph: " + file);
                return script.toJava(className);
            }

            @Override
            public boolean isNameCompatible(String simpleName, JavaFileObject.Kind kind) {
                // The compiler asks this to check that a public class fits its file; answering
                // true for className lets the generated public class live in a file with a
                // different name.
                return kind == JavaFileObject.Kind.SOURCE && simpleName.equals(className);
            }
        };
    }

    /**
     * The Java source of the component class className: one field per variable and per block
     * result, one method per event. An exception thrown inside an event's chain reaches the
     * engine as a ThermalFlowError naming the script and the event.
     */
    public String toJava(String className) {
        StringBuilder fields = new StringBuilder();
        StringBuilder methods = new StringBuilder();

        synchronized (variables) {
            for (ThermalFlowVariable variable : variables) {
                // Each variable becomes a public field with its typed value as initializer; for
                // example type float, name speed, value 2.5 gives public float speed = 2.5f;.
                String type = typeName(variable.classType.toString());
                fields.append("    public ").append(type).append(' ').append(variable.name)
                        .append(" = ").append(literal(variable.classType.toString(), variable.value.toString())).append(";\n");
            }
        }

        List<FlowElement> all;
        synchronized (elements) {
            // One snapshot serves every step below, because the result field of element i is named
            // r plus i, and statement and value must agree on those indexes.
            all = new ArrayList<>(elements);
        }
        for (int i = 0; i < all.size(); i++) {
            String type = resultType(all.get(i));
            // Example: a constructor block for java.lang.StringBuilder at index 3 gives private
            // java.lang.StringBuilder r3;. Elements with no result type get no field.
            if (type != null) fields.append("    private ").append(type).append(" r").append(i).append(";\n");
        }

        List<String> events = new ArrayList<>();
        for (FlowElement element : all) {
            // Event names are collected once each, in order of first appearance, so two
            // EventElements for the same event share one method.
            if (element instanceof EventElement && !events.contains(((EventElement) element).name.toString())) {
                events.add(((EventElement) element).name.toString());
            }
        }
        for (String event : events) {
            StringBuilder body = new StringBuilder();
            for (FlowElement element : all) {
                if (element instanceof EventElement && ((EventElement) element).name.equals(event)) {
                    // Each matching event block's chain is appended in element order, each
                    // starting with an empty path.
                    chain(element.outFlow, all, body, "            ", new ArrayList<>());
                }
            }
            // An exception that is already a ThermalFlowError passes through unchanged and keeps
            // its own location; any other is wrapped with its message, String.valueOf turning a
            // null message into the text null, and with className.event as the location.
            methods.append("\n    public void ").append(event).append("() {\n")
                    .append("        try {\n").append(body)
                    .append("        } catch (JAVARuntime.ThermalFlowError e) {\n")
                    .append("            throw e;\n")
                    .append("        } catch (Exception e) {\n")
                    .append("            throw new JAVARuntime.ThermalFlowError(String.valueOf(e.getMessage()), \"")
                    .append(className).append('.').append(event).append("\", e);\n")
                    .append("        }\n")
                    .append("    }\n");
        }

        // No package declaration is written, so the class lands in the unnamed package and is
        // referred to by its bare name.
        return "public class " + className + " extends JAVARuntime.Component {\n" + fields + methods + "}\n";
    }

    /**
     * Writes the statements of the blocks joined to the flow output out, in connection order. A
     * block already on the path is not entered again, so a loop in the graph ends there.
     */
    private void chain(OHString out, List<FlowElement> all, StringBuilder code, String indent, List<FlowElement> path) {
        List<Connection> links;
        synchronized (connections) {
            // A copy of the connections, so the lock is not held while recursing through
            // statement.
            links = new ArrayList<>(connections);
        }
        for (Connection connection : links) {
            // Only links leaving the given output count; a flow output joined to several blocks
            // writes their statements one after another, in list order.
            if (connection.a == null || !connection.a.equals(out)) continue;
            for (int i = 0; i < all.size(); i++) {
                FlowElement element = all.get(i);
                // Skips events, blocks whose flow input is not this link's end, and blocks already
                // on this path; without the path check a cycle such as A to B to A would recurse
                // forever.
                if (element instanceof EventElement || !element.inFlow.equals(connection.b) || path.contains(element)) continue;
                // Each step gets its own copy of the path, so a block reached along two separate
                // routes is written once on each route, but never twice on one.
                List<FlowElement> next = new ArrayList<>(path);
                next.add(element);
                statement(element, i, all, code, indent, next);
            }
        }
    }

    private void statement(FlowElement element, int i, List<FlowElement> all, StringBuilder code, String indent, List<FlowElement> path) {
        if (element instanceof MethodCallElement) {
            MethodCallElement call = (MethodCallElement) element;
            Method method = findMethod(call);
            String receiver;
            // A static method is called on its class name, even when a target is connected.
            if (method != null && Modifier.isStatic(method.getModifiers())) {
                receiver = typeName(call.getClassName().toString());
            } else {
                // Not static: the connected object, else the script's own component.
                receiver = value(call.target, null, all);
            }
            code.append(indent);
            // The return value is stored only when there is a result field; an unresolved method
            // still gets one of type Object.
            if (resultType(call) != null) code.append('r').append(i).append(" = ");
            code.append(receiver).append('.').append(call.getMethodName()).append('(').append(arguments(call.getArgumentList(), all)).append(");\n");
        } else if (element instanceof ConstructorCallElement) {
            ConstructorCallElement call = (ConstructorCallElement) element;
            code.append(indent).append('r').append(i).append(" = new ").append(typeName(call.getClassName().toString()))
                    .append('(').append(arguments(call.getArgumentList(), all)).append(");\n");
        } else if (element instanceof SetVariableElement) {
            SetVariableElement set = (SetVariableElement) element;
            // The right-hand side is whatever feeds the value point, else its typed text as a
            // literal.
            code.append(indent).append(set.variableName).append(" = ").append(value(set.value.guid, set.value, all)).append(";\n");
        } else if (element instanceof BranchElement) {
            BranchElement branch = (BranchElement) element;
            code.append(indent).append("if (").append(value(branch.condition.guid, branch.condition, all)).append(") {\n");
            // The true and false chains are written inside the braces with the same path, so a
            // block on the path above is not re-entered in either branch.
            chain(branch.outFlow, all, code, indent + "    ", path);
            code.append(indent).append("} else {\n");
            chain(branch.falseFlow, all, code, indent + "    ", path);
            code.append(indent).append("}\n");
            // Returns here because outFlow is the true path already written above; falling through
            // to the last line would write it again after the if.
            return;
        } else if (element instanceof LoopElement) {
            LoopElement loop = (LoopElement) element;
            String index = "r" + i;
            // The loop counter is the block's own int field, so a connected index output reads it
            // inside the body. Example: block 4 from 0 to 5 gives for (r4 = 0; r4 < 5; r4++) {.
            code.append(indent).append("for (").append(index).append(" = ").append(value(loop.from.guid, loop.from, all)).append("; ")
                    .append(index).append(" < ").append(value(loop.to.guid, loop.to, all)).append("; ").append(index).append("++) {\n");
            chain(loop.body, all, code, indent + "    ", path);
            code.append(indent).append("}\n");
        }
        // After the block's own statement, execution continues with whatever is joined to its
        // outFlow, at the same indent.
        chain(element.outFlow, all, code, indent, path);
    }

    private String arguments(List<Argument> arguments, List<FlowElement> all) {
        StringBuilder out = new StringBuilder();
        List<Argument> sorted = new ArrayList<>(arguments);
        // Java order comes from idx, not list position; List.sort is stable, so equal idx keep
        // their list order.
        sorted.sort((x, y) -> Integer.compare(x.idx, y.idx));
        for (Argument argument : sorted) {
            if (out.length() > 0) out.append(", ");
            out.append(value(argument.guid, argument, all));
        }
        return out.toString();
    }

    /**
     * The expression for the input point in: the block output joined to it, else the argument's
     * typed value; an unjoined call target (argument null) is the script's component.
     */
    private String value(OHString in, Argument argument, List<FlowElement> all) {
        // Uses the first connection into the point, found by its guid.
        Connection connection = findConnectionHasB(in);
        if (connection != null) {
            for (int i = 0; i < all.size(); i++) {
                FlowElement element = all.get(i);
                // Blocks with a result field are read from r plus their index, the same scheme as
                // toJava's field declarations.
                if (element instanceof MethodCallElement && ((MethodCallElement) element).result.equals(connection.a)
                        || element instanceof ConstructorCallElement && ((ConstructorCallElement) element).result.equals(connection.a)
                        || element instanceof LoopElement && ((LoopElement) element).index.equals(connection.a)) {
                    return "r" + i;
                } else if (element instanceof GetVariableElement && ((GetVariableElement) element).result.equals(connection.a)) {
                    // Script variables are fields of the generated class, read through this.
                    return "this." + ((GetVariableElement) element).variableName;
                } else if (element instanceof GetExternalVariableElement && ((GetExternalVariableElement) element).result.equals(connection.a)) {
                    GetExternalVariableElement get = (GetExternalVariableElement) element;
                    // A static field access, with the class written in source form by typeName.
                    return typeName(get.className.toString()) + "." + get.fieldName;
                }
            }
        }
        // Reached when nothing is connected or the joined output belongs to no block in the
        // snapshot; the typed value is used then, and a call target, passed with no argument,
        // becomes this.
        if (argument == null) return "this";
        return literal(argument.classType.toString(), argument.value.toString());
    }

    /**
     * The field type holding a block's result, or null when the block gives none.
     */
    private static String resultType(FlowElement element) {
        if (element instanceof MethodCallElement) {
            Method method = findMethod((MethodCallElement) element);
            // An unresolved method still gets an Object field, so statement still assigns its call
            // to r plus its index.
            if (method == null) return "Object";
            if (method.getReturnType() == void.class) return null;
            // Canonical name, so nested return types use dots and arrays print as Type[].
            return method.getReturnType().getCanonicalName();
        } else if (element instanceof ConstructorCallElement) {
            return typeName(((ConstructorCallElement) element).getClassName().toString());
        } else if (element instanceof LoopElement) {
            return "int";
        }
        return null;
    }

    /**
     * The public method called by the block: same name and the same parameter types as its
     * arguments.
     */
    private static Method findMethod(MethodCallElement call) {
        Class<?> cls = findClass(call.getClassName().toString());
        if (cls == null) return null;
        List<Argument> arguments = new ArrayList<>(call.getArgumentList());
        // Parameter i is compared with the argument of the i-th lowest idx, the same order
        // arguments writes them in.
        arguments.sort((x, y) -> Integer.compare(x.idx, y.idx));
        // getMethods lists public methods, inherited ones included; the first exact match in its
        // unspecified order wins.
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(call.getMethodName().toString())) continue;
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != arguments.size()) continue;
            boolean same = true;
            for (int i = 0; i < parameters.length; i++) {
                // Exact binary names only, with no widening or boxing: an argument typed int does
                // not match a long or Integer parameter. Nested and array types use binary form,
                // such as java.util.Map$Entry or [I.
                if (!parameters[i].getName().equals(arguments.get(i).classType.toString())) same = false;
            }
            if (same) return method;
        }
        return null;
    }

    private static Class<?> findClass(String name) {
        // Primitive names are mapped by hand because Class.forName does not load primitive types.
        switch (name) {
            case "boolean": return boolean.class;
            case "byte": return byte.class;
            case "char": return char.class;
            case "short": return short.class;
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
        }
        try {
            // initialize is false, so looking a type up runs no static initializer; a name this
            // class loader cannot load, void included, gives null.
            return Class.forName(name, false, ThermalFlowScript.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * The source name of a binary class name (nested classes use a dot); a project class that is
     * not loaded keeps its name.
     */
    private static String typeName(String binaryName) {
        Class<?> cls = findClass(binaryName);
        // getCanonicalName is null for anonymous and local classes, which then fall back to the
        // name with dollar signs replaced. Example: java.util.Map$Entry becomes
        // java.util.Map.Entry.
        if (cls != null && cls.getCanonicalName() != null) return cls.getCanonicalName();
        return binaryName.replace('$', '.');
    }

    /**
     * A typed value as Java source: strings and chars quoted, numbers with their suffix, an empty
     * number 0, an empty boolean false; for other types the text is the expression, empty null.
     */
    private static String literal(String type, String value) {
        switch (type) {
            case "java.lang.String":
                // Backslashes are escaped before quotes and newlines so the backslashes those add
                // are not doubled. Example: typed text say "hi" becomes "say \"hi\"".
                return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
            case "char":
                if (value.isEmpty()) return "'\\0'";
                // Only the first character is used; a single quote or backslash gets escaped, so a
                // typed ' becomes '\''.
                char c = value.charAt(0);
                return c == '\'' || c == '\\' ? "'\\" + c + "'" : "'" + c + "'";
            case "boolean":
                return value.isEmpty() ? "false" : value;
            case "int":
                return value.isEmpty() ? "0" : value;
            case "byte":
            case "short":
                // The cast keeps the literal typed as byte or short where an int literal would not
                // fit, such as a method argument: value 5 gives (byte) 5.
                return "(" + type + ") " + (value.isEmpty() ? "0" : value);
            case "long":
                // Suffixes give the literal its type: 7 becomes 7L, 1.5 becomes 1.5f or 1.5d, and
                // empty text becomes 0 with the suffix.
                return (value.isEmpty() ? "0" : value) + "L";
            case "float":
                return (value.isEmpty() ? "0" : value) + "f";
            case "double":
                return (value.isEmpty() ? "0" : value) + "d";
            default:
                // Any other type pastes the typed text in as an expression, so an object argument
                // can be written as Java code; empty text gives null.
                return value.isEmpty() ? "null" : value;
        }
    }
}
