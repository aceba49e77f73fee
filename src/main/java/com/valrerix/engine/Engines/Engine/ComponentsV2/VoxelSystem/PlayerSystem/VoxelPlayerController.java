/*
 * A component that moves and turns its game object each frame from named input axes and a run key.
 * On each update, while the context system is active, it reads the joystick axis, picks walk or
 * run speed from the run key, and moves the object on X (negated) and Z, scaled by the scaled
 * frame time. It then reads the slide axis and turns the object about Y. Axis and key references
 * are cached and looked up again through Input by name whenever the configured name no longer
 * matches. Bridge getters and setters expose the settings, and a runtime wrapper is created on
 * first request.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PlayerSystem;

import com.valrerix.engine.Engines.Engine.Time;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Axis;
import com.valrerix.engine.Engines.Input.VOS.Key;

import app.annotations2.ContextSystem;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.google.gson.annotations.Expose;
import bridge.BridgeMethod;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import math.FloatUtils;

public class VoxelPlayerController extends Component {

    /**
     * Gson's Expose marks these fields for serialization when expose filtering is on; the three
     * strings are names passed to Input.getAxis or Input.getKey, not labels.
     */
    @Expose
    private float walkSpeed = 2f;
    @Expose
    private float runSpeed = 4f;
    @Expose
    private String joystickName = "joystick";
    @Expose
    private String runButton = "run";
    @Expose
    private float horizontalSlideSens = 5f;
    @Expose
    private String horizontalSlideName = "slide";

    public VoxelPlayerController() {
        super(NAME);
    }

    public VoxelPlayerController(float horizontalSlideSens) {
        super(NAME);
        this.horizontalSlideSens = horizontalSlideSens;
    }

    /**
     * These are caches filled lazily by the read methods; they stay null until a lookup by the
     * current name succeeds.
     */
    public Axis joystickAxis;
    public Axis slideAxis;
    public Key runKey;

    @Override
    public Type getComponentType() {
        return Type.VoxelPlayerController;
    }

    @Override
    public JAVARuntime.Component toJAVARuntime() {
        return getRuntimeComponent();
    }

    /**
     * Throws NullPointerException for an empty name as well as null. The cached axis is not
     * cleared here; the next read sees the name mismatch and looks it up again.
     */
    public void setJoystickNameFrom(OHString newName) {
        if (newName == null || newName.isEmpty())
            throw new NullPointerException("Joystick name can't be null or empty");
        else
            joystickName = newName.toString();
    }

    public void setHorizontalSlideNameFrom(OHString newName) {
        if (newName == null || newName.isEmpty())
            throw new NullPointerException("horizontalSlideName can't be null or empty");
        else
            horizontalSlideName = newName.toString();
    }

    // The cached axis is looked up again whenever the configured name no longer matches it
    public final Vector2 readJoystickAxis() {
        // A failed lookup leaves the cache null, so the lookup is retried on every call and null
        // is returned, which makes update skip translation.
        if (joystickAxis == null || !joystickAxis.hasName(joystickName))
            joystickAxis = Input.getAxis(joystickName);
        if (joystickAxis != null)
            return joystickAxis.getValue();
        else
            return null;
    }

    private Vector2 readSlideAxis() {
        if (slideAxis == null || !slideAxis.hasName(horizontalSlideName))
            slideAxis = Input.getAxis(horizontalSlideName);
        if (slideAxis != null)
            return slideAxis.getValue();
        else
            return null;
    }

    public final boolean isRunPressed() {
        // An unknown key name yields false, so movement falls back to walk speed.
        if (runKey == null || !runKey.hasName(runButton))
            runKey = Input.getKey(runButton);

        if (runKey != null)
            return runKey.isPressed();
        else
            return false;
    }

    @Override
    public void update(GameObject obj, boolean isRuntime) {
        // The base update runs even when the context system is inactive; only the movement below
        // is skipped.
        super.update(obj, isRuntime);
        if (!ContextSystem.isActive())
            return;

        Vector2 joystick = readJoystickAxis();
        if (joystick != null) {
            float speed = walkSpeed;
            // The run key is only polled when a joystick axis exists.
            if (isRunPressed()) {
                speed = runSpeed;
            }

            // Example: joystick (0.5, 1), walk speed 2, scaled delta 0.016 gives x = -0.5*2*0.016
            // = -0.016 and z = 1*2*0.016 = 0.032; holding run with run speed 4 doubles both. Y is
            // never changed.
            obj.transform.translate(FloatUtils.sanitize(-joystick.x * speed * Time.getScaledDeltaTime()), 0f, FloatUtils.sanitize(joystick.y * speed * Time.getScaledDeltaTime()));
        }

        Vector2 slide = readSlideAxis();
        if (slide != null) {
            // Only the slide's x is used. Example: x 0.5, sensitivity 5, delta 0.016 gives a yaw
            // of 0.5*-5*0.016 = -0.04, so a positive slide turns the negative way.
            obj.transform.rotate(0f, FloatUtils.sanitize(slide.x * -horizontalSlideSens * Time.getScaledDeltaTime()), 0f);
        }
    }

    @Override
    public Component clone() {
        // Only settings are copied; cached axes, key and runtime wrapper start null on the clone
        // and are created on first use.
        VoxelPlayerController clone = new VoxelPlayerController();
        clone.walkSpeed = walkSpeed;
        clone.runSpeed = runSpeed;
        clone.joystickName = joystickName;
        clone.runButton = runButton;
        clone.horizontalSlideName = horizontalSlideName;
        clone.horizontalSlideSens = horizontalSlideSens;
        return clone;
    }

    public static final String NAME = "VoxelPlayerController";

    static {
        // Registration runs once, when the class is initialized, and makes the component known to
        // ComponentRegistry under NAME.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return CLASS;
            }

            @Override
            public String getName() {
                return NAME;
            }
        });
    }

    public static final Class CLASS = VoxelPlayerController.class;

    public JAVARuntime.Component runtimeComponent = null;

    @Override
    public String getComponentName() {
        return NAME;
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        this.runtimeComponent = component;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        // The wrapper is built once and reused; setRuntimeComponent can replace it, including with
        // null, which causes a new one on the next call.
        if (runtimeComponent == null)
            runtimeComponent = new JAVARuntime.VoxelPlayerController(this);
        return runtimeComponent;
    }

    @BridgeMethod
    public float getWalkSpeed() {
        return walkSpeed;
    }

    @BridgeMethod
    public void setWalkSpeed(float walkSpeed) {
        this.walkSpeed = walkSpeed;
    }

    @BridgeMethod
    public float getRunSpeed() {
        return runSpeed;
    }

    @BridgeMethod
    public void setRunSpeed(float runSpeed) {
        this.runSpeed = runSpeed;
    }

    @BridgeMethod
    public String getJoystickName() {
        return joystickName.toString();
    }

    @BridgeMethod
    public void setJoystickName(String joystickName) {
        // Same validation as setJoystickNameFrom, so both entry points reject null and empty names
        // with NullPointerException.
        if (joystickName == null || joystickName.isEmpty())
            throw new NullPointerException("Joystick name can't be null or empty");
        this.joystickName = joystickName;
    }

    @BridgeMethod
    public String getHorizontalSlideName() {
        return horizontalSlideName.toString();
    }

    @BridgeMethod
    public void setHorizontalSlideName(String horizontalSlideName) {
        if (horizontalSlideName == null || horizontalSlideName.isEmpty())
            throw new NullPointerException("horizontalSlideName can't be null or empty");
        this.horizontalSlideName = horizontalSlideName;
    }

    @BridgeMethod
    public float getHorizontalSlideSens() {
        return horizontalSlideSens;
    }

    @BridgeMethod
    public void setHorizontalSlideSens(float horizontalSlideSens) {
        this.horizontalSlideSens = horizontalSlideSens;
    }

    /**
     * Unlike the setters, this constructor does not check the names for null or empty, and
     * runButton keeps its default.
     */
    public VoxelPlayerController(float walkSpeed, float runSpeed, String joystickName, float horizontalSlideSens, String horizontalSlideName) {
        super(NAME);
        this.walkSpeed = walkSpeed;
        this.runSpeed = runSpeed;
        this.joystickName = joystickName;
        this.horizontalSlideSens = horizontalSlideSens;
        this.horizontalSlideName = horizontalSlideName;
        this.joystickAxis = joystickAxis;
    }
}
