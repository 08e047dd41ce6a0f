/*
 * Drives the engine's text-input command from start to end. open sends openTextInput with a
 * digits-only filter, an 8-character limit and the default "12", then returns the edit field of
 * the dialog that opened. One test types into that field and confirms with OK, then expects the
 * filtered text in a TEXT_INPUT_DONE event. The other test checks that Cancel reports
 * TEXT_INPUT_CANCELLED with the tag, and that closeTextInput hides the dialog without sending an
 * event.
 */
package com.velnotro.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.velnotro.AppTestBase;
import com.velnotro.stubs.ShadowDirectorJNI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TextInputTest extends AppTestBase {
    private EditText open(String tag) throws Exception {
        call("openTextInput", "title", "Name", "msg", "Your hero's name", "okBtn", "OK", "cancelBtn", "Cancel",
                "defaultText", "12", "placeHolder", "digits only", "tag", tag, "maxLength", 8,
                "shiftPressed", false, "keyType", 0, "regExCharFilter", "[0-9]");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return (EditText) shadowOf(dialog).getView();
    }

    @Test
    public void typedTextIsFilteredAndHandedToTheEngine() throws Exception {
        EditText input = open("hero");
        assertEquals("Name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("12", input.getText().toString());
        assertEquals("digits only", input.getHint().toString());
        // The filter keeps only the digits 3456789, and appending them to "12" gives nine
        // characters; the 8-character limit drops the last one, which leaves 12345678.
        input.append("ab34!56789");
        assertEquals("12345678", input.getText().toString());
        clickAlert(OK);
        JSONObject done = events("TEXT_INPUT_DONE").get(0);
        assertEquals("hero", done.getString("tag"));
        assertEquals("12345678", done.getString("text"));
    }

    @Test
    public void cancelAndCloseEndTheInput() throws Exception {
        open("guild");
        clickAlert(CANCEL);
        assertEquals("guild", events("TEXT_INPUT_CANCELLED").get(0).getString("tag"));
        assertTrue(events("TEXT_INPUT_DONE").isEmpty());

        open("pet");
        // The events are counted before the close, so the comparison shows that the close itself
        // sent nothing, not even a cancel.
        int sent = ShadowDirectorJNI.events.size();
        call("closeTextInput");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(sent, ShadowDirectorJNI.events.size());
    }
}
