package app.jallefen.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Each refusal ends in its toast, with no user, event or sign-in stored. */
public class SignInRefusalTest extends MarshalTestBase {

    @After
    public void nothingStored() {
        assertEquals(0, db.getEventNum());
        assertEquals(0, db.getReadableDatabase().rawQuery("SELECT * FROM user", null).getCount());
        assertTrue(preferences().getAll().isEmpty());
    }

    @Test
    public void emptyUsernameOrPassword() {
        LoginActivity login = openLogin(address);
        signIn(login, "budi", "");
        assertEquals("Please Input Username and Password", ShadowToast.getTextOfLatestToast());
        signIn(login, "", "patok7");
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void noAddressSaved() {
        signIn(openLogin(null), "budi", "patok7");
        assertEquals("Please Input Settings URL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPassword() {
        signIn(openLogin(address), "budi", "wrong");
        waitForToast("Incorrect Username/Password ");
    }

    @Test
    public void serverDown() {
        server.stop();
        signIn(openLogin(address), "budi", "patok7");
        waitForToast("Sign In Unsuccesful");
    }
}
