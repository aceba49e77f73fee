/*
 * A CheckBox bound to the context held by AppContext, usable as an AViewInstance. ID queries are
 * delegated to Editor. Each listener setter wraps the caller's listener in a matching AOn…Listener
 * adapter and registers the adapter with the platform view. Each adapter's event method forwards
 * its arguments to the caller's listener, and passes back its boolean result where the callback
 * has one.
 */
package JAVARuntime;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import app.AppContext;

/**
 * Suppresses the lint warning about extending the platform CheckBox directly rather than an
 * AppCompat widget.
 */
@SuppressLint("AppCompatCustomView")
public class ACheckBox extends CheckBox implements AViewInstance {

    /**
     * Takes no Context argument, so the checkbox is tied to whatever AppContext.getContext()
     * returns at construction time.
     */
    public ACheckBox(){
        super(AppContext.getContext());
    }

    @Override
    public <T extends View> T findByID(String id){
        // Delegates to Editor, passing this checkbox as the view to search from, so lookups are
        // scoped by Editor's rules.
        return Editor.findViewByID(ACheckBox.this,id);
    }

    @Override
    public String getViewID() {
        return Editor.getIdOf(this);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // A null listener is handed straight to the platform rather than wrapped, so passing null
        // clears the click handler.
        if (l == null) {
            super.setOnClickListener(null);
            return;
        }
        // The click is routed through the AOnClickListener adapter, whose onClickEvent then calls
        // the caller's onClick.
        super.setOnClickListener(new AOnClickListener() {
            @Override
            public void onClickEvent(View v) {
                l.onClick(v);
            }
        });
    }

    @Override
    public void setOnCreateContextMenuListener(final OnCreateContextMenuListener l) {
        super.setOnCreateContextMenuListener(new AOnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenuEvent(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                l.onCreateContextMenu(menu, view, menuInfo);
            }
        });
    }

    @Override
    public void setOnDragListener(final OnDragListener l) {
        super.setOnDragListener(new AOnDragListener() {
            @Override
            public boolean onDragEvent(View view, DragEvent dragEvent) {
                // The caller's result is returned unchanged, so it still decides whether this view
                // accepts the drag event.
                return l.onDrag(view, dragEvent);
            }
        });
    }
    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener l) {
        super.setOnFocusChangeListener(new AOnFocusChangeListener() {
            @Override
            public void onFocusChangeEvent(View view, boolean hasFocus) {
                l.onFocusChange(view, hasFocus);
            }
        });
    }

    @Override
    public void setOnHoverListener(final OnHoverListener l) {
        super.setOnHoverListener(new AOnHoverListener() {
            @Override
            public boolean onHoverEvent(View view, MotionEvent motionEvent) {
                return l.onHover(view, motionEvent);
            }
        });
    }

    @Override
    public void setOnKeyListener(final OnKeyListener l) {
        super.setOnKeyListener(new AOnKeyListener() {
            @Override
            public boolean onKeyEvent(View view, int keyCode, KeyEvent keyEvent) {
                // The caller's boolean still tells the platform whether the key event was
                // consumed.
                return l.onKey(view, keyCode, keyEvent);
            }
        });
    }
    @Override
    public void setOnLongClickListener(final OnLongClickListener l) {
        super.setOnLongClickListener(new AOnLongClickListener() {
            @Override
            public boolean onLongClickEvent(View view) {
                return l.onLongClick(view);
            }
        });
    }
    @Override
    public void setOnScrollChangeListener(final OnScrollChangeListener l) {
        super.setOnScrollChangeListener(new AOnScrollChangeListener() {
            @Override
            public void onScrollChangeEvent(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // OnScrollChangeListener exists only from API 23 on
                if (Build.VERSION.SDK_INT >= 23) {
                    // The current and previous scroll offsets are forwarded unchanged.
                    l.onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
                }
            }
        });
    }
    @Override
    public void setOnTouchListener(final OnTouchListener l) {
        super.setOnTouchListener(new AOnTouchListener() {
            @Override
            public boolean onTouchEvent(View view, MotionEvent motionEvent) {
                // Returning the caller's result keeps its control over whether the touch is
                // consumed before the checkbox handles it.
                return l.onTouch(view, motionEvent);
            }
        });
    }
}
