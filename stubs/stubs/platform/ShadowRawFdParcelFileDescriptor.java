/*
 * Stand-in for the platform's hand-over of raw descriptors in ParcelFileDescriptor (detachFd,
 * adoptFd), which Robolectric cannot do on the JVM: a detached descriptor stays open under its
 * number, and adoptFd of that number gives it back. Everything else is Robolectric's own shadow.
 */
package stubs.platform;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(ParcelFileDescriptor.class)
public class ShadowRawFdParcelFileDescriptor extends ShadowParcelFileDescriptor {
    private static final Map<Integer, ParcelFileDescriptor> sDetached = new ConcurrentHashMap<>();

    @RealObject
    private ParcelFileDescriptor mReal;

    @Implementation
    protected int detachFd() {
        int fd = mReal.getFd();
        sDetached.put(fd, mReal);
        return fd;
    }

    @Implementation
    protected static ParcelFileDescriptor adoptFd(int fd) {
        ParcelFileDescriptor pfd = sDetached.remove(fd);
        if (pfd == null) {
            throw new IllegalArgumentException("not an open descriptor: " + fd);
        }
        return pfd;
    }
}
