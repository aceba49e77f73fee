package editors;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.util.LinkedList;
import java.util.List;

/**
 * Inspector entries the SupremeUI widgets build for their enum settings.
 */
public class InspectorFactory {

    /**
     * A dropdown of the enum's constants, each shown by the listener's label, with value selected.
     * Picking one hands the constant to the listener's set, then calls its refresh.
     */
    public static <E extends Enum<E>> InsEntry createEnum(String label, Class<E> enumClass, E value, final EnumListener<E> listener) {
        final E[] constants = enumClass.getEnumConstants();
        List<String> labels = new LinkedList<>();
        for (E constant : constants) labels.add(listener.getLabel(constant));

        return new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable == null) return;
                if (variable.int_value < 0 || variable.int_value >= constants.length) return;
                listener.set(constants[variable.int_value]);
                listener.refresh();
            }

            @Override
            public Variable get() {
                // The selection is passed once when the entry is built and shown again on rebuild.
                return null;
            }
        }, value != null ? listener.getLabel(value) : null, labels, InsEntry.Type.SLDropdown, label);
    }

    public interface EnumListener<E> {
        void refresh();

        void set(E value);

        String getLabel(E value);
    }
}
