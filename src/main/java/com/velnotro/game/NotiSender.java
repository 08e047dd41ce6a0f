/*
 * Contract for scheduling a notification from an intent action, title, trigger time in
 * milliseconds, icon ID and repeat time.
 */
package com.velnotro.game;

public interface NotiSender {
    void sendNotification(String intentAction, String notificationTitle, long triggerAtMillis, int iconId, int repeatTime);
}
