/*
 * Caches loaded animations by asset name and holds their handles only through weak references, so
 * an entry stays usable only while some caller keeps its handle. acquire returns a live cached
 * handle or loads and registers a new one. release drops the matching entry and loads the
 * animation again. The cleanup hook calls removeDeadEntries, which prunes collected entries and
 * signals the hook once the cache is empty. Every list access is done under the lock on entries.
 */
package app.animation;

import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;

import app.assets.AssetLoader;
import app.hooks.CleanupHook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AnimationCache {
   public static final List<CacheEntry> entries = new ArrayList<>();
   public static final List<CacheEntry> expiredEntries = new ArrayList<>();
   public static final CleanupHook cleanupListener = new CleanupHook() {
      @Override
      public void onCleanup() {
         AnimationCache.requestCleanup();
      }
   };

   public static void requestCleanup() {
      removeDeadEntries();
   }

   public static void clearAll() {
      synchronized(entries) {
         entries.clear();
         expiredEntries.clear();
      }
   }

   /**
    * Scans the entries in order and returns the first live handle whose name matches; otherwise it
    * loads from the asset file. It returns null when loading yields no animation. The caller must
    * hold on to the result, or the entry can die at the next collection.
    */
   public static AnimationHandle acquire(String name) {
      synchronized(entries) {
         cleanupListener.schedule();

         int i;
         for(i = 0; i < entries.size(); ++i) {
            CacheEntry entry = entries.get(i);
            if (entry.hasLiveHandle() && entry.matchesName(name)) {
               return entry.getHandle();
            }
         }

         Animation animation = Animation.load(AssetLoader.readFile(name));
         if (animation != null) {
            animation.path = name;
            AnimationHandle handle = new AnimationHandle(animation);
            entries.add(new CacheEntry(handle, name));
            return handle;
         } else {
            return null;
         }
      }
   }

   /**
    * Only the first live entry with this name is removed. The lock is reentrant, so the nested
    * acquire call does not block.
    */
   public static void release(String name) {
      synchronized(entries) {
         cleanupListener.schedule();

         for(int index = 0; index < entries.size(); ++index) {
            CacheEntry entry = entries.get(index);
            if (entry.hasLiveHandle() && entry.matchesName(name)) {
               entries.remove(entry);
               break;
            }
         }

         // Load the animation again so the cache holds a fresh entry for this name
         acquire(name);
      }
   }

   /**
    * Dead entries are first collected into a separate list and then removed together, so entries
    * is never changed while it is being indexed.
    */
   public static void removeDeadEntries() {
      synchronized(entries) {
         for(int i = 0; i < entries.size(); ++i) {
            CacheEntry entry = entries.get(i);
            if (!entry.isAlive()) {
               expiredEntries.add(entry);
            }
         }

         if (!expiredEntries.isEmpty()) {
            entries.removeAll(expiredEntries);
            expiredEntries.clear();
         }

         if (entries.isEmpty()) {
            cleanupListener.onEmpty();
         }

      }
   }

   /**
    * Pairs an asset name with a weakly held handle. isAlive and hasLiveHandle make the same check.
    */
   public static class CacheEntry {
      public final String name;
      public WeakReference<AnimationHandle> handleRef = null;

      public CacheEntry(AnimationHandle handle, String name) {
         this.handleRef = new WeakReference<>(handle);
         this.name = name;
      }

      public boolean matchesName(String other) {
         return this.name.equals(other);
      }

      public AnimationHandle getHandle() {
         return this.handleRef.get();
      }

      public String getName() {
         return this.name;
      }

      public boolean isAlive() {
         return this.handleRef.get() != null;
      }

      public boolean hasLiveHandle() {
         return this.handleRef.get() != null;
      }
   }
}
