/*
 * Wraps bindService so that a service whose binder dies is bound again. bindService records
 * whether binding succeeded. On connect, the new binder is linked to a death recipient and kept.
 * On death, the link is dropped and the listener is told; if the connection is still bound, it is
 * unbound and bound afresh. unbindService drops the link and clears mBound, which also stops any
 * later rebind.
 */
package com.htc.vr.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Binds a service, watches its binder and, when the binder dies, tells the listener and binds the
 * service again. Subclasses give the context and the intent and get the connection callbacks.
 */
public abstract class ServiceRebindableConnection {
    private static final String TAG = "ServiceRebindableConn";

    public interface OnBinderDiedListener {
        void binderDied();
    }

    private final String mName;
    private OnBinderDiedListener mOnBinderDiedListener = null;
    /**
     * The binder currently linked to mDeathRecipient, or null. unlink clears it, so a binder is
     * not unlinked twice.
     */
    private IBinder mBinder = null;
    /**
     * The result of the last bindService, cleared by unbindService. It decides whether a death
     * leads to a rebind.
     */
    private boolean mBound = false;

    private final IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.d(TAG, mName + " binderDied()");
            unlink();
            if (mOnBinderDiedListener != null) mOnBinderDiedListener.binderDied();
            // Bound again unless the listener has unbound it.
            if (mBound) {
                // Releases the old connection first; the following bindService then sets mBound
                // from its own result.
                unbindService();
                bindService();
            }
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Drops any link to the previous binder before linking the new one, so a reconnect
            // leaves no stale death recipient.
            unlink();
            try {
                service.linkToDeath(mDeathRecipient, 0);
                mBinder = service;
            } catch (RemoteException e) {
                Log.d(TAG, mName + " linkToDeath() e = " + e);
            }
            ServiceRebindableConnection.this.onServiceConnected(name, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ServiceRebindableConnection.this.onServiceDisconnected(name);
        }
    };

    public ServiceRebindableConnection(String name) {
        mName = name;
    }

    protected abstract Context getContext();

    protected abstract Intent getBindServiceIntent();

    public abstract void onServiceConnected(ComponentName name, IBinder service);

    public abstract void onServiceDisconnected(ComponentName name);

    public ServiceConnection getConnection() {
        return mConnection;
    }

    public void setOnBinderDiedListener(OnBinderDiedListener l) {
        mOnBinderDiedListener = l;
    }

    public boolean bindService() {
        mBound = getContext().bindService(getBindServiceIntent(), mConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, mName + " bindService() " + mBound);
        return mBound;
    }

    public void unbindService() {
        unlink();
        // A repeated call, or a call after a failed bind, returns here before
        // Context.unbindService.
        if (!mBound) return;
        mBound = false;
        try {
            getContext().unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, mName + " unbindService() e = " + e);
        }
    }

    private void unlink() {
        if (mBinder != null) {
            mBinder.unlinkToDeath(mDeathRecipient, 0);
            mBinder = null;
        }
    }
}
