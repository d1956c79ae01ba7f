/*
 * Estimates a per-axis linear velocity for a pose from successive positions and timestamps, then
 * writes it into the pose. X, Y and Z are handled independently, each with a current state and
 * three saved ones. last is the previous call, prev is the base the slope is measured from, and
 * mem is a base candidate remembered while motion keeps its direction. The base moves when
 * direction flips or more than 5 ms has passed since mem. The slope is then checked against the
 * one-step slope and blended with the last velocity. State carries across calls, and a call whose
 * timestamp is not newer than the last one keeps the previous velocity.
 */
package com.htc.vr.sdk.pluginkit;

import com.htc.vr.sdk.Pose;

public class RefineLinearVelocity {
    private InternalTranslation [] currPoseState  =  new InternalTranslation[3]; // X, Y and Z
    private InternalTranslation [] prevPoseState  =  new InternalTranslation[3];
    private InternalTranslation [] memPoseState   =  new InternalTranslation[3];
    private InternalTranslation [] lastPoseState  =  new InternalTranslation[3];
    /**
     * mlockNs is the timestamp of the last reset of the base to the current point. mTrend is the
     * last direction, true for increasing. mgodiffer marks that such a reset is pending.
     * mdiffercount counts accepted samples since the last direction change.
     */
    private long[] mlockNs = {0, 0, 0};
    private boolean[] mTrend = {true, true, true};
    private boolean[] mgodiffer = {false, false, false};
    private long[] mdiffercount = {0, 0, 0};
    public class InternalTranslation{
        public double position  = 0;
        public double linearVelocity  = 0;
        public long   poseTimeStampNs = 0;
        /**
         * Copies field values only, so the separate state objects never alias each other.
         */
        public void copy(InternalTranslation clone) {
            position = clone.position;
            linearVelocity = clone.linearVelocity;
            poseTimeStampNs = clone.poseTimeStampNs;
        }
    }

    public RefineLinearVelocity() {
        for (int i = 0; i < 3; i++) {
            currPoseState[i] = new InternalTranslation();
            prevPoseState[i] = new InternalTranslation();
            memPoseState[i] = new InternalTranslation();
            lastPoseState[i] = new InternalTranslation();
        }
        Logger.Log("RefineLinearVelocity: initial!");
    }
    // Estimates per-axis linear velocity from successive positions and writes it into currPose.
    public void measureLinearVelocity(Pose currPose, long devicePoseTimeStampNs) {
        currPoseState[0].position = currPose.translation.x;
        currPoseState[1].position = currPose.translation.y;
        currPoseState[2].position = currPose.translation.z;
        for (int i = 0; i < 3; i++) {
            currPoseState[i].poseTimeStampNs = devicePoseTimeStampNs;
            // A zero timestamp on lastPoseState marks the first call. All saved states start at
            // this point, and the velocity stays at its initial 0 for this sample.
            if (lastPoseState[i].poseTimeStampNs == 0) {
                prevPoseState[i].copy(currPoseState[i]);
                lastPoseState[i].copy(currPoseState[i]);
                memPoseState[i].copy(currPoseState[i]);
                if (currPoseState[i].position >= 0) {
                    mTrend[i] = true;
                } else {
                    mTrend[i] = false;
                }
                Logger.Log("RefineLinearVelocity: First time through ns=" + devicePoseTimeStampNs);
            } else {
                double lastposdiff;
                double posdiff;
                double diffTimeSeconds = 0.0;
                double loopTimeSeconds = 0.0;
                double tempvel;
                double tempveldiff;
                double abstempveldiff;
                double abstempvel;
                // This is the gap in seconds since the previous call; timestamps 1,000,000,000 and
                // 1,011,000,000 ns give 0.011 s. A zero or negative gap keeps the last velocity
                // and leaves the saved states untouched.
                double lastdiffTimes = (currPoseState[i].poseTimeStampNs - lastPoseState[i].poseTimeStampNs) * 0.000000001;
                if (lastdiffTimes > 0.0) {
                    lastposdiff  = currPoseState[i].position - lastPoseState[i].position;
                    loopTimeSeconds = (currPoseState[i].poseTimeStampNs -  memPoseState[i].poseTimeStampNs) * 0.000000001;
                    diffTimeSeconds = (currPoseState[i].poseTimeStampNs -  prevPoseState[i].poseTimeStampNs) * 0.000000001;
                    // The base is reconsidered when the step does not continue the stored
                    // direction (a reversal or no movement) or when more than 5 ms separates now
                    // from memPoseState.
                    if ((!(lastposdiff > 0.0 && mTrend[i] == true) &&
                            !(lastposdiff < 0.0 && mTrend[i] == false)) ||
                            loopTimeSeconds > 0.005) {
                        // The else branch runs only after more than 5 samples, when the step
                        // breaks the direction and no reset is pending. There the base jumps to
                        // the current point and diffTimeSeconds becomes 0, so this sample keeps
                        // the last velocity.
                        if (((((lastposdiff > 0.0 && mTrend[i] == true) ||
                                (lastposdiff < 0.0 && mTrend[i] == false)) ||
                                mgodiffer[i] == true) &&
                                (mlockNs[i] != currPoseState[i].poseTimeStampNs)) ||
                                mdiffercount[i] <= 5) {
                            // While direction continues, the base moves forward: to mem after more
                            // than 5 samples, otherwise to last, and the current point is
                            // remembered. On a reversal the counter resets, and both base and mem
                            // move to the last point.
                            if ((lastposdiff > 0.0 && mTrend[i] == true) ||
                                  (lastposdiff < 0.0 && mTrend[i] == false)) {
                                if (mdiffercount[i] > 5) {
                                    prevPoseState[i].copy(memPoseState[i]);
                                } else {
                                    prevPoseState[i].copy(lastPoseState[i]);
                                }
                                memPoseState[i].copy(currPoseState[i]);
                            } else {
                                mdiffercount[i] = 0;
                                prevPoseState[i].copy(lastPoseState[i]);
                                memPoseState[i].copy(lastPoseState[i]);
                            }
                            // Zero movement counts as decreasing here.
                            if (lastposdiff > 0.0) {
                                mTrend[i] = true;
                            } else {
                                mTrend[i] = false;
                            }
                            diffTimeSeconds = (currPoseState[i].poseTimeStampNs -  prevPoseState[i].poseTimeStampNs) * 0.000000001;
                            mgodiffer[i] =  false;
                        } else {
                            mgodiffer[i] =  true;
                            mlockNs[i] = currPoseState[i].poseTimeStampNs;
                            prevPoseState[i].copy(currPoseState[i]);
                            memPoseState[i].copy(currPoseState[i]);
                            diffTimeSeconds = 0.0;
                        }
                    }
                    posdiff = currPoseState[i].position - prevPoseState[i].position;
                    if (diffTimeSeconds > 0.0) {
                        // For example, a 0.02 move from prev over 0.01 s gives 2.0.
                        currPoseState[i].linearVelocity  = posdiff / diffTimeSeconds;
                        tempvel = (currPoseState[i].position - lastPoseState[i].position) / lastdiffTimes;
                        abstempvel = Math.abs(tempvel);
                        tempveldiff = Math.abs(currPoseState[i].linearVelocity) - Math.abs(tempvel);
                        abstempveldiff = Math.abs(tempveldiff);
                        // The one-step slope tempvel replaces the base slope when tempvel exceeds
                        // 0.1 in size, the base slope is larger by more than 0.1, and tempvel is
                        // either closer to the last velocity or within 0.3 of it.
                        if ((abstempvel > 0.1f) && (Math.abs(currPoseState[i].linearVelocity) > abstempvel) &&
                             (abstempveldiff >  0.1f) &&
                             ((Math.abs(currPoseState[i].linearVelocity - lastPoseState[i].linearVelocity)) >
                             (Math.abs(tempvel - lastPoseState[i].linearVelocity)) ||
                             (Math.abs(tempvel - lastPoseState[i].linearVelocity)) < 0.3f)) {
                            currPoseState[i].linearVelocity = tempvel;
                        }
                        // With a nonzero counter and a nonzero last velocity the result is
                        // smoothed. A jump over 1 keeps 99% of the last value (last 0.5 and new
                        // 3.0 give 0.525); a smaller change is averaged (0.5 and 0.9 give 0.7).
                        if (!((mdiffercount[i] == 0) || (lastPoseState[i].linearVelocity == 0))) {
                            if ((Math.abs(currPoseState[i].linearVelocity - lastPoseState[i].linearVelocity)) > 1) {
                                currPoseState[i].linearVelocity = (currPoseState[i].linearVelocity * 0.01) + (lastPoseState[i].linearVelocity * 0.99);
                            } else {
                                currPoseState[i].linearVelocity = (currPoseState[i].linearVelocity * 0.5) + (lastPoseState[i].linearVelocity * 0.5);
                            }
                        } else {
                            // Right after a direction change (counter 0), a velocity above 0.2 in
                            // size is zeroed, and the base and mem restart at the current point.
                            if (!(mdiffercount[i] != 0) && (Math.abs(currPoseState[i].linearVelocity) > 0.2f)) {
                                currPoseState[i].linearVelocity = 0.0;
                                prevPoseState[i].copy(currPoseState[i]);
                                memPoseState[i].copy(currPoseState[i]);
                            }
                        }
                    } else {
                        currPoseState[i].linearVelocity = lastPoseState[i].linearVelocity;
                    }
                    // The refined value becomes the reference for the next call's one-step slope
                    // and smoothing.
                    lastPoseState[i].copy(currPoseState[i]);
                    mdiffercount[i]++;
                } else {
                    currPoseState[i].linearVelocity = lastPoseState[i].linearVelocity;
                }
                // Logs every 500th accepted sample per axis. A skipped call also logs if the count
                // already sits on a multiple of 500.
                if ((mdiffercount[i] % 500) == 0) {
                    Logger.Log("RefineLinearVelocity: position[i]=" + i + ", s=" +  currPoseState[i].position + ",v=" + currPoseState[i].linearVelocity + ",dift=" + diffTimeSeconds * 1000.0 + ",difrcnt=" + mdiffercount[i] + ", ns=" + devicePoseTimeStampNs);
                }
            }
        }
        // Only linearVelocity is written back; the pose's translation is left as received.
        currPose.linearVelocity.x = currPoseState[0].linearVelocity;
        currPose.linearVelocity.y = currPoseState[1].linearVelocity;
        currPose.linearVelocity.z = currPoseState[2].linearVelocity;
    }
}
