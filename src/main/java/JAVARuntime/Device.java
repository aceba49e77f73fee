/*
 * Static entry point for device queries and actions such as battery level, processor count, links,
 * vibration, mouse visibility and clipboard; as written, the getters return 0 or null and the
 * actions have empty bodies.
 */
package JAVARuntime;

@ClassCategory(cat = "Platform")
/**控制或获取有关可移动设备的信息*/
public final class Device {
	/**
	 * Private, so Device is used only through its static methods.
	 */
	private Device() {}
	
	/**当前电量的百分比*/
	@UnimplementedDoc
	public static int getBatteryPercentage() {
		return 0;
	}
	
	/**返回可用的处理器数量*/
	public static int availableProcessors() {
		return 0;
	}
	
	/**打开超链接*/
	public static void openURL(String url) {
	}
	
	/**打开超链接*/
	public static void openLink(String link) {
	}
	
	/**使设备振动 @param milliseconds 振动的时长（以毫秒为单位）*/
	public static void vibrateOneShot(long milliseconds) {}
	
	public static void vibratePattern(long[] pattern, int repeat) {}
	
	public static void stopVibrate() {}
	
	/**设置是否显示鼠标*/
	public static void setMouseVisible(boolean visible) {
	}
	
	/**设置剪切板内容*/
	@UnimplementedDoc
	public static void setClipboard(String text) {}
	
	/**获取剪切板内容*/
	@UnimplementedDoc
	public static String getClipboard() {
		return null;
	}
}
