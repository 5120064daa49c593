package app.jallefen.arcade;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

public class RaceRulesTest extends MarshalTestBase {

    private List<String> results() {
        return rows(db, "SELECT * FROM result");
    }

    @Test
    public void dnfHidesPenaltiesAndTimeAndStoresFlagOneWithZeroCounts() {
        RaceActivity race = openRace();
        race.findViewById(R.id.buttonAddRepos).performClick();
        ((CheckBox) race.findViewById(R.id.checkBoxDNF)).setChecked(true);
        race.findViewById(R.id.buttonSubmit).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("DNF", text(summary, R.id.textDNF));
        assertEquals(View.GONE, summary.findViewById(R.id.textRepos).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.lintime).getVisibility());
        summary.findViewById(R.id.button).performClick();
        confirm();

        assertEquals(asList("1 2 202 1 21 1 0 2 0 3 0 1 00:00:00.00 0 budi"), results());
        assertEquals(asList("Citra"), shown(waitForNext(race, RaceActivity.class), R.id.spinnerDriver));
    }

    @Test
    public void secondSubmitForTheSameDriverUpdatesTheStoredRow() {
        RaceActivity race = openRace();
        db.saveResult(2, 202, 1, 21, 1, 4, 2, 4, 3, 4, "1", "00:09:00.00", 1, "budi");
        race.findViewById(R.id.buttonAddBanner).performClick();
        submit(race);

        assertEquals(asList("1 2 202 1 21 1 1 2 0 3 0 0 00:00:00.00 0 budi"), results());
    }

    @Test
    public void lastDriverOfAStageClosesItAndOpensTheOthers() {
        RaceActivity race = openRace();
        db.updateStatusSS(1, 1, 201);
        race = submit(race);

        assertEquals(asList("1 SS1 2", "3 SS3 1"), rows(db, "SELECT * FROM ss"));
        assertEquals(asList("SS3"), shown(race, R.id.spinnerSS));
        assertEquals(asList("Dedi", "Eko", "Citra"), shown(race, R.id.spinnerDriver));
    }

    @Test
    public void countersNeverGoBelowZero() {
        RaceActivity race = openRace();
        int[][] counters = {{R.id.buttonSubBanner, R.id.textViewBanner, R.id.buttonAddBanner},
                {R.id.buttonSubRepos, R.id.textViewRepos, R.id.buttonAddRepos},
                {R.id.buttonSubRecov, R.id.textViewRecov, R.id.buttonAddRecov}};
        for (int[] c : counters) {
            race.findViewById(c[0]).performClick();
            assertEquals("0", text(race, c[1]));
            race.findViewById(c[2]).performClick();
            race.findViewById(c[2]).performClick();
            race.findViewById(c[0]).performClick();
            assertEquals("1", text(race, c[1]));
        }
    }

    @Test
    public void stopwatchPausesResumesAndResetsWithTheCounters() {
        RaceActivity race = openRace();
        race.findViewById(R.id.buttonAddBanner).performClick();
        race.findViewById(R.id.buttonStart).performClick();
        runFor(race, 3000);
        race.findViewById(R.id.buttonStart).performClick();
        assertEquals("Start", text(race, R.id.buttonStart));
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:03:00", text(race, R.id.chronometer));

        race.findViewById(R.id.buttonStart).performClick();
        assertEquals("Pause", text(race, R.id.buttonStart));
        runFor(race, 500);
        assertEquals("00:03:50", text(race, R.id.chronometer));

        race.findViewById(R.id.buttonReset).performClick();
        confirm();
        assertEquals(asList("00:00:00", "0"), asList(text(race, R.id.chronometer), text(race, R.id.textViewBanner)));
    }

    @Test
    public void leavingWithTheStopwatchRunningStopsIt() {
        MainActivity main = downloaded("budi", "patok7");
        main.findViewById(R.id.buttonRace).performClick();
        ActivityController<RaceActivity> screen =
                Robolectric.buildActivity(RaceActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.buttonStart).performClick();
        runFor(screen.get(), 1000);
        screen.get().onBackPressed();
        screen.pause().stop().destroy();

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !looper.isIdle(); i++) looper.runOneTask();
        assertTrue("the stopwatch still ticks", looper.isIdle());
    }
}
