/*
 * Layout behaviour backed by a LinearView. onAttach creates that view, and setBounds and
 * addViewToLayout need it to exist. onLayout inserts the parent behaviour's view into this layout
 * through ViewGroup's addViewInLayout, found by reflection and cached. It then turns the linear
 * injection's width, height, margins, weight and padding into LinearLayout parameters on that
 * view. Only SUILinearInjection is accepted, both in acceptsInjection and in applyLayoutParams.
 */
package app.ui.layout4;

import layout.LayoutBehaviour;

import scene.ui.SizeSpec;
import scene.ui.UnitUtils;

import app.ui.views.LinearView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUILinearLayout;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection.SUILinearInjection;

import java.lang.reflect.Method;

public class LinearLayoutHolder extends LayoutBehaviour {
    /**
     * A single scratch spec is reused for every injection read; each get or write call overwrites
     * it, so each value must be used before the next read.
     */
    public final SizeSpec layoutSpec = new SizeSpec();
    public LinearView view;
    public boolean atStart;
    public SUIRect rect;
    /**
     * Cached reflective handle, filled by the first successful call to addViewToLayout.
     */
    public Method addViewMethod = null;

    public LinearLayoutHolder(boolean atStart, SUIRect rect) {
        this.atStart = atStart;
        this.rect = rect;
    }


    /**
     * The view must already carry LinearLayout.LayoutParams or the cast throws. Any mode other
     * than UseInjectionParameters throws, and an injection that is not linear leaves the view
     * untouched.
     */
    private void applyLayoutParams(ViewGroup viewGroup, SUILayoutInjection injection, BoundsMode mode) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();

        if (injection instanceof SUILinearInjection) {
            SUILinearInjection linearInjection = (SUILinearInjection) injection;
            if (mode != BoundsMode.UseInjectionParameters) {
                throw new IllegalArgumentException("The type " + mode + " was not registered here!");
            }
            //Sets the width injection
            linearInjection.getWidth(layoutSpec);
            // MatchParent scales the inner width; for example, a 400 px width with 10 px padding
            // on each side at 0.5 gives (400 - 20) * 0.5 = 190. The value -2 is Android's
            // WRAP_CONTENT.
            if (layoutSpec.getUnit() == UnitUtils.UnitType.MatchParent)
                layoutParams.width = (int) ((view.getWidth() - (view.getPaddingLeft() + view.getPaddingRight())) * linearInjection.getWidthPercentage());
            else if (layoutSpec.getUnit() == UnitUtils.UnitType.WrapContent)
                layoutParams.width = -2;
            else
                layoutParams.width = layoutSpec.resolve(linearInjection.getController(), UnitUtils.Axis2.HORIZONTAL);

            //Sets the height injection
            linearInjection.getHeight(layoutSpec);
            // Same rule as width, applied vertically with top and bottom padding.
            if (layoutSpec.getUnit() == UnitUtils.UnitType.MatchParent)
                layoutParams.height = (int) ((view.getHeight() - (view.getPaddingTop() + view.getPaddingBottom())) * linearInjection.getHeightPercentage());
            else if (layoutSpec.getUnit() == UnitUtils.UnitType.WrapContent)
                layoutParams.height = -2;
            else
                layoutParams.height = layoutSpec.resolve(linearInjection.getController(), UnitUtils.Axis2.VERTICAL);

            //Sets the margin injection
            linearInjection.getLeftMargin(layoutSpec);
            // For margins, MatchParent and WrapContent become the raw -1 and -2 values; any other
            // unit is resolved along the horizontal axis.
            if (layoutSpec.getUnit() == UnitUtils.UnitType.MatchParent)
                layoutParams.leftMargin = -1;
            else if (layoutSpec.getUnit() == UnitUtils.UnitType.WrapContent)
                layoutParams.leftMargin = -2;
            else
                layoutParams.leftMargin = layoutSpec.resolve(linearInjection.getController(), UnitUtils.Axis2.HORIZONTAL);

            // Top margin follows the same rule, resolved along the vertical axis.
            linearInjection.getTopMargin(layoutSpec);
            if (layoutSpec.getUnit() == UnitUtils.UnitType.MatchParent)
                layoutParams.topMargin = -1;
            else if (layoutSpec.getUnit() == UnitUtils.UnitType.WrapContent)
                layoutParams.topMargin = -2;
            else
                layoutParams.topMargin = layoutSpec.resolve(linearInjection.getController(), UnitUtils.Axis2.VERTICAL);

            //Weight (for linear layout)
            layoutParams.weight = linearInjection.weight;

            //Padding / For Layouts with padding areas
            viewGroup.setPadding(
                    linearInjection.writeLeftPadding(layoutSpec).resolve(linearInjection.getController(), UnitUtils.Axis2.HORIZONTAL),
                    linearInjection.writeTopPadding(layoutSpec).resolve(linearInjection.getController(), UnitUtils.Axis2.VERTICAL),
                    linearInjection.writeRightPadding(layoutSpec).resolve(linearInjection.getController(), UnitUtils.Axis2.HORIZONTAL),
                    linearInjection.writeBottomPadding(layoutSpec).resolve(linearInjection.getController(), UnitUtils.Axis2.VERTICAL));
        }
    }

    /**
     * Inserts the parent behaviour's view into this layout first, then applies the injection's
     * parameters to that view.
     */
    @Override
    public void onLayout(LayoutBehaviour parentBehaviour, SUILayoutInjection injection, BoundsMode mode) {
        ViewGroup view = (ViewGroup) this.getView();
        ViewGroup parentView = (ViewGroup) parentBehaviour.getView();
        addViewToLayout(parentView);
        applyLayoutParams(parentView, injection, mode);
    }

    @Override
    public boolean acceptsInjection(SUILayoutInjection injection) {
        return injection instanceof SUILinearInjection;
    }

    @Override
    public void setBounds(int xStart, int yStart, int xEnd, int yEnd) {
        view.setBounds(xStart, yStart, xEnd, yEnd);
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
        // Until this runs the view is null: setBounds and addViewToLayout would then fail, while
        // attachRect and setOrientation do nothing.
        view = new LinearView(context, rect, this);
    }

    @Override
    public SUILayoutInjection getInjection() {
        // Returns a new injection on every call.
        return new SUILinearInjection();
    }

    @Override
    public void onDetach() {

    }

    /**
     * Only the view receives the rect; the rect field that getBoundingBox returns keeps the value
     * given to the constructor.
     */
    @Override
    public void attachRect(SUIRect rect) {
        if (view != null)
            view.setRect(rect);
    }

    /**
     * The child goes in at index 0 when atStart is set, otherwise after the last child (with 3
     * children, at index 3). If the cached method throws, the stack trace is printed and the
     * lookup runs again.
     */
    public void addViewToLayout(View view) {
        int index = this.view.getChildCount();
        if (atStart)
            index = 0;

        if (addViewMethod != null) {
            try {
                addViewMethod.invoke(this.view, view, index, new CoordinatorLayout.LayoutParams(-1, -1), true);
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        //If the addViewMethod wasn't setted, get it and register it
        Method[] methods = ViewGroup.class.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (method.getName().equals("addViewInLayout")) {
                // Picks the four-argument form: child, index, match-parent params, and true so no
                // layout request is triggered.
                if (method.getParameterTypes().length == 4) {
                    method.setAccessible(true);

                    try {
                        method.invoke(this.view, view, index, new CoordinatorLayout.LayoutParams(-1, -1), true);
                        addViewMethod = method;
                        return;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // Only the first matching method is tried; if it fails, the loop stops and the
                    // exception below is thrown.
                    break;
                }
            }
        }

        throw new IllegalArgumentException("The method getChildRect doesnt exist in this layout");
    }

    public boolean isAtStart() {
        return atStart;
    }

    /**
     * Does nothing when the view is null, so an orientation set before onAttach is lost.
     */
    public void setOrientation(SUILinearLayout.Orientation orientation) {
        switch (orientation) {
            case Horizontal:
                if (view != null)
                    view.setOrientation(LinearLayout.HORIZONTAL);
                break;
            case Vertical:
                if (view != null)
                    view.setOrientation(LinearLayout.VERTICAL);
                break;
        }
    }
}
