/*
 * A Runnable subtype, so a no-argument lambda can serve as a listener.
 */
package JAVARuntime;

public interface InvokeListener extends Runnable {
	public void run();
}
