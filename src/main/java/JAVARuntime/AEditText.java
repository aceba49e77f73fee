/*
 * Gives the runtime a text field that can be built without passing a Context and that supports
 * editor ID lookups through AViewInstance. Each listener setter hands the framework an adapter
 * built from an A-prefixed listener type. When the framework fires an event, the adapter forwards
 * it to the caller's listener. For events with a boolean result, it returns that listener's answer
 * unchanged. Because View keeps one listener of each kind, calling a setter again replaces the
 * earlier adapter.
 */
package JAVARuntime;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.AppContext;

/**
 * Extends the platform EditText rather than the AppCompat one, hence the lint suppression.
 * Listeners are wrapped in A-prefixed adapters, except generic motion listeners, which this class
 * does not override.
 */
@SuppressLint("AppCompatCustomView")
public class AEditText extends EditText implements AViewInstance {

	public AEditText() {
		// The view is bound to whatever context AppContext returns when it is constructed.
		super(AppContext.getContext());
	}

	@Override
	public <T extends View> T findByID(String id) {
		// Unchecked cast. A mismatched T surfaces as ClassCastException at the caller's
		// assignment.
		return (T) Editor.findViewByID(this, id);
	}

	@Override
	public String getViewID() {
		// The result is a String ID from Editor, separate from the int id that View.getId returns.
		return Editor.getIdOf(this);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// A null listener clears click handling through super rather than being wrapped in an
		// adapter.
		if (l == null) {
			super.setOnClickListener(null);
			return;
		}
		super.setOnClickListener(new AOnClickListener(){
				@Override
				public void onClickEvent(View view) {
					l.onClick(view);
				}
			});
	}

	@Override
	public void setOnCreateContextMenuListener(View.OnCreateContextMenuListener l) {
		super.setOnCreateContextMenuListener(new AOnCreateContextMenuListener(){
				@Override
				public void onCreateContextMenuEvent(android.view.ContextMenu menu, View view, android.view.ContextMenu.ContextMenuInfo info) {
					l.onCreateContextMenu(menu, view, info);
				}
			});
	}

	@Override
	public void setOnDragListener(View.OnDragListener l) {
		super.setOnDragListener(new AOnDragListener(){
				@Override
				public boolean onDragEvent(View view, DragEvent event) {
					// The drag listener's boolean is passed back unchanged, so it alone decides
					// whether the drag event is handled.
					return l.onDrag(view, event);
				}
			});
	}

	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
		super.setOnFocusChangeListener(new AOnFocusChangeListener(){
				@Override
				public void onFocusChangeEvent(View view, boolean hasFocus) {
					l.onFocusChange(view, hasFocus);
				}
			});
	}

	@Override
	public void setOnHoverListener(View.OnHoverListener l) {
		super.setOnHoverListener(new AOnHoverListener(){
				@Override
				public boolean onHoverEvent(View view, MotionEvent event) {
					return l.onHover(view, event);
				}
			});
	}

	@Override
	public void setOnKeyListener(View.OnKeyListener l) {
		super.setOnKeyListener(new AOnKeyListener(){
				@Override
				public boolean onKeyEvent(View view, int keyCode, KeyEvent event) {
					// Returning false from l lets EditText's own key handling still run, so typed
					// keys still reach the text.
					return l.onKey(view, keyCode, event);
				}
			});
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener l) {
		super.setOnLongClickListener(new AOnLongClickListener(){
				@Override
				public boolean onLongClickEvent(View view) {
					return l.onLongClick(view);
				}
			});
	}

	@Override
	public void setOnScrollChangeListener(View.OnScrollChangeListener l) {
		super.setOnScrollChangeListener(new AOnScrollChangeListener(){
				@Override
				public void onScrollChangeEvent(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// View.OnScrollChangeListener needs API 23, so below M scroll changes are
						// silently skipped.
						l.onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
					}
				}
			});
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		super.setOnTouchListener(new AOnTouchListener(){
				@Override
				public boolean onTouchEvent(View view, MotionEvent event) {
					// If l returns true, the touch is consumed and EditText's own touch handling,
					// such as cursor placement and focus, is skipped.
					return l.onTouch(view, event);
				}
			});
	}



}
