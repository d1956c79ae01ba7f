/*
 * Keeps two error bitmasks for one device, and setErrorState is the only way to change them.
 * mErrorState has one bit per active error code. mDeviceErrorStatus has two bits per code from 1
 * to 5: the low bit is set when the code is added, and the high bit is set when it is removed.
 * Every update first clears all the removal bits, so a removal shows in the status only until the
 * next call.
 */
package com.htc.vr.sdk.pluginkit;

class DeviceErrorBitmask
{
    private int mErrorState;
    private int mDeviceErrorStatus;

    public DeviceErrorBitmask()
    {
        mErrorState = 0;
        mDeviceErrorStatus = 0;
    }

    /**
     * A code of 0 is rejected with false. Any other code returns true, including codes outside 1
     * to 5. Those still change mErrorState but add no status pair. For example, setErrorState(3,
     * true) ORs 4 into mErrorState and 16 into the status.
     */
    public boolean setErrorState( int error, boolean addition )
    {

        if ( 0 == error )
        {
            return false;
        }
        Logger.Log("original state: " + mErrorState + ", " + ( addition ? "add" : "remove" ) + " error state: " + error );

        if ( addition )
        {
            enableError( error );
        }
        else
        {
            disableError( error );
        }
        setDeviceErrorStatus( error, addition );

        Logger.Log("current error state: " + mErrorState + ", current internal state: " + mDeviceErrorStatus );

        return true;
    }

    public int getErrorState( )
    {
        return mErrorState;
    }

    public int getDeviceErrorStatus( )
    {
        return mDeviceErrorStatus;
    }

    private void enableError( final int offset )
    {
        // Subtraction binds tighter than shift, so the bit is 1 << (offset - 1). Code 1 maps to
        // bit 0, and code 5 maps to bit 4.
        int mask = ( 1 << offset - 1);
        mErrorState |= mask;
    }

    private void disableError( final int offset )
    {
        int mask = ( 1 << offset - 1 );
        // The OR followed by the XOR clears the bit whether or not it was set before.
        mErrorState |= mask;
        mErrorState ^= mask;
    }

    // clears the odd "restored" status bits (0xAAA)
    private void resetRestoreStatus( )
    {
        // 2730 covers bits 1, 3, 5, 7 and 9, which are the high bits of each pair. This method is
        // called at the start of every status update.
        long mask = 2730L;
        mDeviceErrorStatus |= mask;
        mDeviceErrorStatus ^= mask;
    }

    // each error code owns a bit pair: the low bit marks the error, the high bit marks its removal
    private void setDeviceErrorStatus( int error, boolean addition ){
        long status = 0L;
        resetRestoreStatus();
        switch( error )
        {
            case 1:
                status = ( addition ? 1L : 2L );
                break;
            case 2:
                status = ( addition ? 4L : 8L );
            break;
            case 3:
                status = ( addition ? 16L : 32L );
            break;
            case 4:
                status = ( addition ? 64L : 128L );
            break;
            case 5:
                status = ( addition ? 256L : 512L );
            break;
            default:
            break;
        }
        if ( addition )
        {
            mDeviceErrorStatus |= status;
        }
        else
        {
            // On removal, the pair's low bit is cleared and its high bit is set. For example,
            // removing code 2 clears 4 and sets 8. An unknown code gives a status of 0 and changes
            // nothing here.
            mDeviceErrorStatus |= status >> 1;
            mDeviceErrorStatus ^= status >> 1;
            mDeviceErrorStatus |= status;
        }
    }
}
