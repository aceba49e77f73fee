/*
 * Script-side wrapper for the engine's sound listener component, linked both ways so the engine
 * and script objects can reach each other.
 */
package JAVARuntime;

import annotations.Exposed;

@ClassCategory(cat = {"Sound", "Components"})
public class SoundListener extends Component{
    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener component;

    @Exposed
    public SoundListener(com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener component) {
        super(component);

        // Kept in a typed field so getEngineComponent returns the concrete engine listener; the
        // back-link lets the engine component find this wrapper.
        this.component = component;
        this.component.setRuntimeComponent(this);
    }

    public SoundListener(){
        this(new com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener());
    }

    @Override
    @Exposed
    public boolean componentClassMatch(Component component, Component component2) {
        return super.componentClassMatch(component, component2, SoundListener.class);
    }

    @Override
    @Exposed
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component getEngineComponent() {
        return component;
    }
}
