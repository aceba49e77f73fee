/*
 * Holds the textures of the UI theme, one for each widget image, loaded from fixed asset paths.
 * Every field stays null until onSurfaceCreated runs, so any getter called earlier returns null.
 * The theme getter classes read from here, each calling exactly one of these getters. Each call to
 * onSurfaceCreated loads all ten textures again and replaces the stored references.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Theme;

import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;

public class SUITheme {

  /**
   * Ten texture slots, one per image the UI can draw; each is written only in onSurfaceCreated.
   */
  private FileTexture
          sprite = null,
          panel = null,
          checkBoxOn = null,
          checkBoxOff = null,
          buttonNormal = null,
          buttonPressed = null,
          joystickHandle = null,
          joystickBackground = null,
          drivingWheel = null,
          circularPBHandle = null
  ;

  public void onSurfaceCreated() {

    // The loads are independent, and each result of tryLoadTexture is stored as it comes back, so
    // one path's outcome does not affect the others.
    sprite = TextureManager.tryLoadTexture("@@ASSET@@/Engine/SUI/theme/sprite.png");
    panel = TextureManager.tryLoadTexture("@@ASSET@@/Engine/SUI/theme/panel.png");
    checkBoxOn = TextureManager.tryLoadTexture("@@ASSET@@/Engine/SUI/theme/checkboxOn.png");
    checkBoxOff = TextureManager.tryLoadTexture("@@ASSET@@/Engine/SUI/theme/checkboxOff.png");
    buttonNormal = TextureManager.tryLoadTexture("@@ASSET@@/Engine/SUI/theme/buttonNormal.png");
    buttonPressed = TextureManager.tryLoadTexture("@@ASSET@@/Engine/SUI/theme/buttonPressed.png");
    joystickHandle = TextureManager.tryLoadTexture("@@ASSET@@/Engine/SUI/theme/joystick_handle.png");
    joystickBackground = TextureManager.tryLoadTexture("@@ASSET@@/Engine/SUI/theme/joystick_background.png");
    drivingWheel = TextureManager.tryLoadTexture("@@ASSET@@/Engine/SUI/theme/driving_wheel.png");
    circularPBHandle = TextureManager.tryLoadTexture("@@ASSET@@/Engine/SUI/theme/circular_progress_bar_handle.png");
  }

  public FileTexture getSprite() {
    return sprite;
  }

  public FileTexture getPanel() {
    return panel;
  }

  public FileTexture getCheckBoxOn() {
    return checkBoxOn;
  }

  public FileTexture getCheckBoxOff() {
    return checkBoxOff;
  }

  public FileTexture getButtonNormal() {
    return buttonNormal;
  }

  public FileTexture getButtonPressed() {
    return buttonPressed;
  }

  public FileTexture getJoystickHandle() {
    return joystickHandle;
  }

  public FileTexture getJoystickBackground() {
    return joystickBackground;
  }

  public FileTexture getDrivingWheel() {
    return drivingWheel;
  }

  public FileTexture getCircularPBHandle() {
    return circularPBHandle;
  }

}
