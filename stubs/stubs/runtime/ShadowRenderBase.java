/*
 * Stand-in for the native renderer's render loop behind RenderBase (a Robolectric shadow):
 * nativeInit keeps the name of the thread it runs on, and runs until nativeQuit,
 * as the native loop does; pause and resume keep the loop's state.
 */
package stubs.runtime;

import com.htc.vr.sdk.RenderBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RenderBase.class)
public class ShadowRenderBase {
    public static volatile String loopThread;
    public static volatile boolean running;
    public static volatile boolean paused;
    private static final Object LOCK = new Object();
    private static boolean quit;

    @Implementation
    protected static int nativeInit(Object arguments) throws InterruptedException {
        synchronized (LOCK) {
            loopThread = Thread.currentThread().getName();
            running = true;
            while (!quit) {
                LOCK.wait();
            }
            running = false;
        }
        return 0;
    }

    @Implementation
    protected static void nativeQuit() {
        synchronized (LOCK) {
            quit = true;
            LOCK.notifyAll();
        }
    }

    @Implementation
    protected static void nativePause() {
        paused = true;
    }

    @Implementation
    protected static void nativeResume() {
        paused = false;
    }

    public static void reset() {
        synchronized (LOCK) {
            quit = false;
            loopThread = null;
            running = false;
            paused = false;
        }
    }
}
