package com.valrerix.engine;

import com.valrerix.engine.Engines.Engine.Batching.Native.BatcherCleaner;
import com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher;
import com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import textureloading.BufferManagerImpl;

/**
 * Stand-ins for the app's own native libraries, which a JVM cannot load: each class's static
 * set-up runs without System.loadLibrary, and its native methods answer Robolectric's defaults
 * (0, false, nothing done). Used with instrumentedPackages naming the classes, as Start does.
 */
public class ShadowNativeLibraries {

    @Implements(value = NativeBatcher.class, isInAndroidSdk = false)
    public static class Batcher {
        @Implementation
        protected static void __staticInitializer__() {
            BatcherCleaner cleaner = new BatcherCleaner(pointer -> { });
            cleaner.initStatic();
            ReflectionHelpers.setStaticField(NativeBatcher.class, "bufferCleaner", cleaner);
        }
    }

    @Implements(value = NativeTextureRGBA4.class, isInAndroidSdk = false)
    public static class TextureRGBA4 {
        @Implementation
        protected static void __staticInitializer__() {
            BufferManagerImpl manager = new BufferManagerImpl(buffer -> { });
            manager.start();
            ReflectionHelpers.setStaticField(NativeTextureRGBA4.class, "bufferManager", manager);
        }
    }
}
