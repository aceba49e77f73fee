/*
 * Turns touches on the object's own suiRect into a two-dimensional stick value in the range -1 to
 * 1, moves a separate handle rect to show it, and can publish the value to a named input Axis.
 * Each loop resolves the Axis from axisName and has the event entry track touches through
 * pointerListener, which stores or clears the active Touch. It then converts that touch into
 * axisVector relative to the rect centre and sets one-loop down and up flags. Last, it finds the
 * handle rect and places it with margins. The inspector entries read and write the same fields
 * through callbacks.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Axis;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import com.valrerix.engine.Engines.Input.VOS.Touch;

import com.valrerix.engine.Engines.Engine.VOS.Time;

import com.valrerix.engine.Engines.Engine.ComponentUtils.ObjectReference;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;
import scene.ui.ScreenCoords;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.EventCallback;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntryReverseListener;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntryListener;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.SimpleComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import objects.GameObjectUtils;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import com.valrerix.engine.Engines.Input.Input;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.Engines.Utils.DependencyRequest;

public class SUIJoystick extends GameComponent {
    public final static String TYPE_NAME = "SUIJoystick";
    public final static Class TYPE = SUIJoystick.class;
    public Component runtimeComponent;

    @Expose
    public InspectorEditor eventEditor = new InspectorEditor();
    @Expose
    public boolean spherical = true;
    @Expose
    public float lerpSpeed = 1.0f;
    @Expose
    private String axisName = "axis";
    @Expose
    public HandleType handle = HandleType.Child0; //Child0 usa o primeiro filho, Other usa o objectReference
    @Expose
    public boolean invertY = false;
    @Expose
    public boolean invertX = false;
    @Expose
    public boolean enableGA = true;
    @Expose
    public int version = 0;
    /**
     * Handle rect that gets moved, separate from the joystick's own suiRect; while it is null,
     * updateMargins does nothing.
     */
    public SUIRect rect; //SUIRect do joystick CACHE
    /**
     * Touch driving the stick, set on enter and cleared on exit by pointerListener; while it is
     * null, loop zeroes axisVector.
     */
    public Touch pointerSource;

    /**
     * Passed to eventEntry.updateTouch in loop, so enter and exit events decide which Touch the
     * stick follows.
     */
    public final SUIEventEntryListener pointerListener = new SUIEventEntryListener() {
        @Override
        public void onTouchEnter(Touch pointerSource, int pointer, SUIEventEntryReverseListener event) {
            SUIJoystick.this.pointerSource = pointerSource;
        }
        @Override
        public void onTouchExit(Touch pointerSource, int pointer, SUIEventEntryReverseListener event) {
            SUIJoystick.this.pointerSource = null;
        }
    };

    /**
     * down is true for one loop only when a touch begins; downLatch stays true while the touch is
     * held, so no second down fires until release.
     */
    public boolean down = false, downLatch = false; //Quando o botao eh pressionado
    /**
     * upLatch starts true, so no up event fires before the first touch.
     */
    public boolean up = false, upLatch = true; //Quando o botao eh solto
    public final Vector2 axisVector = new Vector2(); //Vetor de intensidade do joystick
    /**
     * Scratch vector reused by updateMargins for the normalized direction.
     */
    public final Vector2 sphericalVector = new Vector2();
    /**
     * Scratch vector that first holds the touch position, then its offset from the rect centre.
     */
    public final Vector2 pointerPosition = new Vector2();
    /**
     * -99999 marks "not set yet": the first updateMargins call copies the target value directly
     * instead of smoothing toward it.
     */
    public float smoothX = -99999, smoothY = -99999;

    public Axis axis; //Eixo global do controle analogico

    /**
     * Declares the SUIRect requirement, returned by getComponentRequired.
     */
    public final ComponentRequired dataType = new SimpleComponentRequired(SUIRect.class, TYPE_NAME, "SUIRect");
    @Expose
    public final SUIEventEntry eventEntry; //Event do joystick
    @Expose
    public ObjectReference objectReference;

    static {
        // Registers the class under the name "SUIJoystick" in category "SUI" when the class loads.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return SUIJoystick.TYPE;
            }

            @Override
            public String getName() {
                return "SUIJoystick";
            }

            @Override
            public String getCategory() {
                return "SUI";
            }
        });
    }

    public SUIJoystick(){
        super(TYPE_NAME);
        // Only this constructor turns off dispatch outside the rect; the other constructors keep
        // the passed entry's setting until loop applies it for version 0 data.
        this.eventEntry = new SUIEventEntry().setDispatchTouchWhenOutsideRect(false);
        this.objectReference = new ObjectReference();
    }

    public SUIJoystick(SUIEventEntry eventEntry){
        super(TYPE_NAME);
        this.eventEntry = eventEntry;
        this.objectReference = new ObjectReference();
    }

    public SUIJoystick(SUIEventEntry eventEntry, ObjectReference objectReference){
        super(TYPE_NAME);
        this.eventEntry = eventEntry;
        this.objectReference = objectReference;
    }

    @Override
    public int getIconResource() {
        return R.drawable.sui_joystick;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.runtimeComponent = component;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> inspectorItems = new LinkedList<>();

        // With no context, the inspector gets an empty list.
        if(context == null) return inspectorItems;

        inspectorItems.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                // The value travels as the text "true" or "false"; the other boolean entries build
                // the same text with "" + value.
                return new Variable("", spherical ? "true" : "false");
            }

            @Override
            public void set(Variable value) {
                if (value != null) {
                    spherical = value.booolean_value;
                }
            }
        }, Lang.get(Lang.T.SPHERICAL), InsEntry.Type.SLBoolean));

        inspectorItems.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("", "" + lerpSpeed);
            }

            @Override
            public void set(Variable value) {
                if (value != null) {
                    lerpSpeed = value.float_value;
                }
            }
        }, Lang.get(Lang.T.LERP), InsEntry.Type.SLFloat));

        inspectorItems.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", "" + invertX);
            }

            @Override
            public void set(Variable value) {
                if (value != null) {
                    invertX = value.booolean_value;
                }
            }
        }, Lang.get(Lang.T.INVERT_X), InsEntry.Type.SLBoolean, context));

        inspectorItems.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", "" + invertY);
            }

            @Override
            public void set(Variable value) {
                if (value != null) {
                    invertY = value.booolean_value;
                }
            }
        }, Lang.get(Lang.T.INVERT_Y), InsEntry.Type.SLBoolean, context));

        InsEntry globalAxis = new InsEntry(new InsComponent(Lang.get(Lang.T.GLOBAL_AXIS), true));
        globalAxis.insComponent.topbarColor = R.color.inspector_uieventlistener;

        globalAxis.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", "" + enableGA);
            }

            @Override
            public void set(Variable value) {
                if (value != null) {
                    enableGA = value.booolean_value;
                }
            }
        }, Lang.get(Lang.T.ENABLE), InsEntry.Type.SLBoolean, context));

        globalAxis.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", "" + axisName);
            }

            @Override
            public void set(Variable value) {
                if (value != null) {
                    axisName = value.str_value;
                }
            }
        }, Lang.get(Lang.T.AXIS_NAME), InsEntry.Type.String, context));

        inspectorItems.add(globalAxis);

        // The group holds the event entry's own items; their onChanged callback calls
        // refreshInspector, so the inspector is rebuilt when event settings change.
        final InsEntry eventInspectorGroup = new InsEntry(new InsComponent(Lang.get(Lang.T.EVENT), true, eventEditor));
        eventInspectorGroup.insComponent.topbarColor = R.color.interface_panel;
        eventInspectorGroup.insComponent.entries.addAll(eventEntry.getInspectorItems(context, new EventCallback() {
            @Override
            public void onChanged() {
                refreshInspector();
            }
        }));

        inspectorItems.add(eventInspectorGroup);

        return inspectorItems;
    }

    @Override
    public Component getRuntimeComponent() {
        // Built lazily on first request and cached; setRuntimeComponent can replace the cached
        // value.
        if(runtimeComponent == null)
            runtimeComponent = new JAVARuntime.SUIJoystick(this);

        return runtimeComponent;
    }

    @Override
    public String getComponentName() {
        return TYPE_NAME;
    }

    @Override
    public Type getComponentType() {
        return Type.SUIJoystick;
    }

    @Override
    public int getPriority() {
        return 4;
    }

    public Vector2 getAxisVector() {
        return axisVector;
    }
    public SUIEventEntry getEventEntry() {
        return eventEntry;
    }
    public Axis getAxis() {
        return axis;
    }

    public void setAxisVector(Vector2 axisVector) {
        Objects.requireNonNull(axisVector, "Axis can't be null");
        // Copies into the final vector, so the instance returned by getAxisVector never changes;
        // while suiRect exists, the next loop overwrites the values.
        this.axisVector.copyFrom(axisVector);
    }
    public void setAxis(Axis axis) {
        // Keeps axisName in step with the axis, so loop's name check keeps it; passing null clears
        // the name, and loop then drops the axis.
        this.axisName = axis != null ? axis.getName() : null;
        this.axis = axis;
    }

    /**
     * Child0 keeps a cached rect only while its game object is non-null, the joystick has children
     * and the rect belongs to the first child. Otherwise it looks up the SUIRect of the first
     * child, which is null if that child has none. Other updates objectReference and takes its
     * SUIRect, or null when it points at nothing.
     */
    public final void updateTargetRect(){
       if(handle == HandleType.Child0){
           if(this.rect != null){
               if(!GameObjectUtils.isNull(this.rect.gameObject) && this.gameObject.getChildCount() > 0){
                   GameObject g = this.gameObject.getChild(0);

                   if(g != null) {
                       // The first child changed, through reparenting or reordering, so the cache
                       // is cleared and looked up again below.
                       if(this.rect.gameObject != g)
                           this.rect = null;
                   }
               }else{
                   this.rect = null;
               }
           }

           if(this.rect != null) return;

           if(this.gameObject.getChildCount() > 0){
               GameObject g = this.gameObject.getChild(0);

               if(g == null) return;

               this.rect = (SUIRect) g.getComponentByType(Type.SUIRect);
           }else{
               this.rect = null;
           }

       }else{
           this.objectReference.update();

           if(this.objectReference.getObject() == null){
               this.rect = null;
           }else{
               this.rect = this.objectReference.getSUIRect();
           }
       }
    }
    /* Atualiza todo o joystick
    *  Posiciona a imagem do joystick
    * */
    public final void updateMargins(){
        // With no handle rect there is nothing to position.
        if(this.rect == null) return;

        //Tamanho do joystick e do rect
        final int sw = this.suiRect.getScreenW();
        final int sh = this.suiRect.getScreenH();
        final int rw = rect.getScreenW();
        final int rh = rect.getScreenH();

        float x = this.axisVector.x;
        float y = this.axisVector.y;

        //Se eh spherico
        if(spherical){
            sphericalVector.copyFrom(this.axisVector);
            sphericalVector.normalize();

            float biggerX = Mathf.abs(sphericalVector.x);
            float biggerY = Mathf.abs(sphericalVector.y);

            x = Mathf.clamp(-biggerX, this.axisVector.x, biggerX);
            y = Mathf.clamp(-biggerY, this.axisVector.y, biggerY);
        }

        //Se eh a primeira vez
        if(this.smoothX == -99999) this.smoothX = x;
        //Lerp matematico
        else this.smoothX = Mathf.lerp(this.smoothX, x, (Mathf.abs(x - this.smoothX) + 0.01f) * 20 * lerpSpeed * Time.getDeltaTime());

        //Se eh a primeira vez
        if(this.smoothY == -99999) this.smoothY = y;
        //Lerp matematico
        else this.smoothY = Mathf.lerp(this.smoothY, y, (Mathf.abs(y - this.smoothY) + 0.01f) * 20 * lerpSpeed * Time.getDeltaTime());


        // Maps -1..1 to 0..(sw - rw) pixels. With sw 200 and rw 50, smoothX -1 gives 0, 0 gives 75
        // and 1 gives 150, so the handle spans the joystick's free width; y is a bottom margin, so
        // positive values move the handle up.
        final int outX = (int) ((this.smoothX * 0.5f + 0.5f) * (sw-rw));
        final int outY = (int) ((this.smoothY * 0.5f + 0.5f) * (sh-rh));

        //Define as margens
        this.rect.setInt("leftMargin", outX);
        // Each margin is bound as a Pixel unit, so the integer just set is read as pixels.
        this.rect.bindVariable("leftMargin", SUIUnit.UnitType.Pixel);
        this.rect.setInt("bottomMargin", outY);
        this.rect.bindVariable("bottomMargin", SUIUnit.UnitType.Pixel);
    }

    @Override
    public void onStop(){
        super.onStop();
        this.eventEntry.stop();
    }

    public String getAxisName() {
        return axisName;
    }
    public float getLerpSpeed() {
        return lerpSpeed;
    }

    @Override
    public void editorLoop(GameObject go, boolean isClone) {
        super.editorLoop(go, isClone);
        // The editor never tracks touches, so the touch state is released every editor frame.
        this.eventEntry.release();

        if(down) down = false;
        if(up) {
            up = false;
            upLatch = false;
        }

        // Zeroes the published axis value while in the editor, so the axis does not keep the last
        // runtime value.
        if(axis != null)
            axis.getValue().set(0);
    }
    public boolean isDown() {
        return down;
    }
    public boolean isPressed() {
        return eventEntry.isTouched();
    }
    public boolean isSpherical() {
        return spherical;
    }
    public boolean isUp() {
        return up;
    }
    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        // The event entry and object reference are cloned; the other settings are copied.
        SUIJoystick c = new SUIJoystick(eventEntry.clone(), ObjectReference.copy(objectReference));
        // Runtime state, such as the resolved axis, handle rect, smoothing values and press flags,
        // is not copied, so the clone starts fresh.
        c.axisName = axisName;
        c.spherical = spherical;
        c.lerpSpeed = lerpSpeed;
        c.invertX = invertX;
        c.invertY = invertY;
        c.handle = handle;
        c.enableGA = enableGA;
        // Copying version keeps the clone from running the version-0 step in loop again.
        c.version = version;
        return c;
    }

    @Override
    public void loop(GameObject go, boolean isClone) {
        super.loop(go, isClone);
        // Data saved with version 0 is raised to 1 once, and its event entry is set not to
        // dispatch touches outside the rect, matching what the default constructor does.
        if(version < 1){
            //Atualizou, não precisa refazer esse processo!
            version = 1;
            eventEntry.setDispatchTouchWhenOutsideRect(false);
        }

        // The axis is dropped when the name is empty or null, or when the cached axis no longer
        // has that name, and is then fetched by name from Input. Renaming in the inspector
        // therefore switches axes on the next loop. With enableGA off, no axis is kept and nothing
        // is published.
        if(enableGA){
            //Verificação para saber se o eixo dele é nulo ou não
            if(axisName == null || axisName.isEmpty())
                this.axis = null;

            //Verifica a integridade do eixo específico
            if(axis != null && !axis.hasName(axisName)) this.axis = null;

            if(this.axis == null && axisName != null && !axisName.isEmpty())
                this.axis = Input.getAxis(axisName);
        }else{
            this.axis = null;
        }

        // Clearing these at the start of each loop limits down and up to the single loop in which
        // they were set.
        if(down) down = false;
        if(up) {
            up = false;
        }

        //Verifica a integridade do rect
        if(this.suiRect != null){
            eventEntry.updateTouch(this.suiRect, pointerListener);

            if(pointerSource != null){
                pointerSource.getPosition(pointerPosition);
                // ScreenCoords.fillVector writes its result back into pointerPosition before it is
                // compared with the rect's screen values.
                ScreenCoords.fillVector((int) pointerPosition.x, (int) pointerPosition.y, pointerPosition);

                final int rx = this.suiRect.getScreenX();
                final int ry = this.suiRect.getScreenY();
                final int rw = this.suiRect.getScreenW();
                final int rh = this.suiRect.getScreenH();

                final float rMaxW = rw / 2f;
                final float rMaxH = rh / 2f;

                // Moves the origin to the rect centre; the centre is truncated to whole pixels.
                this.pointerPosition.subtract((int) (rx + rMaxW), (int) (ry + rMaxH));

                // Dividing by half the size maps the rect edges to ±1. With x 100 and width 200
                // the centre is 200 and the half-width is 100: a pointer at 250 gives 0.5, and one
                // at 350 gives 1.5, which is clamped to 1.
                float x = this.pointerPosition.x / rMaxW;
                float y = this.pointerPosition.y / rMaxH;

                axisVector.x = Mathf.clamp(-1, x, 1);
                axisVector.y = Mathf.clamp(-1, y, 1);
            }else{
                axisVector.fill(0);
            }

            // Edge detection: the first touched loop sets down and downLatch, later touched loops
            // keep down off, and the first untouched loop sets up once, which upLatch then blocks
            // until the next touch.
            if(eventEntry.isTouched()){
                upLatch = false;
                if(!down && !downLatch){
                    down = true;
                    downLatch = true;
                }
            }else{
                downLatch = false;

                if(!up && !upLatch){
                    up = true;
                    upLatch = true;
                }
            }

            // The handle is resolved and moved only while the joystick has its own rect.
            updateTargetRect();
            updateMargins();
        }else{
            eventEntry.release();
        }

        if(axis != null){
            // Inversion is applied only to the published axis, not to axisVector or to the handle
            // position.
            axis.getValue().x = invertX ? -axisVector.x : axisVector.x;
            axis.getValue().y = invertY ? -axisVector.y : axisVector.y;
        }
    }
    @Override
    public void addBuildData(BuildDictionary s) {
    }

    public void setAxisName(String axisName) {
        // Null or empty names are rejected here with NullPointerException; the inspector setter
        // and setAxis assign the field directly.
        if(axisName == null || axisName.isEmpty()) throw new NullPointerException("Axis name can't be empty or null");

        this.axisName = axisName;
    }
    public void setLerpSpeed(float lerpSpeed) {
        this.lerpSpeed = lerpSpeed;
    }
    public void setSpherical(boolean spherical) {
        this.spherical = spherical;
    }

    @Override
    public ComponentRequired getComponentRequired() {
        return dataType;
    }
    @Override
    public FilesDependency getDependencyFiles(DependencyRequest x) {
        return new FilesDependency();
    }

    /**
     * Chooses where updateTargetRect finds the handle rect.
     */
    public enum HandleType{
        Child0, Other
    }
}
