package app.jallefen.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetTest extends MarshalTestBase {

    @Test
    public void rightPasscodeEmptiesEverythingAndSignsOut() {
        MainActivity main = downloaded("budi", "patok7");
        db.saveResult(2, 202, 1, 21, 1, 0, 2, 0, 3, 0, "0", "00:01:00.00", 0, "budi");
        shadowOf(main).clickMenuItem(R.id.action_reset);
        answerPassWindow("arcade2016");

        for (String table : new String[]{"url", "event", "participant", "class_category", "ss", "penalty", "result", "user"}) {
            assertEquals(table, 0, db.getReadableDatabase().rawQuery("SELECT * FROM " + table, null).getCount());
        }
        assertTrue(preferences().getAll().isEmpty());
        LoginActivity login = waitForNext(main, LoginActivity.class);
        signIn(login, "budi", "patok7");
        assertEquals("Please Input Settings URL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrWrongPasscodeDeletesNothing() {
        MainActivity main = downloaded("budi", "patok7");
        for (String passcode : new String[]{"", "arcade2017"}) {
            shadowOf(main).clickMenuItem(R.id.action_reset);
            answerPassWindow(passcode);
            assertEquals("Silahkan Isi 'Passcode'", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, db.getEventNum());
        assertEquals(3, db.getAllParticipant().size());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
