package app.jallefen.arcade;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends MarshalTestBase {

    @Test
    public void oddMarshalDownloadsTheChosenEventWithStagesOneAndThree() {
        downloaded("budi", "patok7");

        assertEquals(2, db.getEventId());
        assertEquals(1, db.getEventSelected());
        assertEquals(asList("1 SS1 0", "3 SS3 0"), rows(db, "SELECT * FROM ss"));
        // nickname as name, start number; Eko already has a result on SS1 at the server
        assertEquals(asList("202 Dedi 5 0 0 0 0", "203 Eko 9 1 0 0 0", "201 Citra 12 0 0 0 0"),
                rows(db, "SELECT * FROM participant ORDER BY number"));
        assertEquals(asList("21 Seeded A", "22 Pemula"), rows(db, "SELECT * FROM class_category"));
        assertEquals(asList(1, 2, 3), asList(db.getBannerId(), db.getReposId(), db.getRecovId()));
    }

    @Test
    public void evenMarshalGetsStagesTwoAndFour() {
        downloaded("sari", "patok8");

        assertEquals(asList("2 SS2 0", "4 SS4 0"), rows(db, "SELECT * FROM ss"));
    }

    @Test
    public void submitAgainAfterAFailedDownloadWaitsForAllSevenRequests() throws Exception {
        EventActivity events = signedIn("budi", "patok7");
        events.findViewById(R.id.buttonSubmit).performClick();
        // the server goes down as the participants come in, so the stage requests sent then fail
        stepUntil(() -> "Download Participant Data Success".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
        waitUntil(() -> !events.pDialog.isShowing());
        Thread.sleep(300);
        server.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)));

        int toasts = ShadowToast.shownToastCount();
        events.findViewById(R.id.buttonSubmit).performClick();
        stepUntil(() -> shadowOf(events).peekNextStartedActivity() != null);
        assertEquals("successes before MainActivity opens", 7, ShadowToast.shownToastCount() - toasts);
    }

    /** Runs the main looper a task at a time, so that nothing runs on once the condition holds. */
    private static void stepUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
