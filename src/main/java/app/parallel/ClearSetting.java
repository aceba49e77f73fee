/*
 * Holds the clearing mode chosen for a list; FastClear is its only value.
 */
package app.parallel;

public class ClearSetting {
	public enum ClearMode {
		FastClear
	};

	public ClearMode mode;

	public ClearSetting(ClearMode mode) {
		this.mode = mode;
	}

}
