/*
 * Contract for video ads keyed by an ad ID: fetch one, check whether it is available, then play
 * it.
 */
package com.velnotro.game;

public interface IAdManager {
    void fetchVideoAd(String adID);

    boolean isVideoAdAvailable(String adID);

    void playVideoAd(String adID);

    void test(String text);
}
