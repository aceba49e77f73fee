/*
 * Wraps an engine-side DirectionalDoor as a script-facing component, links the two objects both
 * ways, and forwards open, close, lock and unlock to the wrapped instance.
 */
package JAVARuntime;

import annotations.Exposed;

@ClassCategory(cat = {"Prototyping", "Components"})
public final class DirectionalDoor extends Component{

    // Transient, so Java serialization skips the wrapped engine object.
    @Exposed public transient com.valrerix.engine.Engines.Engine.ComponentsV2.Prototyping.DirectionalDoor component;

    public DirectionalDoor(){
        // The no-argument form builds a fresh engine door, so each such wrapper gets its own
        // engine component.
        this(new com.valrerix.engine.Engines.Engine.ComponentsV2.Prototyping.DirectionalDoor());
    }

    @Exposed
    public DirectionalDoor(final com.valrerix.engine.Engines.Engine.ComponentsV2.Prototyping.DirectionalDoor component){
        super(component);

        // Set before setRuntimeComponent, so the field is already non-null when the component receives
        // this proxy.
        this.component = component;

        component.setRuntimeComponent(this);
    }

    @Exposed
    @Override public boolean componentClassMatch(final Component component, final Component destination) {
        // Passes this class to the shared matcher so the comparison is made against
        // DirectionalDoor.
        return super.componentClassMatch(component, destination, DirectionalDoor.class);
    }

    @MethodArgs("")
    public void close(){
        component.close();
    }

    @MethodArgs("")
    public void open(){
        component.open();
    }

    @MethodArgs("")
    public void lock(){
        component.lock();
    }

    @MethodArgs("")
    public void unlock(){
        component.unlock();
    }

    @Exposed
    @Override public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component getEngineComponent() {
        return component;
    }
}
