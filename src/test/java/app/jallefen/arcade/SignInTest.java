package app.jallefen.arcade;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends MarshalTestBase {

    @Test
    public void signInStoresEventsUserAndPreferencesThenOpensEvents() {
        signedIn("budi", "patok7");

        assertEquals(2, db.getEventNum());
        assertEquals(7, db.getUserId());
        assertEquals("budi", db.getUserName());
        SharedPreferences prefs = preferences();
        assertEquals("budi", prefs.getString(LoginActivity.usernamePref, null));
        // the password is kept nowhere in plain text
        String kept = prefs.getString(LoginActivity.userpassPref, null);
        assertFalse(kept == null || kept.contains("patok7"));
        assertEquals(asList("7 budi " + kept), rows(db, "SELECT * FROM user"));
    }

    @Test
    public void signedInStartGoesToEventsThenToMainOnceAnEventIsChosen() {
        db.saveUrl(address);
        db.saveUser(7, "budi", "patok7");
        db.saveEvent(1, "Sprint Rally Sentul", 15, 0);
        preferences().edit().putString(LoginActivity.usernamePref, "budi")
                .putString(LoginActivity.userpassPref, "patok7").commit();

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(EventActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        db.updateEventStatus(1, 1);
        login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
