/*
 * Exposes a web-view widget to scripts as a Component. The URL, frame-rate and virtual-keyboard
 * accessors forward directly to the engine widget held in component. The constructor links the two
 * both ways, so the widget can reach this wrapper through setRuntimeComponent.
 */
package JAVARuntime;

import com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets.SUIWebView;

import annotations.Exposed;

@ClassCategory(cat = {"SupremeUI", "Components"})
public final class SUIWebview extends Component {
    @Exposed
    public transient SUIWebView component;

    @HideGetSet
    public String getBorder() {
        return component.getUrl();
    }

    @HideGetSet
    public String getUrl() {
        return component.getUrl();
    }

    @HideGetSet
    public int getFps() {
        return component.getFps();
    }

    @HideGetSet
    public boolean isEnableVirtualKeyboard() {
        return component.isEnableVirtualKeyboard();
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setEnableVirtualKeyboard(boolean value) {
        component.setEnableVirtualKeyboard(value);
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setFps(int value) {
        component.setFps(value);
    }

    @HideGetSet
    @MethodArgs({"value"})
    public void setUrl(String value) {
        component.setUrl(value);
    }

    @Override
    @Exposed
    public boolean componentClassMatch(Component comp, Component instance) {
        // Passes this class so the base check compares components by the SUIWebview type.
        return super.componentClassMatch(comp, instance, SUIWebview.class);
    }

    @Override
    @Exposed
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component getEngineComponent() {
        // Hands the wrapped widget to callers as the engine-side component.
        return component;
    }

    @Exposed
    public SUIWebview(SUIWebView instance) {
        // The base class receives the same widget before the field is assigned, and the
        // back-reference is registered last.
        super(instance);
        this.component = instance;
        this.component.setRuntimeComponent(this);
    }

    public SUIWebview() {
        // Creates a fresh widget, so each wrapper built this way owns its own.
        this(new SUIWebView());
    }
}
