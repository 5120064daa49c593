package app.jallefen.arcade;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.jallefen.arcade.helper.DatabaseHandler;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubs.EventServer;

/**
 * Drives the app from LoginActivity as a marshal does, against the event server stand-in on a
 * free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MarshalTestBase {
    protected EventServer server;
    protected String address;
    protected DatabaseHandler db;

    @Before
    public void startServer() throws Exception {
        // Robolectric keeps static fields from one test to the next: drop the singletons that hold
        // an earlier test's context.
        clearStatic(DatabaseHandler.class, "sInstance");
        for (String adapter : new String[]{"Category", "Event", "Participant", "Penalty", "SS"}) {
            clearStatic(Class.forName("app.jallefen.arcade.adapter." + adapter + "ListAdapter"), "inflater");
        }
        server = new EventServer(Paths.get("stubs/seed.txt"));
        address = "127.0.0.1:" + server.start(0);
        db = DatabaseHandler.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Idles the main looper, with short sleeps for the HTTP threads, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the activity that {@code from} starts, checks its class and brings it up. */
    protected static <T extends Activity> T waitForNext(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the text into the dialog's field (custom_pass_window) and presses its button. */
    protected static void answerPassWindow(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        ((Button) dialog.findViewById(R.id.button)).performClick();
    }

    /** Opens LoginActivity and saves the server address through Settings. */
    protected LoginActivity openLogin(String serverAddress) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        if (serverAddress != null) {
            shadowOf(login).clickMenuItem(R.id.action_settings);
            answerPassWindow(serverAddress);
        }
        return login;
    }

    protected static void signIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /** Sets the address, signs in as the user and returns the EventActivity that opens. */
    protected EventActivity signedIn(String username, String password) {
        LoginActivity login = openLogin(address);
        signIn(login, username, password);
        return waitForNext(login, EventActivity.class);
    }

    /** Signs in, chooses the second event (id 2) and downloads it; returns MainActivity. */
    protected MainActivity downloaded(String username, String password) {
        EventActivity events = signedIn(username, password);
        assertEquals(asList("Sprint Rally Sentul", "Sprint Rally Magelang"), shown(events, R.id.spinnerEvent));
        ((Spinner) events.findViewById(R.id.spinnerEvent)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        events.findViewById(R.id.buttonSubmit).performClick();
        return waitForNext(events, MainActivity.class);
    }

    /** Downloads event 2 as budi (SS1 and SS3) and opens the timing screen through Race. */
    protected RaceActivity openRace() {
        MainActivity main = downloaded("budi", "patok7");
        main.findViewById(R.id.buttonRace).performClick();
        return waitForNext(main, RaceActivity.class);
    }

    /** Submits the driver, stage and category chosen; returns the screen that restarts. */
    protected static RaceActivity submit(RaceActivity race) {
        race.findViewById(R.id.buttonSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        confirm();
        return waitForNext(race, RaceActivity.class);
    }

    /** The message of the dialog on top. */
    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the positive button of the dialog on top. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the stopwatch run for the time and draws it once; idling would never end. */
    protected static void runFor(RaceActivity race, long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        String before = text(race, R.id.chronometer);
        for (int i = 0; i < 100 && before.equals(text(race, R.id.chronometer)); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The text of the view with this id in an activity or a dialog. */
    protected static String text(Object activityOrDialog, int id) {
        TextView view = activityOrDialog instanceof Dialog ? ((Dialog) activityOrDialog).findViewById(id)
                : ((Activity) activityOrDialog).findViewById(id);
        return view.getText().toString();
    }

    /** The names that a spinner's rows show, in order. */
    protected static List<String> shown(Activity activity, int spinnerId) {
        Spinner spinner = activity.findViewById(spinnerId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            names.add(((TextView) row.findViewById(R.id.textViewName)).getText().toString());
        }
        return names;
    }

    /** Each row of the query as its columns joined by spaces. */
    protected static List<String> rows(DatabaseHandler db, String sql) {
        List<String> rows = new ArrayList<>();
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) row.append(i > 0 ? " " : "").append(c.getString(i));
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }

    /** The sign-in preferences that LoginActivity keeps. */
    protected static SharedPreferences preferences() {
        return org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences(LoginActivity.MyPREFERENCES, Context.MODE_PRIVATE);
    }
}
