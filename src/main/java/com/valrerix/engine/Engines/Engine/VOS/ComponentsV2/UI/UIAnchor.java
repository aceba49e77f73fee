/*
 * Keeps a UI object's UIRect edges placed against its parent's UIRect on every update, following
 * four AnchorSide settings, one per edge. When exactly one edge of an axis is anchored, it can
 * hold a stored width or height and derive the free edge from it. In editor world-edit mode it
 * also builds four Border gizmos and, while the object is selected, sizes them to show each edge's
 * gap to the parent. Static tables expose an "enabled" property and a no-argument constructor to
 * the node-script interpreter.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Fixed;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Relative;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Border;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UIAnchor extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIAnchor";
    /**
     * Script-side wrapper, created on the first toJAVARuntime call and reused after that.
     */
    JAVARuntime.UIAnchor run;
    /**
     * variables
     */
    public transient UIRect rect;
    /**
     * Set by turnGarbage once the sides and owner references have been released.
     */
    public transient boolean garbage = false;

    /**
     * Used only while the matching sizeControls flag is true. They are in the same integer units
     * as the UIRect edges.
     */
    @Expose
    public int sizeWidth, sizeHeight;
    @Expose
    public AnchorSide left, right, top, bottom;

    /**
     * When true, update anchors the one non-ignored edge of that axis and places the other edge
     * size units away from it, instead of anchoring both edges.
     */
    @Expose
    public boolean sizeControlsWidth, sizeControlsHight; //Size

    /**
     * Transient editor gizmos. Each is null until createGizmo builds it, and is set back to null
     * if building it fails.
     */
    public transient Border border_left, border_right, border_top, border_bottom; //Gizmo

    /**
     * Each edge gets the opposite Direction: left gets right, and top gets bottom. The 100 by 100
     * size stays unused until a sizer method switches its flag on.
     */
    public UIAnchor() {
        super(SERIALIZED_NAME);
        this.sizeWidth = 100;
        this.sizeHeight = 100;
        left = new AnchorSide(AnchorSide.Direction.right);
        right = new AnchorSide(AnchorSide.Direction.left);
        top = new AnchorSide(AnchorSide.Direction.bottom);
        bottom = new AnchorSide(AnchorSide.Direction.top);
    }

    public UIAnchor(int width, int height) {
        super(SERIALIZED_NAME);
        this.sizeWidth = width;
        this.sizeHeight = height;
        left = new AnchorSide(AnchorSide.Direction.right);
        right = new AnchorSide(AnchorSide.Direction.left);
        top = new AnchorSide(AnchorSide.Direction.bottom);
        bottom = new AnchorSide(AnchorSide.Direction.top);
    }

    /**
     * Leaves sizeWidth and sizeHeight at 0 and both sizeControls flags false. All four edges use
     * Relative values.
     */
    public UIAnchor(int left, int top, int right, int bottom) {
        super(SERIALIZED_NAME);
        this.left = new AnchorSide(new Relative(left), AnchorSide.Direction.right);
        this.right = new AnchorSide(new Relative(right), AnchorSide.Direction.left);
        this.top = new AnchorSide(new Relative(top), AnchorSide.Direction.bottom);
        this.bottom = new AnchorSide(new Relative(bottom), AnchorSide.Direction.top);
    }

    /**
     * The fixed flag chooses Fixed or Relative values for all four edges at once.
     */
    public UIAnchor(int left, int top, int right, int bottom, boolean fixed) {
        super(SERIALIZED_NAME);
        if (!fixed) {
            this.left = new AnchorSide(new Relative(left), AnchorSide.Direction.right);
            this.right = new AnchorSide(new Relative(right), AnchorSide.Direction.left);
            this.top = new AnchorSide(new Relative(top), AnchorSide.Direction.bottom);
            this.bottom = new AnchorSide(new Relative(bottom), AnchorSide.Direction.top);
        } else {
            this.left = new AnchorSide(new Fixed(left), AnchorSide.Direction.right);
            this.right = new AnchorSide(new Fixed(right), AnchorSide.Direction.left);
            this.top = new AnchorSide(new Fixed(top), AnchorSide.Direction.bottom);
            this.bottom = new AnchorSide(new Fixed(bottom), AnchorSide.Direction.top);
        }
    }

    public UIAnchor(AnchorSide left, AnchorSide right, AnchorSide top, AnchorSide bottom) {
        super(SERIALIZED_NAME);
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * Sets every serialized field; clone uses this constructor.
     */
    public UIAnchor(AnchorSide left, AnchorSide right, AnchorSide top, AnchorSide bottom, int sizeWidth, boolean sizeControlsWidth, int sizeHeight, boolean sizeControlsHeight) {
        super(SERIALIZED_NAME);
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.sizeWidth = sizeWidth;
        this.sizeControlsWidth = sizeControlsWidth;
        this.sizeHeight = sizeHeight;
        this.sizeControlsHight = sizeControlsHeight;
    }


    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean activeUpdating) {
        // Returns early when there is no object or no parent, so a root object is never positioned
        // and never gets gizmos.
        super.update(gameObject, engine, context, activeUpdating);

        if (gameObject == null) return;
        if (gameObject.parent == null) return;

        // Finds this object's own rect once and caches it, adding one to the object if it has
        // none. The parent's rect is looked up on every frame, and one is added to the parent if
        // missing.
        searchRect();
        if (rect != null) {
            UIRect objParent = searchObjRect(null, gameObject.parent != null, gameObject.parent);
            if (objParent != null) {
                // Each edge comes from its AnchorSide's getPoint, which is given the current edge,
                // the matching parent edge and the parent's scale.
                if (!sizeControlsWidth) {
                    rect.left = (int) left.getPoint(engine, rect.left, objParent.left, objParent.getScale());
                    rect.right = (int) right.getPoint(engine, rect.right, objParent.right, objParent.getScale());
                } else {
                    // Only the case with exactly one anchored edge moves anything. If right
                    // resolves to 300 and sizeWidth is 100, then left becomes 200. With both edges
                    // anchored or both ignored, the horizontal edges stay where they were this
                    // frame.
                    if (left.anchoredType == AnchorSide.AnchoredType.ignore && right.anchoredType != AnchorSide.AnchoredType.ignore) {
                        rect.right = (int) right.getPoint(engine, rect.right, objParent.right, objParent.getScale());
                        rect.left = rect.right - sizeWidth;
                    } else if (left.anchoredType != AnchorSide.AnchoredType.ignore && right.anchoredType == AnchorSide.AnchoredType.ignore) {
                        rect.left = (int) left.getPoint(engine, rect.left, objParent.left, objParent.getScale());
                        rect.right = rect.left + sizeWidth;
                    }
                }

                if (!sizeControlsHight) {
                    rect.top = (int) top.getPoint(engine, rect.top, objParent.top, objParent.getScale());
                    rect.bottom = (int) bottom.getPoint(engine, rect.bottom, objParent.bottom, objParent.getScale());
                } else {
                    // Same rule vertically: the anchored edge is resolved and the other edge is
                    // placed sizeHeight away from it.
                    if (top.anchoredType == AnchorSide.AnchoredType.ignore && bottom.anchoredType != AnchorSide.AnchoredType.ignore) {
                        rect.bottom = (int) bottom.getPoint(engine, rect.bottom, objParent.bottom, objParent.getScale());
                        rect.top = rect.bottom - sizeHeight;
                    } else if (top.anchoredType != AnchorSide.AnchoredType.ignore && bottom.anchoredType == AnchorSide.AnchoredType.ignore) {
                        rect.top = (int) top.getPoint(engine, rect.top, objParent.top, objParent.getScale());
                        rect.bottom = rect.top + sizeHeight;
                    }
                }

                // Runs after the edges are final, so the gizmos show this frame's positions.
                updateGizmo(engine, context, rect, objParent);
            }
        }


        // Gizmos are built after updateGizmo has run, so their first drawing happens on the
        // following frame. createGizmo only builds borders that are still null, so calling it
        // every frame is cheap.
        if(Core.editor.worldViewConfig != null)
        if (Core.editor.worldViewConfig.renderingWorldEditMode)
            createGizmo(engine.graphicsEngine);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        // A null context gives an empty list. Otherwise there is a single "Sides" entry, whose
        // getter wraps this anchor and whose setter is empty, so setting a Variable through the
        // entry changes nothing.
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;
        final UIAnchor anchor = this;
        if (true) {
            InsEntryCallBack callBack = new InsEntryCallBack() {
                @Override
                public Variable get() {
                    return new Variable("temp", anchor);
                }

                @Override
                public void set(Variable var) {
                }
            };
            InsEntry e = new InsEntry(callBack, "Sides", InsEntry.Type.Anchor, context);
            entries.add(e);
        }

        return entries;
    }

    @Override
    public Component.Type getType() {
        return Component.Type.UIAnchor;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Each AnchorSide is copied through its clone together with the size state. The rect,
        // borders, script wrapper and owner are not carried over.
        return new UIAnchor(left.clone(), right.clone(), top.clone(), bottom.clone(), sizeWidth, sizeControlsWidth, sizeHeight, sizeControlsHight);
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uianchor;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // Drops the edge settings and the owner, then marks the component as garbage.
        left = null;
        right = null;
        top = null;
        bottom = null;

        this.gameObject = null;

        garbage = true;
    }

    @Override
    public JAVARuntime.UIAnchor toJAVARuntime() {
        // Returns the same wrapper on every call once it exists.
        if (run == null) run = new JAVARuntime.UIAnchor(this);
        return run;
    }

    /**
     * Gizmo
     */

    public void updateGizmo(Engine engine, Context context, UIRect uIRect, UIRect objParent) {
        // The whole update is guarded, so any failure is printed and the gizmos are left as they
        // were for this frame.
        try {
            // Borders are adjusted only while this component's object is the one selected in the
            // inspector.
            if (Core.editor.inspectorConfig.selectedGameObject == gameObject) {
                // The line thickness is 0.004 times the distance from the editor camera, so a
                // border 500 units away is 2 thick. If the camera lookup throws, the distance
                // stays 1.
                float size = 1f;
                try {
                    size = Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition().distance(gameObject.transform.getGlobalPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each border is adjusted only if it was built and its edge is not ignored. With
                // parent left 0 and rect left 50, top 20 and bottom 120, scale is (50, 50) and the
                // y position is -20 - 25.
                if (border_left != null && left.anchoredType != AnchorSide.AnchoredType.ignore) {
                    border_left.scale.x = uIRect.left - objParent.left;
                    border_left.scale.y = (uIRect.bottom - uIRect.top) / 2f;
                    border_left.showLeft = false;
                    border_left.showRight = false;
                    border_left.setBorderSize(0.004f * size);
                    border_left.update(engine, context, new Vector3(-objParent.left, -uIRect.top - border_left.scale.y / 2f, -uIRect.layer - 1));
                }
                if (border_right != null && right.anchoredType != AnchorSide.AnchoredType.ignore) {
                    border_right.scale.x = uIRect.right - objParent.right;
                    border_right.scale.y = (uIRect.bottom - uIRect.top) / 2f;
                    border_right.showLeft = false;
                    border_right.showRight = false;
                    border_right.setBorderSize(0.004f * size);
                    border_right.update(engine, context, new Vector3(-objParent.right, -uIRect.top - border_right.scale.y / 2f, -uIRect.layer - 1));
                }
                // Horizontal borders swap the roles: x is half the rect width and y is the
                // vertical gap to the parent edge.
                if (border_top != null && top.anchoredType != AnchorSide.AnchoredType.ignore) {
                    border_top.scale.x = (uIRect.right - uIRect.left) / 2f;
                    border_top.scale.y = uIRect.top - objParent.top;
                    border_top.showTop = false;
                    border_top.showBottom = false;
                    border_top.setBorderSize(0.004f * size);
                    border_top.update(engine, context, new Vector3(-uIRect.left - border_top.scale.x / 2f, -objParent.top, -uIRect.layer - 1));

                }
                if (border_bottom != null && bottom.anchoredType != AnchorSide.AnchoredType.ignore) {
                    border_bottom.scale.x = (uIRect.right - uIRect.left) / 2f;
                    border_bottom.scale.y = objParent.bottom - uIRect.bottom;
                    border_bottom.showTop = false;
                    border_bottom.showBottom = false;
                    border_bottom.setBorderSize(0.004f * size);
                    border_bottom.update(engine, context, new Vector3(-uIRect.left - border_bottom.scale.x / 2f, -uIRect.bottom, -uIRect.layer - 1));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createGizmo(GraphicsEngine engine) {
        // One colour is shared by all four borders.
        ColorINT colorINT = new ColorINT(250, 255, 177, 66);
        // Each border has its own try block, so one failure does not stop the others. A failed
        // border is reset to null and built again on a later call.
        try {
            if (border_left == null) {
                border_left = new Border(10, "AnchorSideBorder", colorINT);
                border_left.construct(engine.context, engine);
            }
        } catch (Exception e) {
            e.printStackTrace();
            border_left = null;
        }
        try {
            if (border_right == null) {
                border_right = new Border(10, "AnchorSideBorder", colorINT);
                border_right.construct(engine.context, engine);
            }
        } catch (Exception e) {
            e.printStackTrace();
            border_right = null;
        }

        try {
            if (border_top == null) {
                border_top = new Border(10, "AnchorSideBorder", colorINT);
                border_top.construct(engine.context, engine);
            }
        } catch (Exception e) {
            e.printStackTrace();
            border_top = null;
        }
        try {
            if (border_bottom == null) {
                border_bottom = new Border(10, "AnchorSideBorder", colorINT);
                border_bottom.construct(engine.context, engine);
            }
        } catch (Exception e) {
            e.printStackTrace();
            border_bottom = null;
        }
    }

    /**
     * Turns width control on when exactly one horizontal edge is anchored, and records the current
     * rect width as the size to keep. For example, with left ignored and rect edges at 40 and 140,
     * sizeWidth becomes 100. Otherwise control is turned off. It reads rect, which is set by
     * update, so any exception is caught and printed.
     */
    public void updateWidthSizer() {
        try {
            if (left.anchoredType == AnchorSide.AnchoredType.ignore && right.anchoredType != AnchorSide.AnchoredType.ignore) {
                sizeControlsWidth = true;
                sizeWidth = rect.right - rect.left;
            } else if (left.anchoredType != AnchorSide.AnchoredType.ignore && right.anchoredType == AnchorSide.AnchoredType.ignore) {
                sizeControlsWidth = true;
                sizeWidth = rect.right - rect.left;
            } else {
                sizeControlsWidth = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule vertically: exactly one anchored vertical edge turns height control on and records
     * the current rect height.
     */
    public void updateHeightSizer() {
        try {
            if (top.anchoredType == AnchorSide.AnchoredType.ignore && bottom.anchoredType != AnchorSide.AnchoredType.ignore) {
                sizeControlsHight = true;
                sizeHeight = rect.bottom - rect.top;
            } else if (top.anchoredType != AnchorSide.AnchoredType.ignore && bottom.anchoredType == AnchorSide.AnchoredType.ignore) {
                sizeControlsHight = true;
                sizeHeight = rect.bottom - rect.top;
            } else {
                sizeControlsHight = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns toReturn unchanged unless shouldSearch is true. Otherwise it finds the UIRect on
     * objParent, appending a new one if the object has none.
     */
    private UIRect searchObjRect(UIRect toReturn, boolean shouldSearch, GameObject objParent) {
        if (shouldSearch && objParent != null) {
            toReturn = (UIRect) objParent.getObjectComponents().findComponent(Type.UIRect);
            if (toReturn == null) {
                toReturn = new UIRect();
                objParent.getObjectComponents().appendComponent(toReturn);
            }
        }
        return toReturn;
    }

    private void searchRect() {
        // Searches only while rect is null, so the result is cached. Because rect is transient, it
        // is looked up again after the component is deserialized.
        this.rect = searchObjRect(rect, rect == null, gameObject);
    }

    /**
     * INTERPRETER
     */

    public static CD[] dictionary;
    /**
     * Filled by getConstructors. Like dictionary, it stays null until initInterpreteList runs, and
     * each call replaces both tables.
     */
    public static List<CD> constructors;

    /**
     * Builds the property table, which holds just "enabled", and then rebuilds the constructor
     * table.
     */
    public static void initInterpreteList() {
        List<CD> listDICTIONARY = new ArrayList<>();
        final String uiAnchorName = "UIAnchor";

        CD str = new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScript, Variable variable) {
                // Accepts only a Variable of type UIAnchor that holds a non-null anchor. Anything
                // else logs an error and returns null.
                if (variable == null || variable.type != Variable.Type.UIAnchor || variable.uiAnchor == null) {
                    Core.console.LogError("Trying to get enable on a null " + uiAnchorName);
                    return null;
                }

                return new Variable("_nv", variable.uiAnchor.enabled);
            }

            @Override
            public void set(ObjectScripts objectScript, Variable variable, Variable otherVariable) {
                if (variable == null || variable.type != Variable.Type.UIAnchor || variable.uiAnchor == null) {
                    Core.console.LogError("Trying to set enable on a null " + uiAnchorName);
                    return;
                }

                if (otherVariable == null || otherVariable.type != Variable.Type.Boolean) {
                    Core.console.LogError("Trying to set enable on a null " + uiAnchorName + " with a null variable or a variable that are not " + Boolean.class.getSimpleName());
                    return;
                }

                // A Boolean variable with no value is treated as false, and the variable itself is
                // changed to hold false.
                if (otherVariable.booolean_value == null) otherVariable.booolean_value = false;
                variable.uiAnchor.enabled = otherVariable.booolean_value;
            }
        });

        listDICTIONARY.add(str);

        dictionary = new CD[listDICTIONARY.size()];
        // The array is sized to the list, so toArray fills it and returns that same array.
        dictionary = listDICTIONARY.toArray(dictionary);

        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();
        // Registers "UIAnchor()" as a constructor with zero arguments that returns the UIAnchor
        // type.
        CD UIAnchorRun = new CD(new Caller("UIAnchor()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                // A value is produced only when the call sits under a New expression, for example
                // new UIAnchor(), which gives a 100 by 100 anchor. Any other use returns null.
                if(callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New){
                    return new Variable("", new UIAnchor(100, 100));
                }

                return null;
            }
        }, 0, Variable.Type.UIAnchor));
        constructors.add(UIAnchorRun);
    }
}
