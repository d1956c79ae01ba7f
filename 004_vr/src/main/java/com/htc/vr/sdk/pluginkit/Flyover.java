/*
 * Ids other than 202 and 203 emit nothing but still return true.
 */
package com.htc.vr.sdk.pluginkit;

import java.util.ArrayList;

/*
    This class is used for flyover function. It provides a callback mechanism to allow other object on the side implement this interface
 */
class Flyover {

    private ArrayList<ArgumentListener> mArgumentListeners = new ArrayList<ArgumentListener>();

    /**
     * Listeners are not deduplicated. One registered twice is called twice, and unregister removes
     * one occurrence.
     */
    public void registerListener(ArgumentListener listener) {

        mArgumentListeners.add(listener);
    }

    public void unregisterListener(ArgumentListener listener) {

        mArgumentListeners.remove(listener);
    }

    public void setArgument(String paramValue) {

        for (ArgumentListener listener:mArgumentListeners) {
            listener.setArgument(paramValue);
        }
    }

    /**
     * Asks listeners in registration order and returns the first non-null, non-empty answer, or
     * null if none gives one.
     */
    public String getArgument(String paramValue) {

        for (ArgumentListener listener:mArgumentListeners) {
            String result = listener.getArgument(paramValue);
            if ((result != null) && (!result.isEmpty())) {
                return result;
            }
        }
        return null;
    }
}
