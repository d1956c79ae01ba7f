/*
 * Runs a repeated vibration on a controller from a worker thread. Each pass triggers the vibrator
 * and then sleeps for the pulse length plus a pause. cancel sets a flag under the lock, and run
 * checks it after each sleep.
 */
package com.htc.vr.sdk.pluginkit;

class HapticRunnable implements Runnable {
    private final ControllerDevice device;
    private final int frequency;
    private final int intensity;
    private final int time;
    private final int axisId;
    private boolean bQuit = false;
    protected Object locker = new Object();

    public HapticRunnable(ControllerDevice device, int frequency, int intensity, int time, int axisId) {
        Logger.Log(device.getDeviceName() + " frequency =" + frequency + ", intensity = " + intensity + ", time = " + time);

        this.device = device;
        this.frequency = frequency;
        this.axisId = axisId;
        this.time = time;
        this.intensity = intensity;
    }

    /**
     * Takes effect only after the current sleep ends, so one pulse may still finish.
     */
    public void cancel() {
        synchronized (locker) {
            bQuit = true;
        }
    }

    @Override
    public void run() {

        Logger.Log("BEGIN " + device.getDeviceName() + " triggerVibrator");
        for (int i = 0; i < frequency; ++i) {

            device.triggerVibrator(axisId, time, intensity);

            try {
                // time/1000 uses integer division, so time 500000 sleeps 600 ms and any time under
                // 1000 sleeps 100 ms.
                Thread.sleep((time / 1000) + 100);
                synchronized (locker) {
                    if (bQuit) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }
        Logger.Log("END   " + device.getDeviceName() + " triggerVibrator");
    }
}
