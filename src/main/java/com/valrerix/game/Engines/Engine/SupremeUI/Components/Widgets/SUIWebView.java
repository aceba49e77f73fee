/*
 * Shows a live web page as a texture inside the object's SUIRect. Once the rect has a positive
 * size, a context is available and the game view is visible, onRender lazily creates a
 * WebViewRenderer. On each such frame it resizes and updates the renderer, forwards touches and
 * keys to it, and hands its texture to the renderInfo container. setUrl stores the address and
 * posts the load to the UI thread, and the static block fills componentClass before it registers
 * the type.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets;

import editor.rules.SUIComponentRefs;

import ui.widget.UIContainer;
import ui.widget.UIWidget;

import JAVARuntime.Component;
import JAVARuntime.SUIWebview;

import app.world.Engine;

import inputstate.KeyState;
import inputstate.Touch;

import app.input.Input;
import app.annotations2.ContextSystem;

import gameview.Display;
import gameview.UIView;

import context.AppContext;

import masking.MaskHolder;

import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.valrerix.game.Engines.Engine.Vector.Vector2;

import serialization.SerializedField;

import binding.ComponentBinding;
import binding.RequiredComponentBinding;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import webview.WebViewRenderer;

public class SUIWebView extends SUIComponentRefs implements MaskHolder {
   public static final String TYPE_NAME = "SUIWebView";
   public static final Class componentClass;
   @SerializedField
   private String url = "https://google.com";
   /**
    * Null until the first qualifying onRender; onRender only calls sendKeyboardInput and
    * sendTouchInput after it exists.
    */
   public WebViewRenderer webView;
   @SerializedField
   private boolean enableVirtualKeyboard = true;
   /**
    * Passed to the renderer on every rendered frame, so a change takes effect on the next frame.
    */
   @SerializedField
   private int fps = 24;
   public boolean loaded = false;
   public Component runtimeComponent;
   public final UIContainer renderInfo = new UIContainer();
   public final ComponentBinding rectType = new RequiredComponentBinding(SUIRect.class, "SUIWebView", "SUIRect");

   public SUIWebView() {
      super("SUIWebView");
   }

   /**
    * Returns null until onRender has created the renderer.
    */
   public static WebViewRenderer getWebView(SUIWebView suiWebView) {
      return suiWebView.webView;
   }

   @Override
   public String getTypeName() {
      return "SUIWebview";
   }

   @Override
   public ComponentType getComponentType() {
      return ComponentType.SUIWebview;
   }

   public String getUrl() {
      return this.url;
   }

   public int getFps() {
      return this.fps;
   }

   public boolean isEnableVirtualKeyboard() {
      return this.enableVirtualKeyboard;
   }

   public void setEnableVirtualKeyboard(boolean enableVirtualKeyboard) {
      this.enableVirtualKeyboard = enableVirtualKeyboard;
   }

   public void setFps(int fps) {
      this.fps = fps;
   }

   public void setUrl(String url) {
      // The field is set before the task is posted, so if no renderer exists yet, its later
      // creation in onRender uses the new address; otherwise the posted task loads it on the UI
      // thread.
      this.url = url;
      Engine.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (SUIWebView.this.webView != null) {
               SUIWebView.this.webView.loadUrl(url);
            }

         }
      });
   }

   public final Vector2 toLocalPoint(Vector2 point) {
      // Works on a copy and leaves the caller's vector unchanged. Example: a touch at (300, 200)
      // over a rect at screen (100, 50) gives (200, 150).
      Vector2 position = point.clone();
      position.x -= (float)this.rect.getScreenX();
      position.y -= (float)this.rect.getScreenY();
      return position;
   }

   public void sendKeyboardInput() {
      // Every known key is checked on each frame: a release sends action 1, and a press or hold
      // sends action 0, so a held key sends action 0 again on every frame.
      for (String key : Input.keyboard.getKeyNames()) {
         KeyState buttonState = Input.keyboard.getKey(key);
         int keyCode = buttonState.getKeyCode();
         if (buttonState.released) {
            this.webView.dispatchKeyEvent(1, keyCode);
         } else if (buttonState.pressed || buttonState.held) {
            this.webView.dispatchKeyEvent(0, keyCode);
         }
      }

   }

   public void sendTouchInput() {
      int amount = Input.getTouchCount();

      for(int i = 0; i < amount; ++i) {
         Touch touch = Input.getTouch(i);
         Vector2 localPoint = this.toLocalPoint(touch.getPosition());
         boolean pressed = touch.isPressed();
         boolean released = touch.isReleased();
         boolean held = touch.isHeld();
         boolean moving = touch.isMoving();
         boolean left = touch.hasLeft();
         // Each touch sends at most one event per frame, chosen in the order press (0), move (2),
         // release (1).
         if (pressed) {
            this.webView.dispatchTouchEvent(0, localPoint.x, localPoint.y);
         } else if (moving) {
            this.webView.dispatchTouchEvent(2, localPoint.x, localPoint.y);
         } else if (released) {
            this.webView.dispatchTouchEvent(1, localPoint.x, localPoint.y);
         }
      }

   }

   @Override
   public UIWidget getRenderInfo(int attachNumber) {
      return this.renderInfo;
   }

   @Override
   public boolean isLoaded() {
      return this.loaded;
   }

   @Override
   public void onUpdate(GameObject ob, boolean isPlaying) {
      super.onUpdate(ob, isPlaying);
      // loaded is set here as well as in onRender, so it becomes true as soon as a rect exists,
      // even before anything is drawn.
      if (this.rect != null) {
         this.loaded = true;
      }
   }

   @Override
   public void onUnload() {
      this.loaded = false;
   }

   @Override
   public int getPriority() {
      // Priority rises from 0 to 1 once the renderer exists.
      return this.webView == null ? 0 : 1;
   }

   @Override
   public void onRender(GameObject object, boolean isPlaying) {
      super.onRender(object, isPlaying);
      // Zero-sized rects are skipped, so the renderer is neither created nor resized to an empty
      // area.
      if (this.rect != null && this.rect.getScreenW() > 0 && this.rect.getScreenH() > 0) {
         this.renderInfo.setRect(this.rect);
         this.renderInfo.depth = this.rect.getDepth();
         this.renderInfo.flushFrame();
         this.loaded = true;
         if (ContextSystem.isAvailable()) {
            UIView gameCanvas = Display.gameView;
            if (gameCanvas != null && gameCanvas.isVisible()) {
               if (this.webView == null) {
                  // Created with the rect's current size and url and set to opaque; later frames
                  // only resize it.
                  this.webView = new WebViewRenderer(AppContext.getContext(), this.rect.getScreenW(), this.rect.getScreenH(), this.url);
                  this.webView.setTransparent(false);
               }

               this.webView.resize(this.rect.getScreenW(), this.rect.getScreenH());
               this.webView.update();
               this.webView.setFps(this.fps);
               this.sendTouchInput();
               this.sendKeyboardInput();
               // The container draws the renderer's texture, and target is taken again on each
               // frame after update.
               this.renderInfo.target = this.webView.getTexture();
               // With the virtual keyboard enabled, the keyboard is requested while the page asks
               // for it and released otherwise; when it is disabled, neither call is made.
               if (this.enableVirtualKeyboard) {
                  if (this.webView.isKeyboardRequested()) {
                     Input.requestKeyboard(this);
                  } else {
                     Input.releaseKeyboard(this);
                  }
               }

            }
         }
      }
   }

   @Override
   public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
      // Copies only the settings; the copy has no renderer and creates one on its own first
      // qualifying render.
      SUIWebView copy = new SUIWebView();
      copy.url = this.url;
      copy.fps = this.fps;
      copy.enableVirtualKeyboard = this.enableVirtualKeyboard;
      return copy;
   }

   @Override
   public ComponentBinding getRectTypeInfo() {
      return this.rectType;
   }

   @Override
   public void setRuntimeComponent(Component component) {
      this.runtimeComponent = component;
   }

   @Override
   public Component getRuntimeComponent() {
      if (this.runtimeComponent == null) {
         this.runtimeComponent = new SUIWebview(this);
      }

      return this.runtimeComponent;
   }

   static {
      // componentClass is assigned before register runs, so the descriptor never returns null.
      componentClass = SUIWebView.class;
      ComponentRegistry.register(new ComponentDescriptor() {
         @Override
         public Class getComponentClass() {
            return SUIWebView.componentClass;
         }

         @Override
         public String getName() {
            return "SUIWebView";
         }
      });
   }
}
