/*
 * Contract for uploading a named save file, with a flag choosing whether a failure dialog is
 * shown.
 */
package com.velnotro.game;

public interface IAWSManager {
    void testFunc();

    void uploadSaveData(String filename, boolean show_fail_dlg);
}
