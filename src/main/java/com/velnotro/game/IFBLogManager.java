/*
 * Contract for logging an event by ID, either alone or with an Android Bundle of parameters.
 */
package com.velnotro.game;

import android.os.Bundle;

public interface IFBLogManager {
    void logEvent(String id);

    void logEvent(String id, Bundle params);
}
