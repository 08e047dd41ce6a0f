/*
 * Contract for calling a named cloud function with one string, downloading a save file, and
 * listing cloud files; all return void, so any results arrive some other way.
 */
package com.velnotro.game;

public interface IParseManager {
    void callParseCloudCode(String cloudCodeName, String param);

    void downloadSaveDataFromCloud(String filename);

    void getFileListFromCloud();
}
