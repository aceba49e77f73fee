package app.frametiming;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sync.FrameSignal;

/**
 * Countdown driven by a single-thread scheduler. tick arms a wait after a fast frame, and run
 * counts it down and signals frameSignal when it reaches zero.
 */
public class FrameLimiter implements Runnable {
    // this is a class to limit the frame rate of the engine

    public static final float DEFAULT_RATE = 100; // scheduler period in microseconds

    public final ScheduledExecutorService scheduler;
    public final FrameSignal frameSignal;

    public float interval;
    public long lastNanos;
    public float lag;
    public float deltaTime;
    public final float step = 0.1f;
    public final AtomicBoolean running;
    public float remaining;

    public FrameLimiter(int maxFps) {
        scheduler = Executors.newScheduledThreadPool(1); // create a single thread scheduler
        frameSignal = new FrameSignal(1); // create the frame signal
        running = new AtomicBoolean(); // tracks whether a wait is pending
        remaining = 0; // set remaining time to zero
        // Interval is in seconds; maxFps 60 gives about 0.0167 s. An int 0 becomes float division,
        // so it yields an infinite interval, not an exception.
        interval = 1f / maxFps; // calculate interval based on max fps
        lastNanos = System.nanoTime(); // set last nanos to current time
        // run fires every 100 microseconds, and each call removes step (0.1) from remaining, so
        // remaining counts down in milliseconds.
        scheduler.scheduleAtFixedRate(this, 0, (long)(DEFAULT_RATE), TimeUnit.MICROSECONDS); // schedule the frame limiter to run at default rate
    }

    // measures the frame time and arms the wait when the frame finished early
    public void tick(){
        long now = System.nanoTime(); // get current time in nanos
        deltaTime = (now - lastNanos) / 1e9f; // calculate delta time in seconds
        lastNanos = now;

        // if there was a lag before, subtract it

        if (lag > 0) {
            // Takes the wait armed on the previous tick out of the measured frame time.
            deltaTime -= lag;
            lag = 0;
        }

        // if the frame finished early, wait until we reach the target interval

        if (deltaTime < interval) {
            // With interval 0.0167 s and deltaTime 0.010 s, lag is 0.0067 s, so delay is 6.7 ms,
            // about 67 scheduler runs.
            lag = interval - deltaTime;
            float delay = lag * 1000; // convert lag to milliseconds

            frameSignal.lock();
            // remaining is written before running is set. A run that sees running as true through
            // the AtomicBoolean also sees the new remaining.
            remaining = delay; // set remaining time to delay
            running.set(true); // mark the wait as pending
            frameSignal.unlock();
        }
    }

    public void setRate(int rate){
        interval = 1f / rate; // set interval based on new rate
    }

    @Override
    public void run() {
        if(running.get()){ // check if a wait is pending
            remaining-=step; // decrement remaining time
            if(remaining <= 0){ // if remaining time is zero or less
                running.set(false); // the wait is over
                frameSignal.signal();
            }
        }
    }
}
