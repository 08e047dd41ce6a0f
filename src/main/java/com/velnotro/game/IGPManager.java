/*
 * Contract for opening achievement and leaderboard screens, submitting a score to a leaderboard
 * ID, and unlocking an achievement ID.
 */
package com.velnotro.game;

public interface IGPManager {
    void openAchievementBoard();

    void openLeaderBoard();

    void submitScore(String leaderboardID, int score);

    void unlockAchievement(String achievementID);
}
