package app.jallefen.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServerAddressTest extends MarshalTestBase {

    @Test
    public void settingsSavesTheTypedAddress() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        shadowOf(login).clickMenuItem(R.id.action_settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = dialog.findViewById(R.id.button);

        ok.performClick();
        assertEquals("Silahkan Isi 'URL'", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.editText)).setText("127.0.0.1:8080");
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("127.0.0.1:8080", db.getUrl());

        // a corrected address replaces the first one
        shadowOf(login).clickMenuItem(R.id.action_settings);
        answerPassWindow("127.0.0.1:9090");
        assertEquals("127.0.0.1:9090", db.getUrl());
    }
}
