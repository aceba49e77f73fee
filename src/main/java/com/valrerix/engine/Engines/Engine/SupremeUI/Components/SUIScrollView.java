/*
 * Makes a UI area scroll its first child by touch drag. Each update reads a drag from a touch that
 * began inside the view's rect and adds it to scrollX/scrollY; when there is no drag, it coasts on
 * a decaying velocity instead. It then sizes the child's SUIRect to its measured content, clamps
 * the scroll to how far that content overflows the view, and translates the child by the result.
 * getDragVector keeps one touch in hitResult across frames until it is released. The inspector
 * shows a scroll field for each enabled axis, and the class registers a descriptor in
 * ComponentRegistry when it loads.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;
import JAVARuntime.GUIUtils;
import JAVARuntime.Point2;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.google.gson.annotations.Expose;
import api.ScriptApi;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;
import editors.InspectorFactory;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.ScrollViewComponentRequired;
import com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents.SUIInputUtils;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.LinkedList;
import java.util.List;

public class SUIScrollView extends GameComponent {

    public static final String NAME = "SUIScrollView";
    public static final Class CLASS = SUIScrollView.class;

    public static enum Orientation {
        Horizontal,
        Vertical,
        Both;

        /**
         * Builds a new array on each call, in declaration order.
         */
        public static Orientation[] getAll() {
            return new Orientation[]{Horizontal, Vertical, Both};
        }
    }

    public static enum LayoutObject {
        Child0,
        Other;

        public static LayoutObject[] getAll() {
            return new LayoutObject[]{Child0, Other};
        }
    }

    static {
        // Runs once when the class is loaded, so the component can be listed under the "SUI"
        // category before any instance exists.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return CLASS;
            }

            @Override
            public String getComponentName() {
                return NAME;
            }

            @Override
            public String getDisplayName() {
                return Lang.get(Lang.T.SUI_SCROLL_VIEW);
            }

            @Override
            public String getCategory() {
                return "SUI";
            }
        });
    }

    @Expose
    public Orientation orientation = Orientation.Vertical;

    @Expose
    public LayoutObject layoutObject = LayoutObject.Child0;

    @Expose
    public int scrollX = 0;

    @Expose
    public int scrollY = 0;

    /**
     * Both flags are set to true on every update that has a suiRect, whether or not a touch is
     * happening.
     */
    public boolean touchStarted = false;
    public boolean touchActive = false;

    /**
     * Not a drag: measureChildren writes the content's measured width into x and height into y,
     * and onUpdate uses them as the child's new size.
     */
    public final Point2 dragDelta = new Point2();
    /**
     * Output point handed to SUIInputUtils.determineTouch when a new touch is searched for.
     */
    public final Vector2 dragPoint = new Vector2();
    /**
     * The touch being followed; non-null from the frame a Down touch lands in the view until the
     * frame it is no longer pressed.
     */
    public Touch hitResult;
    /**
     * Last per-frame drag on each axis, already negated, reused as coasting speed after release.
     * An axis that is not enabled is never written here, so it stays at its current value (zero by
     * default).
     */
    public float velocityX = 0;
    public float velocityY = 0;

    public Component component;

    public final ComponentRequired componentInfo = new ScrollViewComponentRequired();

    public SUIScrollView() {
        super(NAME);
    }

    public SUIScrollView(Orientation orientation, LayoutObject layoutObject, int scrollX, int scrollY) {
        super(NAME);
        this.orientation = orientation;
        this.layoutObject = layoutObject;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    @ScriptApi
    public Orientation getOrientation() {
        return orientation;
    }

    @ScriptApi
    public LayoutObject getLayoutObject() {
        return layoutObject;
    }

    @ScriptApi
    public int getScrollX() {
        return scrollX;
    }

    @ScriptApi
    public int getScrollY() {
        return scrollY;
    }

    @ScriptApi
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    @ScriptApi
    public void setLayoutObject(LayoutObject layoutObject) {
        this.layoutObject = layoutObject;
    }

    @ScriptApi
    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    @ScriptApi
    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    @Override
    public int getIconResource() {
        // Only Horizontal gets the horizontal icon; Vertical and Both share the vertical one.
        if (orientation == Orientation.Horizontal) {
            return R.drawable.sui_linear_hor;
        } else {
            return R.drawable.sui_linear_ver;
        }
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean active) {
        super.onUpdate(gameObject, active);
        if (suiRect != null) {
            touchStarted = true;
            touchActive = true;

            // The scrolled content is the SUIRect of the first child
            SUIRect rect = null;
            // With LayoutObject.Other, rect stays null and the method returns at the next check,
            // so nothing scrolls.
            if (layoutObject == LayoutObject.Child0 && gameObject.getChildCount() > 0) {
                GameObject obj = gameObject.getChild(0);
                if (obj != null) {
                    SUIRect r = (SUIRect) obj.findComponent(com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SUIRect);
                    if (r != null) rect = r;
                }
            }
            if (rect == null) return;
            Vector2 dragVector = getDragVector();
            if (dragVector != null) {
                {
                    if ((orientation == Orientation.Horizontal || orientation == Orientation.Both)) {
                        // Content moves against the finger: a drag of +12 in x lowers scrollX by
                        // 12 and leaves velocityX at -12 for coasting.
                        this.scrollX += (int) -dragVector.x;
                        velocityX = -dragVector.x;
                    }
                    if ((orientation == Orientation.Vertical || orientation == Orientation.Both)) {
                        this.scrollY += (int) -dragVector.y;
                        velocityY = -dragVector.y;
                    }
                }
            } else {
                //inércia
                {
                    // Coasting, applied to both axes regardless of orientation. With velocityX -12
                    // and a delta time of 0.016, the step is (int)(-1.92) = -1, because the cast
                    // truncates toward zero. Velocity then shrinks by the factor (1 - 3*dt): -12
                    // becomes about -11.42. Once |v*dt*10| drops below 1, the step is 0 even
                    // though velocity is not yet zero.
                    this.scrollX += (int) (velocityX * Time.getDeltaTime() * 10);
                    this.scrollY += (int) (velocityY * Time.getDeltaTime() * 10);

                    velocityX = velocityX - velocityX * Time.getDeltaTime() * 3f;
                    velocityY = velocityY - velocityY * Time.getDeltaTime() * 3f;

                }
            }

            // Mede os filhos para saber o tamanho necessário
            rect.measureChildren(dragDelta);

            // Atualiza o tamanho do rect conforme orientação
            if (orientation == Orientation.Horizontal || orientation == Orientation.Both) rect.getMinCorner().setX(rect.getScreenX());
            // The child's horizontal extent becomes its screen x plus the measured content width,
            // so the scroll limits below use the content's full width rather than the view's.
            if (orientation == Orientation.Horizontal || orientation == Orientation.Both)
                rect.getMaxCorner().setX(rect.getScreenX() + dragDelta.getX());
            if (orientation == Orientation.Horizontal || orientation == Orientation.Both) rect.screenW = dragDelta.getX();

            // Same resize for the vertical axis, using the measured content height.
            if (orientation == Orientation.Vertical || orientation == Orientation.Both) rect.getMinCorner().setY(rect.getScreenY());
            if (orientation == Orientation.Vertical || orientation == Orientation.Both)
                rect.getMaxCorner().setY(rect.getScreenY() + dragDelta.getY());
            if (orientation == Orientation.Vertical || orientation == Orientation.Both) rect.screenH = dragDelta.getY();

            //limita o scroll
            int dx = 0;
            if (orientation == Orientation.Horizontal || orientation == Orientation.Both) {
                // Overflow = content width minus view width. For 800 and 300, scrollX is clamped
                // by Mathf.clamp to 0..500 and the content shifts left by scrollX. If the content
                // fits (overflow ≤ 0), scrollX is not clamped and the shift stays 0.
                int maxScrollX = rect.getScreenW() - suiRect.getScreenW();
                if (maxScrollX > 0) {
                    scrollX = Mathf.clamp(0, scrollX, maxScrollX);
                    dx = -scrollX;
                }
            }
            int dy = 0;
            if (orientation == Orientation.Vertical || orientation == Orientation.Both) {
                int maxScrollY = rect.getScreenH() - suiRect.getScreenH();
                if (maxScrollY > 0) {
                    scrollY = Mathf.clamp(0, scrollY, maxScrollY);
                    // The vertical shift counts from the other end. With content 1000, view 400
                    // and scrollY 100, maxScrollY is 600 and dy is -500; at scrollY 600, dy is 0.
                    dy = -(maxScrollY - scrollY);
                }
            }
            //transtala os filhos
            rect.translate(dx, dy);
        }
    }

    /**
     * Must be called with suiRect non-null, as onUpdate ensures. A null return means no drag this
     * frame, and onUpdate then coasts.
     */
    public final Vector2 getDragVector() {
        if (hitResult == null) {
            Vector2 out1 = null;
            // A new touch is accepted only as a Down inside the view's screen rect, and its slide
            // is returned on that same frame if it has already slided.
            hitResult = SUIInputUtils.determineTouch(suiRect.getScreenX(), suiRect.getScreenY(), suiRect.getScreenW(), suiRect.getScreenH(), GUIUtils.TouchFilter.Down, dragPoint);
            if (hitResult != null) {
                if (hitResult.isPressed() && hitResult.slided) {
                    out1 = hitResult.getSlide();
                }
            }
            return out1;
        } else {
            Vector2 out = null;
            if (hitResult.isPressed() && hitResult.slided) {
                out = hitResult.getSlide();
            }
            // On release the held touch is dropped and null is returned, even if a slide was read
            // just above, so the frame switches to coasting.
            if (!hitResult.isPressed()) {
                hitResult = null;
                return null;
            }
            return out;
        }
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Only the serialized settings are copied; the copy starts with no held touch, zero
        // velocity and no runtime component.
        return new SUIScrollView(orientation, layoutObject, scrollX, scrollY);
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.component = component;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> items = new LinkedList<>();
        if (context == null) {
            return items;
        }

        items.add(InspectorFactory.createEnum(
                Lang.get(Lang.T.ORIENTATION),
                Orientation.class,
                orientation,
                new InspectorFactory.EnumListener<Orientation>() {
                    @Override
                    public void refresh() {
                        refreshEditor();
                    }

                    @Override
                    public void set(Orientation orientation) {
                        // refreshEditor after the change lets the entries below be rebuilt for the
                        // new orientation, since which scroll fields appear depends on it.
                        SUIScrollView.this.orientation = orientation;
                        refreshEditor();
                    }

                    @Override
                    public String getLabel(Orientation val) {
                        Lang.T key;
                        switch (val) {
                            case Horizontal:
                                key = Lang.T.HORIZONTAL;
                                break;
                            case Vertical:
                                key = Lang.T.VERTICAL;
                                break;
                            case Both:
                                key = Lang.T.BOTH;
                                break;
                            default:
                                return val.toString();
                        }
                        return Lang.get(key);
                    }
                }
        ));

        // One integer field per enabled axis: Vertical edits scrollY, Horizontal edits scrollX,
        // and Both shows two fields. Each setter ignores a null variable.
        if (orientation == Orientation.Vertical) {
            items.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public Variable get() {
                    return new Variable("", "" + scrollY);
                }

                @Override
                public void set(Variable variable) {
                    if (variable == null) {
                        return;
                    }
                    scrollY = variable.int_value;
                }
            }, Lang.get(Lang.T.SCROLL), InsEntry.Type.SLInt));
        } else if (orientation == Orientation.Horizontal) {
            items.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public Variable get() {
                    return new Variable("", "" + scrollX);
                }

                @Override
                public void set(Variable variable) {
                    if (variable == null) {
                        return;
                    }
                    scrollX = variable.int_value;
                }
            }, Lang.get(Lang.T.SCROLL), InsEntry.Type.SLInt));
        } else if (orientation == Orientation.Both) {
            items.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public Variable get() {
                    return new Variable("", "" + scrollX);
                }

                @Override
                public void set(Variable variable) {
                    if (variable == null) {
                        return;
                    }
                    scrollX = variable.int_value;
                }
            }, Lang.get(Lang.T.SCROLL_X), InsEntry.Type.SLInt));
            items.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public Variable get() {
                    return new Variable("", "" + scrollY);
                }

                @Override
                public void set(Variable variable) {
                    if (variable == null) {
                        return;
                    }
                    scrollY = variable.int_value;
                }
            }, Lang.get(Lang.T.SCROLL_Y), InsEntry.Type.SLInt));
        }
        return items;
    }

    @Override
    public Component getRuntimeComponent() {
        // The runtime wrapper is created lazily on first request and then reused;
        // setRuntimeComponent can replace it.
        if (component == null) {
            component = new JAVARuntime.SUIScrollView(this);
        }
        return component;
    }

    @Override
    public String getComponentName() {
        return NAME;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type getComponentType() {
        return com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SUIScrollView;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public ComponentRequired getComponentRequired() {
        return componentInfo;
    }

    @Override
    public String getDisplayName() {
        return Lang.get(Lang.T.SUI_SCROLL_VIEW);
    }
}
