/*
 * Provides a plain View that scripts can create without passing a context, because the constructor
 * takes the app-wide one from AppContext. Each listener setter hands View an anonymous subclass of
 * the matching adapter. That adapter's event method forwards the arguments to the script's
 * listener and returns its boolean result where the callback has one. Unlike the text and web
 * views beside it, this class does not implement AViewInstance, so it has no id lookup methods.
 */
package JAVARuntime;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.AppContext;

@SuppressLint("AppCompatCustomView")
public class AView extends View {
    public AView() {
        super(AppContext.getContext());
    }


    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Null skips the adapter and clears View's click handler; the other setters in this class
        // have no such check.
        if (listener == null) {
            super.setOnClickListener(null);
            return;
        }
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
        // Each call builds a new adapter, so setting a listener again replaces the previous
        // adapter rather than adding a second one.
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
        // Generic motion events, such as those from a mouse or joystick, reach the script through
        // this adapter, and the script's result becomes the handled flag.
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
        // The key code and the KeyEvent pass through unchanged, and a true result marks the key as
        // handled.
        super.setOnKeyListener(new AOnKeyListener() {
            @Override
            public boolean onKeyEvent(View view, int code, KeyEvent event) {
                return listener.onKey(view, code, event);
            }
        });
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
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
                // Below API 23 the adapter swallows the scroll change and the script's listener
                // never runs.
                if (Build.VERSION.SDK_INT >= 23) { // OnScrollChangeListener needs API 23
                    listener.onScrollChange(view, x, y, oldX, oldY);
                }
            }
        });
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // If the script returns true, View treats the touch as consumed and skips its own
        // onTouchEvent.
        super.setOnTouchListener(new AOnTouchListener() {
            @Override
            public boolean onTouchEvent(View view, MotionEvent event) {
                return listener.onTouch(view, event);
            }
        });
    }
}
