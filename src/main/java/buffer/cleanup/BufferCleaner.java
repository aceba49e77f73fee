/*
 * Base type for cleaners that track GL resources and report released ids through ReleaseCallback.
 * add, releaseObject, find and count throw until a subclass overrides them, while process and the
 * before, after, destroy and notify hooks do nothing here.
 */
package buffer.cleanup;

import android.util.Log;
import gl.resource.GlResource;

public class BufferCleaner {
    public final ReleaseCallback manager;

    /**
     * Static, so one switch turns log output on or off for every cleaner instance at once.
     */
    public static boolean debugEnabled = false;
    public static final String TAG = "BufferCleaner";

    public BufferCleaner(ReleaseCallback manager) {
        this.manager = manager;
    }

    public void add(TrackedBuffer buffer){
        throw new RuntimeException("Override this method!");
    }

    public void process(){

    }

    public void beforeProcess() {

    }

    public void afterProcess(){

    }

    public void onDestroy() {

    }

    public void releaseObject(GlResource buffer) {
        throw new RuntimeException("Override this method!");
    }

    public TrackedBuffer find(GlResource resource){
        throw new RuntimeException("Override this method!");
    }

    public int count() {
        throw new RuntimeException("Override this method!");
    }

    public void notifyReleased(){}

    public void log(String s){
        if(debugEnabled){
            Log.d(TAG, s);
        }
    }

    public interface ReleaseCallback {
        void onReleased(long id);
    }
}
