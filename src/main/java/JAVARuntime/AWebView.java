/*
 * Provides a WebView that scripts can create with no arguments, using the app-wide context, and
 * that answers id queries through Editor. Most listener setters wrap the script's listener in a
 * forwarding adapter, which returns the listener's boolean where the callback has one. Generic
 * motion listeners are not overridden here, so WebView receives them as given, with no adapter.
 */
package JAVARuntime;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import app.AppContext;

@SuppressLint("AppCompatCustomView")
public class AWebView extends WebView implements AViewInstance {
    public AWebView() {
        super(AppContext.getContext());
    }

    /**
     * Editor.findViewByID receives this web view as the starting point of the search.
     */
    @Override
    public <T extends View> T findByID(String id) {
        return Editor.findViewByID(this, id);
    }

    @Override
    public String getViewID() {
        return Editor.getIdOf(this);
    }


    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Null is forwarded unchanged so WebView drops its click handler; this is the only setter
        // here that checks for null.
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
        // The adapter passes the menu, the view and the menu info straight through, so the script
        // adds items to the same menu Android builds.
        super.setOnCreateContextMenuListener(new AOnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenuEvent(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                listener.onCreateContextMenu(menu, view, menuInfo);
            }
        });
    }

    @Override
    public void setOnDragListener(OnDragListener listener) {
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
    public void setOnHoverListener(OnHoverListener listener) {
        // The script's hover result becomes the adapter's return value, marking whether the hover
        // event was handled.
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
                // Below API 23 the adapter ignores scroll changes, so the script's listener is
                // never reached.
                if (Build.VERSION.SDK_INT >= 23) { // OnScrollChangeListener needs API 23
                    listener.onScrollChange(view, x, y, oldX, oldY);
                }
            }
        });
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // A true return from the script's onTouch means WebView skips its own touch handling for
        // that event.
        super.setOnTouchListener(new AOnTouchListener() {
            @Override
            public boolean onTouchEvent(View view, MotionEvent event) {
                return listener.onTouch(view, event);
            }
        });
    }
}
