/*
 * Lays out child layout behaviours inside a RectLayout view using CoordinatorLayout parameters.
 * onAttach must run first, because it creates the view that setBounds, addChildViewInLayout and
 * the size calculations all read. For each child, onLayout adds the child's view through
 * ViewGroup's protected addViewInLayout, reached by reflection and cached after the first success.
 * It then turns the child's coordinator injection into width, height, margins and padding. A
 * single SizeSpec field serves as scratch space for every dimension read from the injection.
 */
package coordinator;

import layout.LayoutBehaviour;

import scene.ui.SizeSpec;
import scene.ui.UnitUtils.Axis2;
import scene.ui.UnitUtils.UnitType;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;

import java.lang.reflect.Method;

import ui.layout.RectLayout;

public class CoordinatorLayoutController extends LayoutBehaviour {

  public SUIRect rect;
  public RectLayout view;
  /**
   * Overwritten by each get or write call on the injection, so each value must be used before the
   * next read replaces it.
   */
  public final SizeSpec sizeParams = new SizeSpec();
  /**
   * Null until the first reflective call succeeds, after which the found Method is reused.
   */
  public Method cachedAddViewMethod = null;


  public CoordinatorLayoutController(SUIRect rect) {
    this.rect = rect;
  }

  @Override
  public void onLayout(LayoutBehaviour child, SUILayoutInjection injection, BoundsMode mode) {
    final ViewGroup parent = (ViewGroup) getView();
    // The child's view must be a ViewGroup, or this cast throws ClassCastException.
    final ViewGroup childView = (ViewGroup) child.getView();

    // Adding comes first because applyInjectionLayout casts the child's layout params to
    // CoordinatorLayout.LayoutParams, which this call has just set.
    addChildViewInLayout(childView);
    applyInjectionLayout(childView, injection, mode);
  }

  @Override
  public void onLayoutRect(SUIRect previous, SUIRect current) {

  }

  @Override
  public boolean acceptsInjection(SUILayoutInjection injection) {
    return injection instanceof SUICoordinatorInjection;
  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    // view is null before onAttach, so calling this earlier throws NullPointerException.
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
    view = new RectLayout(context, rect, this);
  }

  @Override
  public SUILayoutInjection getInjection() {
    return new SUICoordinatorInjection();
  }

  @Override
  public void onDetach() {

  }

  @Override
  public void attachRect(SUIRect rect) {
    // The null check lets this run before onAttach; this.rect is not changed here, so
    // getBoundingBox still returns the constructor's rect.
    if (view != null) view.setRect(rect);
  }

  public void addChildViewInLayout(View v) {
    // Using the current child count as the index appends the new view after all existing children.
    final int childCount = view.getChildCount();

// Tenta usar o método em cache primeiro
    if (cachedAddViewMethod != null) {
      try {
        cachedAddViewMethod.invoke(
                view,
                v,
                childCount,
                new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
                true
        );
        return;
      } catch (Exception e) {
        // A failing cached call is only printed, and the reflective search below runs again.
        e.printStackTrace();
      }
    }

    // Fallback para reflection
    for (Method method : ViewGroup.class.getDeclaredMethods()) {
      // Matches addViewInLayout(View, int, LayoutParams, boolean); the final true asks ViewGroup
      // to add the child without requesting a new layout pass.
      if (method.getName().equals("addViewInLayout") && method.getParameterTypes().length == 4) {
        // Needed because the method is protected in ViewGroup.
        method.setAccessible(true);
        try {
          method.invoke(view, v, childCount, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
          cachedAddViewMethod = method; // Cacheia para uso futuro
          return;
        } catch (Exception e) {
          e.printStackTrace();
          // A failed invoke ends the search, so the exception below is thrown; it is also thrown
          // when no method matched.
          break;
        }
      }
    }

    throw new IllegalArgumentException("The method getChildRect doesnt exist in this layout");
  }

  public final void applyInjectionLayout(ViewGroup view, SUILayoutInjection injection, BoundsMode mode) {
    final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();

    // Injections of any other type are ignored, leaving the child's params unchanged.
    if (injection instanceof SUICoordinatorInjection) {
      final SUICoordinatorInjection coordinatorInjection = (SUICoordinatorInjection) injection;

      if (mode == BoundsMode.UseInjectionParameters) {
        coordinatorInjection.getWidth(sizeParams);
        if (sizeParams.getUnit() == UnitType.MatchParent) {
          // MatchParent is scaled by a percentage of the content width: width 1000 with 50 padding
          // on each side and 0.5 gives 900 × 0.5 = 450, truncated by the int cast.
          params.width = (int) ((this.view.getWidth() - this.view.getPaddingLeft() - this.view.getPaddingRight()) * coordinatorInjection.getWidthPercentage());
        } else if (sizeParams.getUnit() == UnitType.WrapContent) {
          params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
          params.width = sizeParams.resolve(coordinatorInjection.getController(), Axis2.HORIZONTAL);
        }

        coordinatorInjection.getHeight(sizeParams);
        if (sizeParams.getUnit() == UnitType.MatchParent) {
          params.height = (int) ((this.view.getHeight() - this.view.getPaddingTop() - this.view.getPaddingBottom()) * coordinatorInjection.getHeightPercentage());
        } else if (sizeParams.getUnit() == UnitType.WrapContent) {
          params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
          params.height = sizeParams.resolve(coordinatorInjection.getController(), Axis2.VERTICAL);
        }

        coordinatorInjection.getLeftMargin(sizeParams);
        if (sizeParams.getUnit() == UnitType.MatchParent) {
          params.leftMargin = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (sizeParams.getUnit() == UnitType.WrapContent) {
          params.leftMargin = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
          params.leftMargin = sizeParams.resolve(coordinatorInjection.getController(), Axis2.HORIZONTAL);
        }

        coordinatorInjection.getBottomMargin(sizeParams);
        if (sizeParams.getUnit() == UnitType.MatchParent) {
          params.topMargin = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (sizeParams.getUnit() == UnitType.WrapContent) {
          params.topMargin = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
          params.topMargin = sizeParams.resolve(coordinatorInjection.getController(), Axis2.VERTICAL);
        }

        // Padding is resolved for all four sides regardless of unit, left and right along the
        // horizontal axis and top and bottom along the vertical.
        view.setPadding(
                coordinatorInjection.writeLeftPadding(sizeParams).resolve(coordinatorInjection.getController(), Axis2.HORIZONTAL),
                coordinatorInjection.writeTopPadding(sizeParams).resolve(coordinatorInjection.getController(), Axis2.VERTICAL),
                coordinatorInjection.writeRightPadding(sizeParams).resolve(coordinatorInjection.getController(), Axis2.HORIZONTAL),
                coordinatorInjection.writeBottomPadding(sizeParams).resolve(coordinatorInjection.getController(), Axis2.VERTICAL)
        );
      } else {
        // Any mode other than UseInjectionParameters throws, but only for coordinator injections;
        // other injections never reach this check.
        throw new IllegalArgumentException("The type " + mode + " was not registered here!");
      }
    }
  }
}
