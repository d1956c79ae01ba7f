/*
 * A single-writer buffer of frames over shared memory that a reader in another process takes
 * without locks. The memory holds a header of CACHE_LINE bytes, whose first long counts the commits,
 * and SLOTS frame slots after it, each as large as the sum of the region sizes given to create.
 * Commit n is in slot n % SLOTS. The writer fills slot (count + 1) % SLOTS and then publishes it by
 * raising the count. A reader reads the count, copies its slot and reads the count again: the copy
 * is whole when the writer has not committed more than SLOTS - 2 frames in between, else it tries
 * again. toBundle hands the memory and the region sizes to the reader.
 */
package com.htc.vr.core.jni;

import android.os.Bundle;
import android.system.ErrnoException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LockFreeBuffer implements AutoCloseable {

    static final int CACHE_LINE = 64;
    static final int SLOTS = 3;

    private final SharedMemory mShmem;
    private final int[] mSizes;
    private final int mFrameSize;
    private final ByteBuffer mMap;
    // Volatile for its barriers: see commit.
    private volatile long mCount;

    private LockFreeBuffer(SharedMemory shmem, int[] sizes) throws ErrnoException {
        mShmem = shmem;
        mSizes = sizes;
        int frameSize = 0;
        for (int size : sizes) {
            frameSize += size;
        }
        mFrameSize = frameSize;
        mMap = shmem.memory.mapReadWrite().order(ByteOrder.nativeOrder());
        mCount = mMap.getLong(0);
    }

    /** Lays the frames out in the shared memory, each made of regions of the given sizes. */
    public static LockFreeBuffer create(SharedMemory shmem, int[] sizes) throws ErrnoException {
        return new LockFreeBuffer(shmem, sizes);
    }

    /** The size a region takes for data of dataSize bytes: whole cache lines. */
    public static long calculateSize(int dataSize) {
        return (dataSize + CACHE_LINE - 1L) / CACHE_LINE * CACHE_LINE;
    }

    public Snapshot createSnapshot() {
        return new Snapshot();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SharedMemory.KEY, mShmem.memory);
        bundle.putIntArray("sizes", mSizes);
        return bundle;
    }

    @Override
    public void close() {
        android.os.SharedMemory.unmap(mMap);
    }

    /** The writer's frame: the slot that the next commit publishes. */
    public final class Snapshot {

        private Snapshot() {
        }

        public ByteBuffer getByteBuffer() {
            int offset = CACHE_LINE + (int) ((mCount + 1) % SLOTS) * mFrameSize;
            ByteBuffer slot = mMap.duplicate();
            slot.position(offset);
            slot.limit(offset + mFrameSize);
            return slot.slice();
        }

        /**
         * The volatile write of mCount keeps the frame's writes before it, and the volatile read
         * after it keeps the count's write after it, so a reader never sees the new count before
         * the frame.
         */
        public void commit() {
            mCount++;
            mMap.putLong(0, mCount);
        }
    }
}
