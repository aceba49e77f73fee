/*
 * A LinearLayout that takes its context from AppContext and finds child views by string id through
 * Editor. Each listener setter wraps the given standard View listener in the matching A-prefixed
 * adapter before handing it to LinearLayout. The adapter's callback forwards the view, the event
 * arguments and the boolean result unchanged, so callers see ordinary Android listener behaviour.
 */
package JAVARuntime;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.AppContext;

@SuppressLint("AppCompatCustomView")
public class ALinearLayout extends LinearLayout implements AViewInstance {

	/**
	 * The constructor has no Context parameter, so the layout can be made directly from script
	 * code; AppContext.getContext() supplies the context.
	 */
	public ALinearLayout() {
		super(AppContext.getContext());
	}

	/**
	 * The returned view is cast to whatever T the caller expects, without a check; a mismatch
	 * surfaces as ClassCastException where the result is assigned.
	 */
	@Override
	public <T extends View> T findByID(String id) {
		return (T) Editor.findViewByID(this, id);
	}

	/**
	 * This class keeps no id field; Editor resolves the id from this view.
	 */
	@Override
	public String getViewID() {
		return Editor.getIdOf(this);
	}

	/**
	 * Null is handled first so that clearing the listener goes straight to LinearLayout without
	 * creating an adapter.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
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
	public void setOnGenericMotionListener(View.OnGenericMotionListener l) {
		super.setOnGenericMotionListener(new AOnGenericMotionListener(){
			@Override
			public boolean onGenericMotionEvent(View view, MotionEvent event) {
				return l.onGenericMotion(view, event);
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

	/**
	 * The keyCode and KeyEvent are passed through untouched, and the listener's boolean decides
	 * whether the key is consumed.
	 */
	@Override
	public void setOnKeyListener(View.OnKeyListener l) {
		super.setOnKeyListener(new AOnKeyListener(){
			@Override
			public boolean onKeyEvent(View view, int keyCode, KeyEvent event) {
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

	/**
	 * View.OnScrollChangeListener requires Android M (API 23), so on earlier versions the adapter
	 * receives the call but does not forward it.
	 */
	@Override
	public void setOnScrollChangeListener(View.OnScrollChangeListener l) {
		super.setOnScrollChangeListener(new AOnScrollChangeListener(){
			@Override
			public void onScrollChangeEvent(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					l.onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
				}
			}
		});
	}

	/**
	 * Whatever the caller's onTouch returns is returned to the platform unchanged.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		super.setOnTouchListener(new AOnTouchListener(){
			@Override
			public boolean onTouchEvent(View view, MotionEvent event) {
				return l.onTouch(view, event);
			}
		});
	}


	
}
