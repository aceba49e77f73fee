/*
 * Exposes RelativeLayout as a container view for the runtime, constructed on AppContext's context.
 * It looks up views by string ID through Editor and reports its own ID the same way. Its listener
 * setters wrap each caller listener in an adapter before registering it. A null click listener is
 * the only case passed through unwrapped.
 */
package JAVARuntime;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.AppContext;

@SuppressLint("AppCompatCustomView")
public class ARelativeLayout extends RelativeLayout implements AViewInstance{

    /**
     * Uses the shared application context rather than an Activity, so theme-dependent attributes
     * come from the application's theme.
     */
    public ARelativeLayout() {
        super(AppContext.getContext());
    }

    // 在父视图中通过ID查找子视图
    @Override
    public <T extends View> T findByID(String id) {
        // This layout is passed to Editor as the place to search from, and the found view is cast
        // to the caller's T.
        return JAVARuntime.Editor.findViewByID(this, id);
    }

    // 获得视图的ID
    @Override
    public String getViewID() {
        return Editor.getIdOf(this);
    }

    /**
     * As with View.setOnClickListener, this also makes the layout clickable. A null l is passed
     * straight on, which clears the listener.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        if (l == null) {
            super.setOnClickListener(null);
            return;
        }
        super.setOnClickListener(new AOnClickListener() {
            @Override
            public void onClickEvent(View v) {
                l.onClick(v);
            }
        });
    }

    @Override
    public void setOnCreateContextMenuListener(final View.OnCreateContextMenuListener l) {
        // On context-menu creation, l is called with the menu to fill. The adapter returns
        // nothing, matching the void platform callback.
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
                // Returning true from l consumes the key event, so the layout's default key
                // handling does not see it.
                return l.onKey(v, keyCode, event);
            }
        });
    }

    @Override
    public void setOnLongClickListener(final OnLongClickListener l) {
        super.setOnLongClickListener(new AOnLongClickListener() {
            @Override
            public boolean onLongClickEvent(View v) {
                // l's result decides whether the long press was handled; returning false leaves
                // the press unconsumed.
                return l.onLongClick(v);
            }
        });
    }

    @Override
    public void setOnScrollChangeListener(final OnScrollChangeListener l) {
        super.setOnScrollChangeListener(new AOnScrollChangeListener() {
            @Override
            public void onScrollChangeEvent(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll-change callback reaches l only on API 23 (M) and above; on lower
                // levels it is dropped.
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
                // Returning true from l consumes the touch before the layout's own onTouchEvent
                // runs.
                return l.onTouch(v, event);
            }
        });
    }
}
