package app.jallefen.arcade;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RaceTest extends MarshalTestBase {

    @Test
    public void timedResultIsStoredAndTheDriverLeavesTheList() {
        RaceActivity race = openRace();
        race.findViewById(R.id.buttonAddBanner).performClick();
        race.findViewById(R.id.buttonAddRecov).performClick();
        race.findViewById(R.id.buttonAddRecov).performClick();
        race.findViewById(R.id.buttonStart).performClick();
        runFor(race, 83457);
        race.findViewById(R.id.buttonStart).performClick();
        assertEquals("01:23:45", text(race, R.id.chronometer));

        race.findViewById(R.id.buttonSubmit).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals(asList("Class  : Seeded A", "SS       : SS1", "Name : Dedi", "Banner/Patok  : 1",
                        "Repost/Out      : 0", "Recov               : 2", "01", "23", "45"),
                asList(text(summary, R.id.textClass), text(summary, R.id.textSS), text(summary, R.id.textName),
                        text(summary, R.id.textBanner), text(summary, R.id.textRepos), text(summary, R.id.textRecov),
                        text(summary, R.id.etMin), text(summary, R.id.etSec), text(summary, R.id.etMil)));
        ((EditText) summary.findViewById(R.id.etSec)).setText("25");
        summary.findViewById(R.id.button).performClick();
        confirm();

        assertEquals(asList("1 2 202 1 21 1 1 2 0 3 2 0 00:01:25.45 0 budi"),
                rows(db, "SELECT * FROM result"));
        RaceActivity restarted = waitForNext(race, RaceActivity.class);
        assertEquals(asList("Citra"), shown(restarted, R.id.spinnerDriver));
    }
}
