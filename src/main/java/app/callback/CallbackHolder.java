/*
 * Holds a nested no-argument callback interface and has no state of its own.
 */
package app.callback;

public class CallbackHolder {
   public static interface Callback {
      void run();
   }
}
