/*
 * Synthesizes missing input events for a controller channel from the events it does have.
 * getCapability packs per-channel button, touch and analog support into bits 0, 1 and 2. The press
 * and touch handlers pick a strategy from that value and emit events through the UpdateFunction.
 * setUpdateFunction must be called before any handler runs.
 */
package com.htc.vr.sdk.pluginkit;

import com.htc.vr.core.Utils;
import com.htc.vr.core.nano.PointF;

class FakeInputModule {
    final int supportedButton;
    final int supportedTouch;
    final int supportedAnalog;

    /**
     * Sink for synthesized events, each call carrying the channel and timestamp of the triggering
     * event.
     */
    interface UpdateFunction {

        public void setAxisValue(int channel, PointF value, long timestamp);

        public void setButtonValue(int index, int channel, long value);
    }

    private UpdateFunction mUpdateFunc = null;

    FakeInputModule(int supportedButton, int supportedTouch, int supportedAnalog) {
        this.supportedButton = supportedButton;
        this.supportedTouch = supportedTouch;
        this.supportedAnalog = supportedAnalog;
    }

    void setUpdateFunction(UpdateFunction func) {
        mUpdateFunc = func;
    }

    /**
     * For press-type events 200 or 202, emits 202, then axis (1,0), then 200. For release-type
     * events 201 or 203, emits 201, then axis (0,0), then 203. Any other id emits nothing.
     */
    private void setFakeButtonTouchAxis(int eventId, int channel, long timestamp) {

        if ((200 == eventId) || (202 == eventId)) {
            mUpdateFunc.setButtonValue(202, channel, timestamp);
            PointF value = new PointF();
            value.x = 1.0f;
            value.y = 0.0f;
            mUpdateFunc.setAxisValue(channel, value, timestamp);
            mUpdateFunc.setButtonValue(200, channel, timestamp);
        } else if ((201 == eventId) || (203 == eventId)) {
            mUpdateFunc.setButtonValue(201, channel, timestamp);
            PointF value = new PointF();
            value.x = 0.0f;
            value.y = 0.0f;
            mUpdateFunc.setAxisValue(channel, value, timestamp);
            mUpdateFunc.setButtonValue(203, channel, timestamp);
        }
    }

    /**
     * Same event order as setFakeButtonTouchAxis, without the axis update.
     */
    private void setFakeButtonOrTouch(int eventId, int channel, long timestamp) {

        if ((200 == eventId) || (202 == eventId)) {
            mUpdateFunc.setButtonValue(202, channel, timestamp);
            mUpdateFunc.setButtonValue(200, channel, timestamp);
        } else if ((201 == eventId) || (203 == eventId)) {
            mUpdateFunc.setButtonValue(201, channel, timestamp);
            mUpdateFunc.setButtonValue(203, channel, timestamp);
        }
    }

    /**
     * For example, a channel with button and analog support gives 1 | 4 = 0x05.
     */
    int getCapability(int channel) {

        return  Utils.getValueInt(supportedButton, channel) << 0 |
                Utils.getValueInt(supportedTouch, channel) << 1 |
                Utils.getValueInt(supportedAnalog, channel) << 2;
    }

    /**
     * 0x01 is button only, so touch and axis are faked. 0x05 is button and analog, so only touch
     * events are faked. False tells the caller that nothing was synthesized.
     */
    boolean setPressValue(int eventId, int channel, long timestamp) {

        int flag = getCapability(channel);
        switch (flag) {
            case 0x01:
                setFakeButtonTouchAxis(eventId, channel, timestamp);
                break;
            case 0x05:
                setFakeButtonOrTouch(eventId, channel, timestamp);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * 0x02 is touch only and fakes everything. 0x06 is touch and analog and fakes the button
     * events. Other combinations except 0x03 return false.
     */
    boolean setTouchValue(int eventId, int channel, long timestamp) {

        int flag = getCapability(channel);
        switch (flag) {
            case 0x02:
                setFakeButtonTouchAxis(eventId, channel, timestamp);
                break;
            // Button and touch both exist, so only the axis is faked around the real event. Ids
            // other than 202 and 203 emit nothing but still return true.
            case 0x03:
                if (202 == eventId) {
                    PointF value = new PointF();
                    value.x = 1.0f;
                    value.y = 0.0f;
                    mUpdateFunc.setAxisValue(channel, value, timestamp);
                    mUpdateFunc.setButtonValue(eventId, channel, timestamp);
                } else if (203 == eventId) {
                    PointF value = new PointF();
                    value.x = 0.0f;
                    value.y = 0.0f;
                    mUpdateFunc.setButtonValue(eventId, channel, timestamp);
                    mUpdateFunc.setAxisValue(channel, value, timestamp);
                }
                break;
            case 0x06:
                setFakeButtonOrTouch(eventId, channel, timestamp);
                break;
            default:
                return false;
        }

        return true;
    }
}
