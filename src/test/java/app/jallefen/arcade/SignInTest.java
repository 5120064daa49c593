package app.jallefen.arcade;

import static org.junit.Assert.assertEquals;

import android.content.Context;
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
        assertEquals("patok7", prefs.getString(LoginActivity.userpassPref, null));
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

    static SharedPreferences preferences() {
        return org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences(LoginActivity.MyPREFERENCES, Context.MODE_PRIVATE);
    }
}
