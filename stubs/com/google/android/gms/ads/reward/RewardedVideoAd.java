// Stand-in for the Google Mobile Ads SDK (not served here): a rewarded video that no load fills.
// Only a test's own call to fill() gives it a video, with the reward the test chooses.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private RewardItem filled;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        if (filled == null && listener != null) {
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void fill(RewardItem reward) {
        filled = reward;
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    public boolean isLoaded() {
        return filled != null;
    }

    /** Plays the filled video through to its end; the video is used up. */
    public void show() {
        RewardItem reward = filled;
        if (reward == null) {
            return;
        }
        filled = null;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(reward);
            listener.onRewardedVideoAdClosed();
        }
    }
}
