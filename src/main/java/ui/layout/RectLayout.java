package ui.layout;

import layout.LayoutBehaviour;
import layout.LayoutHost;
import layout.LayoutManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

import java.lang.reflect.Method;

/**
 * This is a CoordinatorLayout that serves as a LayoutHost. Child bounds are read through
 * CoordinatorLayout's non-public getChildRect, located by reflection.
 */
public class RectLayout extends CoordinatorLayout implements LayoutHost {
    public LayoutBehaviour layout;
    public SUIRect rect;
    /**
     * This stays null until a reflective call to getChildRect succeeds once. After that, it is
     * reused so later calls skip the method scan.
     */
    public Method cachedChildRectMethod = null;
    public RectLayout(@NonNull Context context, SUIRect rect, LayoutBehaviour layout) {
        super(context);
        this.rect = rect;
        this.layout = layout;
    }

    @Override
    public void applyLayout(View child, Rect rect) {
        // 1. Tenta usar o método já encontrado (Cache)
        if (cachedChildRectMethod != null) {
            try {
                // The bounds are written into rect as an out parameter, and nothing is returned.
                cachedChildRectMethod.invoke(this, child, true, rect);
                return;
            } catch (Exception e) {
                // The cache is not cleared here, so the next call tries the cached method again
                // before scanning.
                e.printStackTrace();
                // Se o cache falhar, cai para a busca manual
            }
        }

        // 2. Busca manual pelo método se o cache estiver vazio ou falhar
        Method[] methods = CoordinatorLayout.class.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals("getChildRect")) {
                // The method is not public, so invoking it without this throws
                // IllegalAccessException.
                method.setAccessible(true);
                try {
                    method.invoke(this, child, true, rect);
                    // Salva no cache para a próxima vez
                    cachedChildRectMethod = method;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The first failing match ends the search and leads to the exception below.
                    // Other methods with the same name are not tried.
                    break;
                }
            }
        }

        // Se chegar aqui, o método não existe ou a chamada falhou
        throw new IllegalArgumentException("The method getChildRect doesnt exist in this layout");
    }

    /**
     * onMeasure and onLayout are called directly instead of through measure and layout, which Lint
     * reports as a wrong call.
     */
    @SuppressLint("WrongCall")
    public void measureAndLayout(int x, int y, int width, int height) {

        // This only reaches the superclass while LayoutManager.isComputing is true, and is
        // otherwise a no-op.
        requestLayout();


        try {
            // Both specs are exact, using the requested width and height.
            onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            );


            // Right and bottom are computed from the size. For example, x 10 and width 100 give a
            // span from 10 to 110.
            onLayout(true, x, y, x + width, y + height);
        }catch (Exception e) {
            // Failures in measuring or layout are printed and swallowed, so the caller gets no
            // signal.
            e.printStackTrace();
        }
    }

    @Override
    public LayoutBehaviour getLayout() {
        return layout;
    }

    @Override
    public SUIRect getRect() {
        return rect;
    }

    @Override
    public void requestLayout() {
        // Layout requests are dropped unless the layout manager is currently computing, including
        // those made by the framework and by child views.
        if(LayoutManager.isComputing) super.requestLayout();
    }

    public void setRect(SUIRect rect) {
        this.rect = rect;
    }
}
