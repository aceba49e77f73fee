/*
 * Holds static, mutable asset state: a tag that is empty until enableCompiled sets it, plus one
 * shared loader and one shared cache object.
 */
package app.assets;

import android.content.Context;

import assetCache.FileCopier;
import assetcompiler.AssetCompilerState;
import com.valrerix.engine.Core.Core;

public class CompiledAssets {

  public static String compiledTag = "";
  public static AssetCompilerState assetLoader = new AssetCompilerState();
  public static FileCopier assetCache = new FileCopier();

  public static String assetPath() {
    return compiledPath(Core.getContext());
  }

  /**
   * The result does not depend on the context; every call returns the same fixed string.
   */
  public static String compiledPath(Context context) {
    return "@@ASSET@@/compiled";
  }

  public static String getCompiledTag() {
    return compiledTag;
  }

  public static boolean isEnabled() {
    return true;
  }

  public static void enableCompiled() {
    compiledTag = "@compiled@";
  }
}
