/*
 * Adapts the Spinner dropdown to the runtime view surface. Like the other wrappers, it is created
 * on AppContext's context and resolves IDs through Editor. Clicks take a separate path:
 * setOnClickListener stores a forwarding adapter in a field, and performClick runs it before the
 * spinner's own click handling. The remaining listener setters register forwarding adapters with
 * the framework as usual.
 */
package JAVARuntime;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import app.AppContext;

/**
 * 滚动选择框
 */
@SuppressLint("AppCompatCustomView")
public class ASpinner extends Spinner implements AViewInstance{

    /**
     * The single-argument Spinner constructor takes its display mode from the theme.
     */
    public ASpinner() {
        super(AppContext.getContext());
    }

    // 在父视图中通过ID查找子视图
    @Override
    public <T extends View> T findByID(String id) {
        return JAVARuntime.Editor.findViewByID(this, id);
    }

    // 获得视图的ID
    @Override
    public String getViewID() {
        return Editor.getIdOf(this);
    }

    // AdapterView refuses click listeners, so the listener is kept here and run from performClick
    private View.OnClickListener clickListener;

    @Override
    public boolean performClick() {
        // The stored listener runs first, and then super opens the dropdown. The return value is
        // always super's result, whatever the listener did.
        if (clickListener != null) {
            clickListener.onClick(this);
        }
        return super.performClick();
    }

    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        // super is never called here, so AdapterView's rejection is avoided. Null clears the field
        // so performClick skips the call, and a later call replaces the previous adapter.
        clickListener = l == null ? null : (new AOnClickListener() {
            @Override
            public void onClickEvent(View v) {
                l.onClick(v);
            }
        });
    }

    @Override
    public void setOnCreateContextMenuListener(final View.OnCreateContextMenuListener l) {
        // Spinner inherits this setter from View unchanged, so unlike clicks it can be registered
        // with super directly.
        super.setOnCreateContextMenuListener(new AOnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenuEvent(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                l.onCreateContextMenu(menu, v, menuInfo);
            }
        });
    }

    @Override
    public void setOnDragListener(final OnDragListener l) {
        super.setOnDragListener(new AOnDragListener() {
            @Override
            public boolean onDragEvent(View v, DragEvent event) {
                return l.onDrag(v, event);
            }
        });
    }

    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener l) {
        super.setOnFocusChangeListener(new AOnFocusChangeListener() {
            @Override
            public void onFocusChangeEvent(View v, boolean hasFocus) {
                l.onFocusChange(v, hasFocus);
            }
        });
    }

    @Override
    public void setOnGenericMotionListener(final OnGenericMotionListener l) {
        super.setOnGenericMotionListener(new AOnGenericMotionListener() {
            @Override
            public boolean onGenericMotionEvent(View v, MotionEvent event) {
                return l.onGenericMotion(v, event);
            }
        });
    }

    @Override
    public void setOnHoverListener(final OnHoverListener l) {
        super.setOnHoverListener(new AOnHoverListener() {
            @Override
            public boolean onHoverEvent(View v, MotionEvent event) {
                return l.onHover(v, event);
            }
        });
    }

    @Override
    public void setOnKeyListener(final OnKeyListener l) {
        super.setOnKeyListener(new AOnKeyListener() {
            @Override
            public boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
                // Returning true from l consumes the key event before the spinner's default key
                // handling.
                return l.onKey(v, keyCode, event);
            }
        });
    }

    @Override
    public void setOnLongClickListener(final OnLongClickListener l) {
        super.setOnLongClickListener(new AOnLongClickListener() {
            @Override
            public boolean onLongClickEvent(View v) {
                return l.onLongClick(v);
            }
        });
    }

    @Override
    public void setOnScrollChangeListener(final OnScrollChangeListener l) {
        super.setOnScrollChangeListener(new AOnScrollChangeListener() {
            @Override
            public void onScrollChangeEvent(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll change reaches l only on API 23 (M) or later; below that it is
                // ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    l.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                }
            }
        });
    }

    @Override
    public void setOnTouchListener(final OnTouchListener l) {
        super.setOnTouchListener(new AOnTouchListener() {
            @Override
            public boolean onTouchEvent(View v, MotionEvent event) {
                // Returning true from l consumes the touch. The spinner's own press handling then
                // does not run, and neither does performClick or the stored click listener.
                return l.onTouch(v, event);
            }
        });
    }
}
