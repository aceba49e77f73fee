/*
 * Declares one method returning the default theme image as a FileTexture.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

import com.valrerix.engine.Engines.Engine.Texture.FileTexture;

public interface SUIImageEntryListener {

    FileTexture getDefaultThemeImage();
}
