package com.solviren.android.commoncore.network;

import com.solviren.android.commoncore.log.L;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class that randomly adjusts the status of the network over time
 *
 */
public class RandomTimeDurationFailureStrategy implements NetworkSimulationStrategy {

    private static final float DEFAULT_FAILURE_PERCENTAGE = 0.5f;
    private volatile Float mFailurePercentage;
    private final Random mRandom;
    private volatile NetworkStatus mStatus;

    public RandomTimeDurationFailureStrategy() {

        // The field is always null at this point, so the default always applies until
        // setFailurePercentage is called.
        if (mFailurePercentage == null) {
            mFailurePercentage = DEFAULT_FAILURE_PERCENTAGE;
        }
        mRandom = new Random();

        // schedule event based on failure percentage
        Timer timer = new Timer(true);
        // The first draw comes after 10 s, then one every 30 s. Until the first draw, getStatus
        // returns null. Nothing here cancels the timer; its daemon thread keeps no process alive.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // nextFloat is in [0,1), so 0 never disconnects, 1 always does, and 0.5 does half
                // the time. A null percentage fails when unboxed.
                if (mRandom.nextFloat() < mFailurePercentage) {
                    L.d("RandomTimeDuration status == DISCONNECTED");
                    mStatus = NetworkStatus.DISCONNECTED;
                } else {
                    L.d("RandomTimeDuration status == CONNECTED");
                    mStatus = NetworkStatus.CONNECTED;
                }
            }
        }, 10000, 30000);

    }

    /**
     * Sets the probability with which this class reports the network as disconnected.
     *
     * @param percentage valid range [0,1]
     */
    public void setFailurePercentage(Float percentage) {
        mFailurePercentage = percentage;
    }

    @Override
    public NetworkStatus getStatus() {
        return mStatus;
    }
}
