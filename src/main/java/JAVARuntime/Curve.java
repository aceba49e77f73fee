/*
 * Subclasses the engine's Curve directly, so a script's Curve is the engine object itself and
 * needs no instance field. The inspector handler converts between a Curve and a List variable of
 * Vector2 points, in point order. Restore rebuilds the points into a fresh Curve and calls apply
 * once after all of them are added.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import java.util.ArrayList;
import java.util.List;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

/**
 * A curve over 0..1 as scripts see it: the engine's Curve (evaluate(x) reads it).
 */
@ClassCategory(cat = "Math")
public class Curve extends com.valrerix.engine.Engines.Engine.Curve.Curve {

    public Curve() {
    }

    /**
     * The inspector's entry for Curve (listed in ClassInspectorDic). Saved as a list of Vector2
     * variables, one per point; a null curve saves as an empty list and restores as null.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = Curve.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String className, SerializationContext context) {
                return NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(className));
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new Curve();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                // A curve saved with zero points also restores as null, because its list is empty.
                if (variable.type != Variable.Type.List || variable.list_value == null || variable.list_value.isEmpty()) return null;
                Curve curve = new Curve();
                // clear runs first so that the result holds only the saved points, whatever a new
                // Curve starts with.
                curve.clear();
                for (Variable point : variable.list_value) {
                    // Entries that are null, not of type Vector2, or without a value are skipped;
                    // for example, a list of three entries with one bad entry restores as a
                    // two-point curve.
                    if (point != null && point.type == Variable.Type.Vector2 && point.vector2_value != null) {
                        curve.addPoint(point.vector2_value.x, point.vector2_value.y);
                    }
                }
                curve.apply();
                return curve;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                Curve curve = (Curve) object;
                List<Variable> points = new ArrayList<>();
                // The null check sits in the loop condition, so a null curve runs zero iterations.
                // Each point is named by its index as a string; for example, the third point is
                // named "2".
                for (int i = 0; curve != null && i < curve.pointsCount(); i++) {
                    Vector2 point = curve.pointAt(i);
                    // The x and y values are copied into a new Vector2, so the saved variable does
                    // not hold the curve's own point object.
                    points.add(new Variable(i + "", new Vector2(point.x, point.y)));
                }
                return new Variable(name, points);
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }
}
