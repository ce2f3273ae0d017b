package autoscroll;

import android.view.animation.AnimationUtils;

/**
 * Time ramp of an auto-scroll. The value climbs from 0 to 0.5 over rampUpDuration after startTime
 * and holds there; after a stop it climbs from stopValue to 1 over rampDownDuration. A frame's step
 * is scaled by 4v(1 - v): it speeds up, runs at full velocity (px per ms), then slows to rest.
 */
public class ScrollAnimation {
    public long startTime;
    public long stopTime = -1L;
    public long deltaTime;
    public float stopValue;
    public float velocity;
    public int rampUpDuration = 500;
    public int rampDownDuration = 500;

    public float getValueAt(long currentTime) {
        if (currentTime < startTime) {
            return 0f;
        }
        if (stopTime < 0 || currentTime < stopTime) {
            return 0.5f * Math.min(1f, (currentTime - startTime) / (float) rampUpDuration);
        }
        return stopValue + (1f - stopValue) * Math.min(1f, (currentTime - stopTime) / (float) rampDownDuration);
    }

    public void requestStop() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        stopValue = getValueAt(now);
        stopTime = now;
    }
}
