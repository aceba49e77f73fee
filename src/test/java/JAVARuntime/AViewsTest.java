/*
 * One Robolectric test: a click on an ASpinner reaches the listener set on it, and a listener
 * cleared with null is removed, so the shared counter stays at one.
 */
package JAVARuntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valrerix.engine.Core.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The views a script builds take the click listener it sets, and drop it when it sets none. */
@RunWith(RobolectricTestRunner.class)
public class AViewsTest {

    @Test
    public void scriptViewsRunAndClearTheirClickListeners() {
        Core.onStart(RuntimeEnvironment.getApplication());
        // An array, so the lambdas can change the count.
        int[] clicks = {0};
        ASpinner spinner = new ASpinner();
        spinner.setOnClickListener(v -> clicks[0]++);
        spinner.performClick();
        assertEquals(1, clicks[0]);

        ATextView text = new ATextView();
        text.setOnClickListener(v -> clicks[0]++);
        text.setOnClickListener(null);
        text.performClick();
        assertFalse(text.hasOnClickListeners());
        assertEquals(1, clicks[0]);
    }
}
