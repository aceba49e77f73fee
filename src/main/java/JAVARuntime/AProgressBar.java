/*
 * Wraps Android's ProgressBar as a runtime view that needs no caller-supplied Context, because
 * both constructors take it from AppContext. The string constructor turns a platform style
 * attribute name into its resource id by reflection. ID lookups go through Editor, both for the
 * view's children and for its own ID, the same way as the other AViewInstance views. Each listener
 * setter hands the framework an adapter object whose event method forwards to the caller's
 * listener, so the view holds the adapter rather than the listener passed in.
 */
package JAVARuntime;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import app.AppContext;

/**
 * 进度条 (包含了进度条、滚动条)  继承关系 android.widget.ProgressBar->android.view.View
 */
@SuppressLint("AppCompatCustomView")
public class AProgressBar extends ProgressBar implements AViewInstance{

    public AProgressBar() {
        super(AppContext.getContext());
    }

    /**
     * style names a field of android.R.attr, for example "progressBarStyleHorizontal". Its int
     * value is passed as the default style attribute, with null for the XML attribute set.
     */
    public AProgressBar(String style){
        super(AppContext.getContext(), null, getStyleInt(style));
    }

    /**
     * Reads the static int field named style from android.R.attr. Both reflection failures are
     * rethrown unchecked, so an unknown name makes the constructor throw RuntimeException.
     */
    private static int getStyleInt(String style) {
        try {
            final java.lang.reflect.Field field = android.R.attr.class.getField(style);
            // The field is static, so getInt takes null in place of an instance.
            return field.getInt(null);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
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
     * Every setter below registers an adapter rather than l itself. A null l is still wrapped
     * (setOnClickListener alone passes it straight on), so the listener is not cleared: the view
     * keeps the adapter, and the event throws NullPointerException when it fires.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        // A null l bypasses the adapter and clears the click listener on the view.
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
        // This setter has no null check, and neither do the setters below it. l is captured as
        // given and called when the event arrives, so each of them expects a non-null listener.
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
                // The adapter returns l's result unchanged, so l still decides whether the drag
                // event is consumed.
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
                // The platform scroll-change listener exists from API 23 (M). Below that, the
                // event is dropped instead of reaching l.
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
                // Returning true from l consumes the touch before the progress bar's own
                // onTouchEvent sees it.
                return l.onTouch(v, event);
            }
        });
    }
}
