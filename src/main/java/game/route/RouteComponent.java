/*
 * Models a route whose points are the child objects of the game object the component is attached
 * to. A static block registers the class under the "Route" type name. createRoute seeds two point
 * children under a given object, at z 0 and z 2. The point accessors read those children back once
 * the component is attached, and the scripting-side component is built lazily on its first
 * request.
 */
package game.route;

import JAVARuntime.Route;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import objects.ObjectUtils;

public class RouteComponent extends Component {

    public JAVARuntime.Component runtimeComponent;

    public static final String TYPE_NAME = "Route";
    public static final Class CLASS = RouteComponent.class;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return RouteComponent.CLASS;
            }

            @Override
            public String getComponentName() {
                return RouteComponent.TYPE_NAME;
            }
        });
    }

    public RouteComponent() {
        super(TYPE_NAME, true);
    }

    /**
     * Adds the points to the given object but doesn't attach the returned component to it; the
     * caller must attach it for getPointCount and getPointPosition to see them.
     */
    public static RouteComponent createRoute(GameObject object) {
        RouteComponent lineComponent = new RouteComponent();

        List<Vector3> lista = new ArrayList<>();
        lista.add(new Vector3(0f, 0f, 0f));
        lista.add(new Vector3(0f, 0f, 2f));

        for (int i = 0; i < lista.size(); i++) {
            GameObject ob = new GameObject("Point", new Transform());
            ObjectUtils.setParent(ob, object);
            ob.transform.setPosition(lista.get(i));
        }

        return lineComponent;
    }

    @Override
    public String getName() {
        return TYPE_NAME;
    }

    public final void onObjectAdded(GameObject gameObject) {
    }

    @Override
    public Component.Type getType() {
        return Component.Type.Route;
    }

    @Override
    public void onAttach(GameObject gameObject, boolean b) {
        super.onAttach(gameObject, b);
        onObjectAdded(gameObject);
    }

    @Override
    public Component clone() {
        // The copy carries no runtime component; a new one is built on its first
        // getRuntimeComponent call.
        return new RouteComponent();
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        this.runtimeComponent = component;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (runtimeComponent == null)
            runtimeComponent = new Route(this);
        return runtimeComponent;
    }

    public static final ThreadLocal<Vector3> VECTOR_CACHE = new ThreadLocal<Vector3>() {
        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };

    /**
     * Returns the same per-thread Vector3 on every call, so a second call on the same thread
     * overwrites the first result; copy it to keep it. Returns null while unattached.
     */
    public Vector3 getPointPosition(int index) {
        if (!isAttached()) return null;
        Vector3 out = VECTOR_CACHE.get();
        GameObject borda = gameObject.getChild(index);
        Vector3 posPonto = borda.getPosition();
        posPonto.copyTo(out);
        return out;
    }

    public int getPointCount() {
        if (!isAttached()) return 0;
        // Counts every child of the attached object, including any not created by createRoute.
        return gameObject.getChildCount();
    }
}
