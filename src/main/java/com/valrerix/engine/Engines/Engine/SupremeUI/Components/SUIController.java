/*
 * Controller component whose coordinator view covers the screen. Every parallelUpdate, after
 * SUIComponent refreshes myRect, sets both the layout and render capture flags, and each stays set
 * until setLayoutCaptured or setRenderCaptured clears it. getLayout lazily builds one
 * SUICoordinatorWorker sized to the screen and returns that same instance afterwards. A
 * SimpleComponentRequired built around SUIRect governs attaching, and a static block registers the
 * class.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;

import android.content.Context;
import android.view.ViewGroup;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;
import registry.ComponentRegistry;
import registry.ComponentDescriptor;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.SimpleComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIComponent;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.SUICoordinatorWorker;
import com.valrerix.engine.Engines.Utils.DependencyRequest;
import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

public class SUIController extends SUIComponent {

    public static final String SERIALIZED_NAME = "SUIController";
    public static final Class SERIALIZED_CLASS_TYPE = SUIController.class;

    private boolean layoutUpdate = false;
    private boolean renderUpdate = false;

    private SUICoordinatorWorker coordinatorWorker = null;

    private final ComponentRequired componentRequired =
            new SimpleComponentRequired(SUIRect.class, "SUIController", "SUIRect");

    public SUIController() {
        super(SERIALIZED_NAME);
    }

    @Override
    public void parallelUpdate(GameObject self, boolean isEditor) {
        super.parallelUpdate(self, isEditor);
        // Unlike SUIConstraintLayout, both flags are raised on every pass whether or not a SUIRect
        // was found.
        renderUpdate = true;
        layoutUpdate = true;
    }

    /**
     * Starts false, becomes true after each parallelUpdate and stays true until setLayoutCaptured.
     */
    public boolean allowLayoutCapture() {
        return layoutUpdate;
    }

    public void setLayoutCaptured() {
        layoutUpdate = false;
    }

    public boolean allowRenderCapture() {
        return renderUpdate;
    }

    public void setRenderCaptured() {
        renderUpdate = false;
    }

    /**
     * The context argument matters only on the first call; later calls return the cached worker
     * and ignore it.
     */
    public SUICoordinatorWorker getLayout(Context context) {
        if (coordinatorWorker == null){
            // Built with a null rect, unlike the constraint worker; its size comes from Screen
            // instead.
            coordinatorWorker = new SUICoordinatorWorker(null);
            coordinatorWorker.init(context);

            // Screen width and height are read once here, so the view keeps this size if the
            // screen later changes.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Screen.getWidth(), Screen.getHeight());
            // setRight and setBottom give the view its bounds directly, with left and top at a new
            // view's default of 0, alongside the layout params.
            coordinatorWorker.getView().setRight(Screen.getWidth());
            coordinatorWorker.getView().setBottom(Screen.getHeight());
            coordinatorWorker.getView().setLayoutParams(params);
        }
        return coordinatorWorker;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        return new LinkedList<>();
    }

    @Override
    public Type getType() {
        return Type.SUIController;
    }

    /**
     * Empty body: the component holds no file paths to remap.
     */
    @Override
    public void reloadFilesPaths(BuildDictionary buildDictionary) {

    }

    @Override
    public FilesDependency getDependencyFiles(DependencyRequest dependencyRequest) {
        // A new FilesDependency with nothing added is returned.
        FilesDependency dependency = new FilesDependency();
        return dependency;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        return new SUIController();
    }

    @Override
    public ComponentRequired getComponentRequired() {
        return componentRequired;
    }

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getClassType() {
                return SERIALIZED_CLASS_TYPE;
            }

            @Override
            public String getSerializedName() {
                return SERIALIZED_NAME;
            }

            @Override
            public String getDisplayMenu() {
                return "SUI";
            }
        });
    }

    Component run;
    @Override
    public void setRuntime(Component runtime) {
        this.run = runtime;
    }

    @Override
    public Component toJAVARuntime() {
        // Made once and cached; a wrapper given to setRuntime earlier is returned instead.
        if (run == null) run = new JAVARuntime.SUIController(this);
        return run;
    }

    @Override
    public int getIconResource() {
        return R.drawable.sui_controller;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int iconPriority() {
        return 1;
    }
}
