/*
 * Provides a text view that scripts can construct with no arguments. It looks up descendants and
 * reports its own id through Editor, and it routes each listener setter through an adapter class
 * from this package. Each adapter's event method calls the script's listener with the same
 * arguments. For boolean callbacks it also returns the listener's result, so the script decides
 * whether the event was consumed. Only the click setter treats null specially; the other setters
 * wrap whatever they receive.
 */
package JAVARuntime;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.AppContext;

/**
 * A TextView built on the app-wide context, so scripts can create one with no arguments. The
 * listener setters never store a given non-null listener directly. Each one wraps it in an adapter such
 * as AOnClickListener that forwards every call unchanged.
 */
@SuppressLint("AppCompatCustomView")
public class ATextView extends TextView implements AViewInstance {
    public ATextView() {
        super(AppContext.getContext());
    }

    /**
     * Starts the search with this view as the root passed to Editor.findViewByID; the generic
     * result type is whatever the caller's assignment expects.
     */
    @Override
    public <T extends View> T findByID(String id) {
        return Editor.findViewByID(this, id);
    }

    /**
     * Returns the string id that Editor.getIdOf reports for this view.
     */
    @Override
    public String getViewID() {
        return Editor.getIdOf(this);
    }


    @Override
    public void setOnClickListener(OnClickListener listener) {
        // A null listener goes straight to TextView, which removes the previous click handler
        // instead of installing an adapter whose onClick call would have nothing to reach.
        if (listener == null) {
            super.setOnClickListener(null);
            return;
        }
        // The anonymous adapter captures listener, so each later click calls that listener's
        // onClick with the clicked view.
        super.setOnClickListener(new AOnClickListener() {
            @Override
            public void onClickEvent(View view) {
                listener.onClick(view);
            }
        });
    }

    @Override
    public void setOnCreateContextMenuListener(OnCreateContextMenuListener listener) {
        super.setOnCreateContextMenuListener(new AOnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenuEvent(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                listener.onCreateContextMenu(menu, view, menuInfo);
            }
        });
    }

    @Override
    public void setOnDragListener(OnDragListener listener) {
        // The script's onDrag result becomes the adapter's return value, which tells Android
        // whether the drag event was handled.
        super.setOnDragListener(new AOnDragListener() {
            @Override
            public boolean onDragEvent(View view, DragEvent event) {
                return listener.onDrag(view, event);
            }
        });
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        super.setOnFocusChangeListener(new AOnFocusChangeListener() {
            @Override
            public void onFocusChangeEvent(View view, boolean hasFocus) {
                listener.onFocusChange(view, hasFocus);
            }
        });
    }

    @Override
    public void setOnGenericMotionListener(OnGenericMotionListener listener) {
        super.setOnGenericMotionListener(new AOnGenericMotionListener() {
            @Override
            public boolean onGenericMotionEvent(View view, MotionEvent event) {
                return listener.onGenericMotion(view, event);
            }
        });
    }

    @Override
    public void setOnHoverListener(OnHoverListener listener) {
        super.setOnHoverListener(new AOnHoverListener() {
            @Override
            public boolean onHoverEvent(View view, MotionEvent event) {
                return listener.onHover(view, event);
            }
        });
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        super.setOnKeyListener(new AOnKeyListener() {
            @Override
            public boolean onKeyEvent(View view, int code, KeyEvent event) {
                return listener.onKey(view, code, event);
            }
        });
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // Returning the script's result lets Android know whether the long press was consumed.
        super.setOnLongClickListener(new AOnLongClickListener() {
            @Override
            public boolean onLongClickEvent(View view) {
                return listener.onLongClick(view);
            }
        });
    }

    @Override
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        super.setOnScrollChangeListener(new AOnScrollChangeListener() {
            @Override
            public void onScrollChangeEvent(View view, int x, int y, int oldX, int oldY) {
                // On older versions the adapter drops the event without calling the script's
                // listener.
                if (Build.VERSION.SDK_INT >= 23) { // OnScrollChangeListener needs API 23
                    listener.onScrollChange(view, x, y, oldX, oldY);
                }
            }
        });
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // If the script returns true, the touch counts as consumed and TextView skips its own
        // onTouchEvent handling.
        super.setOnTouchListener(new AOnTouchListener() {
            @Override
            public boolean onTouchEvent(View view, MotionEvent event) {
                return listener.onTouch(view, event);
            }
        });
    }
}
