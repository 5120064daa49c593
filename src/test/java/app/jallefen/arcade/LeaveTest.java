package app.jallefen.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LeaveTest extends MarshalTestBase {

    @Test
    public void backAsksAndOnlyYesCloses() {
        MainActivity main = downloaded("budi", "patok7");
        main.onBackPressed();
        assertEquals("Are You Sure You Want to Exit?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        confirm();
        assertTrue(main.isFinishing());
    }
}
