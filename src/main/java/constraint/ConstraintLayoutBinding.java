/*
 * Binds a rect-backed ConstraintLayout view into the layout tree. onAttach creates the view. Each
 * child that onLayout receives is added to the view, then gets its size, padding and anchor
 * constraints from a constraint injection. Every size, padding and margin is resolved through the
 * single shared SizeSpec, which is handed to each write call before it is read. Anchors become
 * ConstraintSet connections against a target view's id, or against this layout's own view when an
 * anchor has no target. onAttach must run before onLayout, setBounds or addViewInLayout, since
 * they all use the view it creates.
 */
package constraint;

import layout.LayoutBehaviour;

import scene.ui.SizeSpec;
import scene.ui.UnitUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.layout3.RectConstraintLayout;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects.HorizontalSUIAnchorObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects.VerticalSUIAnchorObject;

import java.lang.reflect.Method;

public class ConstraintLayoutBinding extends LayoutBehaviour {
  /**
   * Null until onAttach runs; onDetach and attachRect check for that.
   */
  public RectConstraintLayout view;
  /**
   * Reused for every size, padding and margin resolution in applyConstraintLayout, so each value
   * must be read before the next write call.
   */
  public final SizeSpec sizeResolver = new SizeSpec();
  public SUIRect rect;
  /**
   * The reflected four-argument addViewInLayout, stored after its first successful invoke; null
   * until then.
   */
  public Method addViewMethod = null;

  /**
   * Stores only the rect; the view is built later, in onAttach.
   */
  public ConstraintLayoutBinding(SUIRect rectInstance) {
    rect = rectInstance;
  }

  @Override
  public void onLayout(LayoutBehaviour child, SUILayoutInjection injection, BoundsMode mode) {
    ViewGroup myView = (ViewGroup) getView();
    // The child's view must be a ViewGroup, or this cast throws ClassCastException.
    ViewGroup childView = (ViewGroup) child.getView();
    // Adding comes first so the child has layout params when applyConstraintLayout reads and casts
    // them.
    addViewInLayout(childView);
    applyConstraintLayout(childView, injection);
  }

  @Override
  public boolean acceptsInjection(SUILayoutInjection layoutInjection) {
    return layoutInjection instanceof SUIConstraintInjection;
  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    // Delegates to the view, so calling this before onAttach throws NullPointerException.
    view.measureAndLayout(left, top, right, bottom);
  }

  @Override
  public SUIRect getBoundingBox() {
    return rect;
  }

  @Override
  public View getView() {
    return view;
  }

  @Override
  public void onAttach(Context context) {
    // Builds the view around the current rect and this binding.
    view = new RectConstraintLayout(context, rect, this);
  }

  @Override
  public SUILayoutInjection getInjection() {
    return new SUIConstraintInjection();
  }

  @Override
  public void onDetach() {
    if (view != null) {
      // Apply an empty constraint set
      ConstraintLayout ac = (ConstraintLayout) getView();
      ConstraintSet constraintSet = new ConstraintSet();
      constraintSet.applyTo(ac);
    }
  }

  @Override
  public void attachRect(SUIRect newRect) {
    // Without a view the new rect is dropped; the rect field is not changed here either way, so
    // getBoundingBox keeps the constructor's rect.
    if (view != null) {
      view.setRect(newRect);
    }
  }

  /**
   * Adds the child through ViewGroup's four-argument addViewInLayout, looked up by reflection and
   * cached after the first successful call.
   */
  public void addViewInLayout(View child) {
    // Appending at the current child count puts the child last; with 3 children it goes in at
    // index 3.
    int indexToAdd = view.getChildCount();

    // If the method was cached, invoke the method
    if (addViewMethod != null) {
      try {
        // -1 by -1 is MATCH_PARENT in both directions, and true asks addViewInLayout not to
        // request a layout.
        addViewMethod.invoke(
            view, child, indexToAdd, new CoordinatorLayout.LayoutParams(-1, -1), true);
        return;

      } catch (Exception e) {
        // A failed cached call falls through to the fresh scan below instead of failing at once.
        e.printStackTrace();
      }
      // Else, look for the method
    }

    boolean found = false;
    // getDeclaredMethods includes ViewGroup's non-public methods, which setAccessible then opens
    // for invoke.
    Method[] methods = ViewGroup.class.getDeclaredMethods();

    for (int i = 0; i < methods.length; i++) {
      Method method = methods[i];

      if (method.getName().equals("addViewInLayout")) {
        if (method.getParameterTypes().length != 4) continue;
        method.setAccessible(true);

        try {
          method.invoke(
              view, child, indexToAdd, new CoordinatorLayout.LayoutParams(-1, -1), true);
          addViewMethod = method; // Cache the method
          found = true;

        } catch (Exception e) {
          e.printStackTrace();
        }
        // The loop stops at the first four-parameter match whether or not its call succeeded, so a
        // failed invoke leads straight to the exception below.
        break;
      }
    }

    if (!found) {
      throw new IllegalArgumentException(
          "The method getChildRect doesnt exist in this layout");
    }
  }

  /**
   * Sets the child's width, height and padding from the injection, then adds the child's four
   * anchor connections to a copy of the parent's constraints.
   */
  public final void applyConstraintLayout(ViewGroup childView, SUILayoutInjection injection) {
    if (!(injection instanceof SUIConstraintInjection)) return;
    final SUIConstraintInjection constraintInjection = (SUIConstraintInjection) injection;
    // Throws ClassCastException unless the child already carries ConstraintLayout params.
    final ConstraintLayout.LayoutParams childLayoutParams =
        (ConstraintLayout.LayoutParams) childView.getLayoutParams();

    // After writeWidth, the unit now read from sizeResolver chooses one of four ways to set the
    // width.
    constraintInjection.writeWidth(sizeResolver);
    if (sizeResolver.getUnit() == UnitUtils.UnitType.MatchParent) {
      // A share of the parent's inner width: width 1000, padding 20 on each side and percentage
      // 0.5 give (1000 - 40) * 0.5 = 480, truncated to int.
      childLayoutParams.width =
          (int)
              ((view.getWidth() - view.getPaddingLeft() - view.getPaddingRight())
                  * constraintInjection.getWidthPercentage());

    } else if (sizeResolver.getUnit() == UnitUtils.UnitType.MatchConstraint) {
      // Width 0 is ConstraintLayout's match-constraint size, so the anchors decide the width.
      childLayoutParams.width = 0;

    } else if (sizeResolver.getUnit() == UnitUtils.UnitType.WrapContent) {
      childLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

    } else {
      // Any other unit is resolved by the spec against the injection's controller on the
      // horizontal axis.
      childLayoutParams.width =
          sizeResolver.resolve(
              constraintInjection.getController(), UnitUtils.Axis2.HORIZONTAL);
    }

    constraintInjection.writeHeight(sizeResolver);
    // Height goes through the same four cases, using the parent's height minus top and bottom
    // padding.
    if (sizeResolver.getUnit() == UnitUtils.UnitType.MatchParent) {
      childLayoutParams.height =
          (int)
              ((view.getHeight() - view.getPaddingTop() - view.getPaddingBottom())
                  * constraintInjection.getHeightPercentage());

    } else if (sizeResolver.getUnit() == UnitUtils.UnitType.MatchConstraint) {
      childLayoutParams.height = 0;

    } else if (sizeResolver.getUnit() == UnitUtils.UnitType.WrapContent) {
      childLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    } else {
      childLayoutParams.height =
          sizeResolver.resolve(
              constraintInjection.getController(), UnitUtils.Axis2.VERTICAL);
    }

    // Apply padding
    childView.setPadding(
        constraintInjection
            .writeLeftPadding(sizeResolver)
            .resolve(constraintInjection.getController(), UnitUtils.Axis2.HORIZONTAL),
        constraintInjection
            .writeTopPadding(sizeResolver)
            .resolve(constraintInjection.getController(), UnitUtils.Axis2.VERTICAL),
        constraintInjection
            .writeRightPadding(sizeResolver)
            .resolve(constraintInjection.getController(), UnitUtils.Axis2.HORIZONTAL),
        constraintInjection
            .writeBottomPadding(sizeResolver)
            .resolve(constraintInjection.getController(), UnitUtils.Axis2.VERTICAL));

    // The set starts as a clone of the parent's constraints, so other children keep theirs and
    // only this child's connections are added.
    ConstraintSet set = new ConstraintSet();
    try {
      // Any exception in this block, from cloning or connecting, is only printed, and the set is
      // then never applied.
      set.clone((ConstraintLayout) getView());

      // Apply constraints; the top anchor binds the child's bottom side and vice versa
      connectHorizontal(
          childView.getId(),
          constraintInjection.leftAnchor,
          set,
          ConstraintSet.LEFT,
          constraintInjection,
          constraintInjection
              .writeLeftMargin(sizeResolver)
              .resolve(constraintInjection.getController(), UnitUtils.Axis2.HORIZONTAL));

      connectHorizontal(
          childView.getId(),
          constraintInjection.rightAnchor,
          set,
          ConstraintSet.RIGHT,
          constraintInjection,
          constraintInjection
              .writeRightMargin(sizeResolver)
              .resolve(constraintInjection.getController(), UnitUtils.Axis2.HORIZONTAL));

      connectVertical(
          childView.getId(),
          constraintInjection.topAnchor,
          set,
          ConstraintSet.BOTTOM,
          constraintInjection,
          constraintInjection
              .writeTopMargin(sizeResolver)
              .resolve(constraintInjection.getController(), UnitUtils.Axis2.VERTICAL));

      connectVertical(
          childView.getId(),
          constraintInjection.bottomAnchor,
          set,
          ConstraintSet.TOP,
          constraintInjection,
          constraintInjection
              .writeBottomMargin(sizeResolver)
              .resolve(constraintInjection.getController(), UnitUtils.Axis2.VERTICAL));

      // Writes the edited set back to the parent, leaving custom attributes out.
      set.applyToWithoutCustom((ConstraintLayout) getView());

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds at most one connection from the given side of the child to the left or right edge of the
   * anchor's target, or of this layout's view when the anchor has no target.
   */
  public final void connectHorizontal(
      int childId,
      HorizontalSUIAnchorObject constraint,
      ConstraintSet set,
      int ourSide,
      SUIConstraintInjection injection,
      int margin) {
    final View ourView = getView();
    int targetId =
        constraint.getTarget() == null
            ? ourView.getId()
            : constraint.getTargetId();

    // A negative id, such as View.NO_ID (-1) on a view without an id, adds no connection.
    if (targetId < 0) return;
    // ToRightOf with side LEFT and margin 8 ties the child's left edge to the target's right edge,
    // 8 apart; other values add nothing.
    switch (constraint.getConstraintTarget()) {
      case ToLeftOf:
        set.connect(childId, ourSide, targetId, ConstraintSet.LEFT, margin);
        break;

      case ToRightOf:
        set.connect(childId, ourSide, targetId, ConstraintSet.RIGHT, margin);
        break;

      default:
        break;
    }
  }

  /**
   * Vertical counterpart of connectHorizontal: it falls back to this layout's view when there is
   * no target and skips negative ids.
   */
  public final void connectVertical(
      int childId,
      VerticalSUIAnchorObject constraint,
      ConstraintSet set,
      int ourSide,
      SUIConstraintInjection injection,
      int margin) {
    final View ourView = getView();
    int targetId =
        constraint.getTarget() == null
            ? ourView.getId()
            : constraint.getTargetId();

    if (targetId < 0) return;
    // Vertical targets are bound to the opposite side of the target view
    switch (constraint.getConstraintTarget()) {
      // A top anchor arrives with side BOTTOM, so ToBottomOf below links the child's bottom to the
      // target's top.
      case ToTopOf:
        set.connect(childId, ourSide, targetId, ConstraintSet.BOTTOM, margin);
        break;

      case ToBottomOf:
        set.connect(childId, ourSide, targetId, ConstraintSet.TOP, margin);
        break;

      default:
        break;
    }
  }
}
