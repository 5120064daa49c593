package app.jallefen.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UploadTest extends MarshalTestBase {

    /** Downloads, times Dedi and Citra on SS1 through Race, and returns the main screen. */
    private MainActivity timedTwo() {
        MainActivity main = downloaded("budi", "patok7");
        main.findViewById(R.id.buttonRace).performClick();
        submit(submit(waitForNext(main, RaceActivity.class)));
        assertEquals(2, db.getResultNum());
        return main;
    }

    private static void upload(MainActivity main) {
        main.findViewById(R.id.buttonUpload).performClick();
        assertEquals("Upload Data?", dialogMessage());
        confirm();
    }

    @Test
    public void uploadSendsEveryResultAndMarksThemSent() {
        MainActivity main = timedTwo();
        upload(main);
        waitUntil(() -> "Upload Berhasil".equals(dialogMessage()));
        assertFalse("a progress dialog is left over", progressShowing());

        assertTrue(server.hasResult("2", "1", "202") && server.hasResult("2", "1", "201"));
        assertEquals(2, db.getUploadNum());
        main.findViewById(R.id.buttonUpload).performClick();
        assertEquals("No Data to Upload", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownLeavesTheResultsUnsent() {
        MainActivity main = timedTwo();
        server.stop();
        upload(main);
        waitUntil(() -> ShadowToast.shownToastCount() > 0
                && "Upload Tidak Berhasil, Silahkan Coba Kembali".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(2, db.getResultNum());
        assertFalse("a progress dialog is left over", progressShowing());
    }

    private static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }
}
