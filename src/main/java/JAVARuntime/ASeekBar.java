/*
 * Puts SeekBar, the draggable progress widget, behind the runtime's view surface. It offers
 * no-argument construction on AppContext's context, string-ID lookup and ID reporting through
 * Editor, and listener setters that register forwarding adapters in place of the caller's
 * listener. Only the View-level listeners are overridden. Progress changes still go through
 * SeekBar's own change listener, which this class leaves as inherited.
 */
package JAVARuntime;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import app.AppContext;

/**
 * 拖动条
 */
@SuppressLint("AppCompatCustomView")
public class ASeekBar extends SeekBar implements AViewInstance{

    /**
     * Uses the default seek bar style from the application context. Range and progress keep the
     * SeekBar defaults until they are set.
     */
    public ASeekBar() {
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

    /**
     * The adapter, not l, is registered. A null l is passed straight on, which removes the
     * listener.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        if (l == null) {
            super.setOnClickListener(null);
            return;
        }
        // A non-null l is captured by the adapter, which forwards each click to it together with
        // the clicked view.
        super.setOnClickListener(new AOnClickListener() {
            @Override
            public void onClickEvent(View v) {
                l.onClick(v);
            }
        });
    }

    @Override
    public void setOnCreateContextMenuListener(final View.OnCreateContextMenuListener l) {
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
                // Mouse-wheel and joystick-style events arrive here, and l's result tells the
                // framework whether they are consumed.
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
                // Returning true from l skips the default key handling, which for a seek bar
                // includes moving the thumb with the arrow keys.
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
                // Only API 23 (M) and above forward the scroll change to l; older versions drop
                // it.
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
                // Returning true from l consumes the touch before SeekBar's own handling runs, so
                // the thumb does not follow the drag.
                return l.onTouch(v, event);
            }
        });
    }
}
