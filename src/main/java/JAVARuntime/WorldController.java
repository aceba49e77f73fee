package JAVARuntime;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.World;

import java.util.ArrayList;
import java.util.List;

/**
 * Script-facing access to the loaded world.
 */
@ClassCategory(cat = "World")
public class WorldController {

    /**
     * The script wrappers of every component named componentName (its serialized name, e.g.
     * "Camera") on every object of the loaded world, children included; empty when no world is
     * loaded.
     */
    @MethodArgs("componentName")
    public static ArrayList<Component> listAllComponents(String componentName) {
        ArrayList<Component> result = new ArrayList<>();
        World world = com.valrerix.engine.Engines.Engine.World.WorldController.loadedWorld;
        if (world != null) {
            collect(world.getObjects(), componentName, result);
        }
        return result;
    }

    private static void collect(List<GameObject> objects, String componentName, List<Component> result) {
        for (int i = 0; i < objects.size(); i++) {
            GameObject object = objects.get(i);
            List<com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component> components = object.getComponentsEngine().getComponentsList();
            for (int c = 0; c < components.size(); c++) {
                com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component component = components.get(c);
                if (component != null && componentName.equals(component.getSerializedName())) {
                    Component runtime = component.toJAVARuntime();
                    if (runtime != null) result.add(runtime);
                }
            }
            collect(object.getChildren(), componentName, result);
        }
    }
}
