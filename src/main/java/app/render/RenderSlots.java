/*
 * Holds up to three named render entries plus a list of extra ones. release disposes every entry
 * it holds and empties the slots. render prepares the three named slots' renderers for one camera.
 * A slot or its renderer may be null; both methods skip it.
 */
package app.render;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;

import rendering.RenderEntry;

import java.util.ArrayList;
import java.util.Iterator;

public class RenderSlots {
  public RenderEntry primary;
  public RenderEntry secondary;
  public RenderEntry tertiary;
  public ArrayList<RenderEntry> extras = new ArrayList<>();

  /**
   * Each field is nulled and the list cleared after disposal, so a second release finds nothing
   * and disposes nothing twice.
   */
  public void release() {
    if (this.primary != null) {
      this.primary.dispose();
    }

    this.primary = null;
    if (this.secondary != null) {
      this.secondary.dispose();
    }

    this.secondary = null;
    if (this.tertiary != null) {
      this.tertiary.dispose();
    }

    this.tertiary = null;
    Iterator<RenderEntry> iterator = this.extras.iterator();

    while (iterator.hasNext()) {
      RenderEntry r = iterator.next();
      // Null entries in extras are skipped rather than throwing.
      if (r != null) {
        r.dispose();
      }
    }

    this.extras.clear();
  }

  /**
   * Only the three named slots are set up; entries in extras get no camera here.
   */
  public void render(Camera camera) {
    if (this.primary != null && this.primary.renderer != null) {
      this.primary.renderer.setCamera(camera);
      // Each slot is forced to render and taken out of batching, so it is drawn on its own with
      // this camera.
      this.primary.renderer.setForceRender(true);
      this.primary.renderer.batchingChannel = ModelRenderer.BatchingChannel.Disabled;
    }

    if (this.secondary != null && this.secondary.renderer != null) {
      this.secondary.renderer.setCamera(camera);
      this.secondary.renderer.setForceRender(true);
      this.secondary.renderer.batchingChannel = ModelRenderer.BatchingChannel.Disabled;
    }

    if (this.tertiary != null && this.tertiary.renderer != null) {
      this.tertiary.renderer.setCamera(camera);
      this.tertiary.renderer.setForceRender(true);
      this.tertiary.renderer.batchingChannel = ModelRenderer.BatchingChannel.Disabled;
    }

  }
}
