/*
 * Exposes the window operations of a cursor hidden under wrapper layers. The constructor peels off
 * up to ten CursorWrapper layers to find an AbstractWindowedCursor. Window, fill and move calls
 * are forwarded straight to that cursor, while other Cursor calls go through the wrapper given to
 * super.
 */
package app.cursor;

import android.database.AbstractWindowedCursor;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import markers.InternalApi;

@InternalApi
public class WindowedCursorWrapper extends CursorWrapper implements CrossProcessCursor {

    public AbstractWindowedCursor windowCursor;

    @InternalApi
    public WindowedCursorWrapper(@NonNull Cursor cursor) {
        // super receives the cursor as passed in; only the local variable is reassigned while
        // unwrapping.
        super(cursor);

        // Unwrap at most 10 nested wrappers to reach the windowed cursor
        int iterations = 0;
        // With eleven or more wrapper layers the loop stops on a wrapper, and the check below then
        // throws.
        while (iterations < 10 && cursor instanceof CursorWrapper) {
            cursor = ((CursorWrapper) cursor).getWrappedCursor();
            iterations++;
        }

        if (cursor instanceof AbstractWindowedCursor) {
            this.windowCursor = (AbstractWindowedCursor) cursor;
        } else {
            throw new IllegalArgumentException("Unknown type: " + cursor.getClass().getName());
        }
    }

    @InternalApi
    public void setWindow(@Nullable CursorWindow window) {
        windowCursor.setWindow(window);
    }

    @Override
    @InternalApi
    public void fillWindow(int position, @NonNull CursorWindow window) {
        windowCursor.fillWindow(position, window);
    }

    @Override
    @InternalApi
    public @Nullable CursorWindow getWindow() {
        return windowCursor.getWindow();
    }

    @Override
    public final @NonNull Cursor getWrappedCursor() {
        // Returns the unwrapped windowed cursor, not the object handed to the constructor.
        return windowCursor;
    }

    @Override
    public final boolean onMove(int oldPosition, int newPosition) {
        return windowCursor.onMove(oldPosition, newPosition);
    }
}
