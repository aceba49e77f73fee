/*
 * Extends PanelArea with floating position and size values and several behaviour switches for
 * closing and resizing. In the code shown, each getter returns a constant 0 or false, and each
 * setter and closeWhenPressBack has an empty body, so no value is stored here.
 */
package JAVARuntime;

public class FloatingPanelArea extends PanelArea {
  public void closeWhenPressBack() {
  }

  public boolean isOpen() {
    return false;
  }

  public float getFloatingX() {
    return 0;
  }

  /**
   * The argument is discarded, so getFloatingX still returns 0 after this call; the other setters
   * behave the same way.
   */
  public void setFloatingX(float floatingX) {
  }

  public float getFloatingY() {
    return 0;
  }

  public void setFloatingY(float floatingY) {
  }

  public float getFloatingW() {
    return 0;
  }

  public void setFloatingW(float floatingW) {
  }

  public float getFloatingH() {
    return 0;
  }

  public void setFloatingH(float floatingH) {
  }

  public boolean isCaptureTouchWhenClickOutside() {
    return false;
  }

  public void setCaptureTouchWhenClickOutside(boolean captureTouchWhenClickOutside) {
  }

  public boolean isCloseWhenClickOutside() {
    return false;
  }

  public void setCloseWhenClickOutside(boolean closeWhenClickOutside) {
  }

  public boolean isAllowCloseX() {
    return false;
  }

  public void setAllowCloseX(boolean allowCloseX) {
  }

  public boolean isResizeable() {
    return false;
  }

  public void setResizeable(boolean resizeable) {
  }

  public boolean isCloseWhenPressBack() {
    return false;
  }

  public void setCloseWhenPressBack(boolean closeWhenPressBack) {
  }
}
