/*
 * Runs a timing screen: the user picks an SS, a category and a driver from spinners filled by
 * DatabaseHandler, times a run with a stopwatch, adjusts three counters (banner, repos, recov) and
 * submits one result. A Handler reposts updateTimer to redraw the chronometer while stopped is 0,
 * and starttime, timeSwapBuff and timeInMilliseconds carry the elapsed time across pauses. The
 * spinner listeners store the current ss_id, catId, driver_id and list position in fields, and the
 * submit dialog reads those fields when it saves a new result or updates an existing one. After a
 * successful submit the activity finishes and restarts from its own intent, so onCreate rebuilds
 * every list and reloads every id from the database.
 */
package app.jallefen.arcade;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.jallefen.arcade.adapter.CategoryListAdapter;
import app.jallefen.arcade.adapter.ParticipantListAdapter;
import app.jallefen.arcade.adapter.SSListAdapter;
import app.jallefen.arcade.helper.DatabaseHandler;
import app.jallefen.arcade.model.CategoryItem;
import app.jallefen.arcade.model.CategoryListItem;
import app.jallefen.arcade.model.ParticipantItem;
import app.jallefen.arcade.model.ParticipantListItem;
import app.jallefen.arcade.model.SSItem;
import app.jallefen.arcade.model.SSListItem;

import java.util.ArrayList;
import java.util.List;

public class RaceActivity extends AppCompatActivity {
    Button buttonStart, buttonReset, buttonSubBanner, buttonAddBanner,
            buttonSubRepos, buttonAddRepos, buttonSubRecov, buttonAddRecov, buttonSubmit;
    TextView chrono, textViewBanner, textViewRecov, textViewRepos;
    CheckBox checkBoxDNF;
    /**
     * The three counters change only through their plus and minus buttons and are zeroed by reset,
     * by a successful submit and by each onCreate; their current values go into the submit dialog
     * and into saveResult or updateResultById.
     */
    int banner, repos, recov, banner_time, repos_time, recov_time;
    Spinner spinnerSS, spinnerDriver, spinnerCat;
    /**
     * Each list object is handed to its adapter once in onCreate and afterwards is only cleared
     * and refilled in place, followed by notifyDataSetChanged.
     */
    List<ParticipantListItem> participantListItem = new ArrayList<ParticipantListItem>();
    ParticipantListAdapter participantListAdapter;
    List<CategoryListItem> categoryListItem = new ArrayList<CategoryListItem>();
    CategoryListAdapter categoryListAdapter;
    List<SSListItem> ssListItem = new ArrayList<SSListItem>();
    SSListAdapter ssListAdapter;
    /**
     * driver_id and position come from the driver spinner; position is passed to
     * participantListAdapter.deleteItem after a first save. eventId, bannerId, reposId and recovId
     * are read once in onCreate and passed to saveResult next to the counters.
     */
    int eventId, bannerId, reposId, recovId, driver_id, position;
    String cat_name, driver_name, ss_name;
    DatabaseHandler dbHandler;
    List<ParticipantItem> itemParticipant;
    List<CategoryItem> itemCategory;
    List<SSItem> itemSS;
    /**
     * ss_id, ss_status and catId mirror the current SS and category selections; ss_count only
     * decides in onCreate which query fills the SS list.
     */
    int countRowParticipant, countRowCat, countRowSS, ss_id, catId, ss_status, ss_count;

    String url_get_event, url_get_penalty, url_get_category, url_get_participant;

    /**
     * marshall holds the value of getUserName and is the last argument of every saveResult and
     * updateResultById call here.
     */
    String marshall;
    int marshall_id;

    /**
     * starttime is the uptimeMillis value at the latest Start press, timeSwapBuff the time banked
     * by earlier pauses, timeInMilliseconds the time since starttime as of the last timer pass,
     * and updatedtime their sum, which is what the display shows. Example: run 3000 ms and pause
     * (timeSwapBuff becomes 3000), resume and run 2000 ms, and updatedtime reaches 5000.
     */
    long starttime = 0, timeInMilliseconds = 0, timeSwapBuff = 0, updatedtime = 0;

    /**
     * stopped == 1 means the stopwatch is stopped and the next Start press begins or resumes it.
     * stopped == 0 means it is running.
     */
    int stopped = 1;
    /**
     * Display parts recomputed from updatedtime on every updateTimer pass and zeroed by reset and
     * submit.
     */
    int secs = 0;
    int mins = 0;
    int hundredths = 0;

    /**
     * Created while the activity is constructed on the main thread, so its posts run on the main
     * looper and updateTimer may touch views directly.
     */
    Handler handler = new Handler();

    /**
     * Converts updatedtime into mm:ss:hh. For 83456 ms: secs = 83, mins = 1, secs becomes 23,
     * hundredths = 456 / 10 = 45, so the chronometer reads 01:23:45. Minutes are not wrapped, so
     * past 99 minutes the first field grows to three digits.
     */
    public Runnable updateTimer = new Runnable() {
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - starttime;
            updatedtime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedtime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            hundredths = (int) ((updatedtime % 1000) / 10);
            chrono.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs) + ":" + String.format("%02d", hundredths));
            // Black marks a running clock; the pause branch of the Start button paints it red.
            chrono.setTextColor(Color.BLACK);
            // Reposting with no delay refreshes the display on every pass of the main looper. It
            // only stops through removeCallbacks, so every pause, reset and submit path and
            // onDestroy must call it.
            handler.postDelayed(this, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_race);

        url_get_event = getResources().getString(R.string.url_get_event);
        url_get_penalty = getResources().getString(R.string.url_get_penalty);
        url_get_category = getResources().getString(R.string.url_get_category);
        url_get_participant = getResources().getString(R.string.url_get_participant);

        // Every list read and every result write in this activity goes through dbHandler.
        dbHandler = DatabaseHandler.getInstance(getApplicationContext());

        spinnerSS = (Spinner) findViewById(R.id.spinnerSS);
        ssListAdapter = new SSListAdapter(this, ssListItem);
        spinnerSS.setAdapter(ssListAdapter);

        spinnerDriver = (Spinner) findViewById(R.id.spinnerDriver);
        participantListAdapter = new ParticipantListAdapter(this, participantListItem);
        spinnerDriver.setAdapter(participantListAdapter);

        spinnerCat = (Spinner) findViewById(R.id.spinnerCategory);
        categoryListAdapter = new CategoryListAdapter(this, categoryListItem);
        spinnerCat.setAdapter(categoryListAdapter);

        buttonStart = (Button) findViewById(R.id.buttonStart);
        buttonReset = (Button) findViewById(R.id.buttonReset);
        buttonSubBanner = (Button) findViewById(R.id.buttonSubBanner);
        buttonAddBanner = (Button) findViewById(R.id.buttonAddBanner);
        buttonSubRepos = (Button) findViewById(R.id.buttonSubRepos);
        buttonAddRepos = (Button) findViewById(R.id.buttonAddRepos);
        buttonSubRecov = (Button) findViewById(R.id.buttonSubRecov);
        buttonAddRecov = (Button) findViewById(R.id.buttonAddRecov);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);

        checkBoxDNF = (CheckBox) findViewById(R.id.checkBoxDNF);

        textViewBanner = (TextView) findViewById(R.id.textViewBanner);
        textViewRecov = (TextView) findViewById(R.id.textViewRecov);
        textViewRepos = (TextView) findViewById(R.id.textViewRepos);
        chrono = (TextView) findViewById(R.id.chronometer);

        // Counters start at 0 on each onCreate, which also covers the restart that follows each
        // submit.
        banner = 0;
        repos = 0;
        recov = 0;
        banner_time = 5000;
        repos_time = 10000;
        recov_time = 20000;

        textViewBanner.setText(String.valueOf(banner));
        textViewRepos.setText(String.valueOf(repos));
        textViewRecov.setText(String.valueOf(recov));

        marshall = dbHandler.getUserName();
        ss_count = dbHandler.getAllSSCount();

        // The count from getAllSSCount picks the query: 0 loads getAllSS, anything else
        // getAllSSWithStatus. Both branches copy the id, name and status of each SSItem into an
        // SSListItem for the SS spinner.
        if (ss_count == 0) {
            itemSS = dbHandler.getAllSS();
            countRowSS = itemSS.size();
            ssListItem.clear();

            // notifyDataSetChanged runs only when rows were found; with none the SS spinner is
            // left with no items.
            if (!itemSS.isEmpty()) {

                for (int i = 0; i < countRowSS; i++) {
                    SSItem item = itemSS.get(i);
                    SSListItem ss = new SSListItem();

                    ss.setId(item.getId());
                    ss.setName(item.getName());
                    ss.setStatus(item.getStatus());
                    Log.d("SS_Status", "" + item.getStatus());

                    ssListItem.add(ss);
                }

                ssListAdapter.notifyDataSetChanged();
            }
        } else {
            itemSS = dbHandler.getAllSSWithStatus();
            countRowSS = itemSS.size();
            ssListItem.clear();

            if (!itemSS.isEmpty()) {

                for (int i = 0; i < countRowSS; i++) {
                    SSItem item = itemSS.get(i);
                    SSListItem ss = new SSListItem();

                    ss.setId(item.getId());
                    ss.setName(item.getName());
                    ss.setStatus(item.getStatus());
                    Log.d("SS_Status", "" + item.getStatus());

                    ssListItem.add(ss);
                }

                ssListAdapter.notifyDataSetChanged();
            }
        }

        // Categories are copied the same way, keeping only id and name.
        itemCategory = dbHandler.getAllCategory();
        countRowCat = itemCategory.size();
        categoryListItem.clear();

        if (!itemCategory.isEmpty()) {

            for (int i = 0; i < countRowCat; i++) {
                CategoryItem item = itemCategory.get(i);
                CategoryListItem dr = new CategoryListItem();

                dr.setId(item.getId());
                dr.setName(item.getName());

                categoryListItem.add(dr);
            }

            categoryListAdapter.notifyDataSetChanged();
        }

        // These ids are read once per onCreate and reused for every saveResult call until the
        // activity restarts.
        eventId = dbHandler.getEventId();
        bannerId = dbHandler.getBannerId();
        reposId = dbHandler.getReposId();
        recovId = dbHandler.getRecovId();

        // On each SS selection the row's id, name and status are stored, then the driver list is
        // rebuilt from getAllParticipantBySS for ids 1 to 4. For any other id the driver list
        // keeps whatever it held before. The four branches differ only in their Log.d calls.
        spinnerSS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                int position = spinnerSS.getSelectedItemPosition();

                ss_id = ssListItem.get(position).getId();
                ss_name = ssListItem.get(position).getName();
                ss_status = ssListItem.get(position).getStatus();

                if (ss_id == 1) {
                    itemParticipant = dbHandler.getAllParticipantBySS(ss_id);

                    countRowParticipant = itemParticipant.size();
                    // Clearing before refilling keeps drivers of the previous SS out of the list.
                    participantListItem.clear();

                    if (!itemParticipant.isEmpty()) {

                        for (int i = 0; i < countRowParticipant; i++) {
                            ParticipantItem item = itemParticipant.get(i);
                            ParticipantListItem dr = new ParticipantListItem();

                            dr.setId(item.getId());
                            dr.setName(item.getName());
                            dr.setNumber(item.getNumber());
                            Log.d("Part", "" + item.getSS1());

                            participantListItem.add(dr);
                        }

                        participantListAdapter.notifyDataSetChanged();
                    }
                } else if (ss_id == 2) {
                    itemParticipant = dbHandler.getAllParticipantBySS(ss_id);

                    countRowParticipant = itemParticipant.size();
                    participantListItem.clear();

                    if (!itemParticipant.isEmpty()) {

                        for (int i = 0; i < countRowParticipant; i++) {
                            ParticipantItem item = itemParticipant.get(i);
                            ParticipantListItem dr = new ParticipantListItem();

                            dr.setId(item.getId());
                            dr.setName(item.getName());
                            dr.setNumber(item.getNumber());

                            participantListItem.add(dr);
                        }

                        participantListAdapter.notifyDataSetChanged();
                    }
                } else if (ss_id == 3) {
                    itemParticipant = dbHandler.getAllParticipantBySS(ss_id);

                    countRowParticipant = itemParticipant.size();
                    participantListItem.clear();

                    if (!itemParticipant.isEmpty()) {

                        for (int i = 0; i < countRowParticipant; i++) {
                            ParticipantItem item = itemParticipant.get(i);
                            ParticipantListItem dr = new ParticipantListItem();

                            dr.setId(item.getId());
                            dr.setName(item.getName());
                            dr.setNumber(item.getNumber());
                            Log.d("Part", "" + item.getSS3());

                            participantListItem.add(dr);
                        }

                        participantListAdapter.notifyDataSetChanged();
                    }
                } else if (ss_id == 4) {
                    itemParticipant = dbHandler.getAllParticipantBySS(ss_id);

                    countRowParticipant = itemParticipant.size();
                    participantListItem.clear();

                    if (!itemParticipant.isEmpty()) {

                        for (int i = 0; i < countRowParticipant; i++) {
                            ParticipantItem item = itemParticipant.get(i);
                            ParticipantListItem dr = new ParticipantListItem();

                            dr.setId(item.getId());
                            dr.setName(item.getName());
                            dr.setNumber(item.getNumber());

                            participantListItem.add(dr);
                        }

                        participantListAdapter.notifyDataSetChanged();
                    }
                }
                // also when the new stage leaves the list empty
                participantListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // Stores the selected participant's id, name and list index. The submit dialog reads
        // driver_id and driver_name, and a first save removes the row at position from the
        // adapter.
        spinnerDriver.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {

                position = spinnerDriver.getSelectedItemPosition();
                driver_id = participantListItem.get(position).getId();
                driver_name = participantListItem.get(position).getName();
                Log.d("driver_id", "" + driver_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // catId and cat_name feed the result lookup, the save and the Class line of the submit
        // dialog.
        spinnerCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                int position = spinnerCat.getSelectedItemPosition();

                catId = categoryListItem.get(position).getId();
                cat_name = categoryListItem.get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // Toggles on stopped. Starting resets starttime but keeps timeSwapBuff, so a resume
        // continues from the paused total; pausing banks the elapsed time and ends the reposting
        // loop.
        buttonStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (stopped == 1) {
                    buttonStart.setText("Pause");
                    starttime = SystemClock.uptimeMillis();
                    // Posting with no delay runs the first pass on the next turn of the main
                    // looper, which then keeps reposting itself.
                    handler.postDelayed(updateTimer, 0);
                    stopped = 0;
                } else {
                    buttonStart.setText("Start");
                    chrono.setTextColor(Color.RED);
                    // timeInMilliseconds holds the value from the last timer pass; without banking
                    // it here, the next Start would reset starttime and the time run so far would
                    // be lost.
                    timeSwapBuff += timeInMilliseconds;
                    handler.removeCallbacks(updateTimer);
                    stopped = 1;
                }
            }
        });

        buttonReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setCancelable(false) means Back or an outside touch cannot close the dialog;
                // only Yes clears the run, and No leaves timer and counters as they were.
                new AlertDialog.Builder(RaceActivity.this)
                        .setMessage("Reset?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                starttime = 0L;
                                timeInMilliseconds = 0L;
                                timeSwapBuff = 0L;
                                updatedtime = 0L;
                                stopped = 1;
                                secs = 0;
                                mins = 0;
                                hundredths = 0;
                                banner = 0;
                                repos = 0;
                                recov = 0;

                                // Without removing the callback a running clock would keep going,
                                // and with starttime now 0 its next pass would show the whole
                                // uptime instead of 00:00:00.
                                handler.removeCallbacks(updateTimer);
                                buttonStart.setText("Start");
                                chrono.setText("00:00:00");
                                textViewBanner.setText("0");
                                textViewRepos.setText("0");
                                textViewRecov.setText("0");
                            }
                        }).setNegativeButton("No", null).show();
            }

        });

        // Minus buttons do nothing at 0, so the counters never go negative through the UI; plus
        // buttons have no upper limit.
        buttonSubBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (banner != 0) {
                    banner = banner - 1;
                    textViewBanner.setText(String.valueOf(banner));
                }
            }
        });

        buttonAddBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                banner = banner + 1;
                textViewBanner.setText(String.valueOf(banner));
            }
        });

        buttonSubRepos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (repos != 0) {
                    repos = repos - 1;
                    textViewRepos.setText(String.valueOf(repos));
                }
            }
        });

        buttonAddRepos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                repos = repos + 1;
                textViewRepos.setText(String.valueOf(repos));
            }
        });

        buttonSubRecov.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recov != 0) {
                    recov = recov - 1;
                    textViewRecov.setText(String.valueOf(recov));
                }
            }
        });

        buttonAddRecov.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recov = recov + 1;
                textViewRecov.setText(String.valueOf(recov));
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a confirmation view from custom_result_window that shows class, SS and
                // driver and puts the time into three editable fields, so the time can be
                // corrected before saving.
                AlertDialog.Builder imageDialog = new AlertDialog.Builder(RaceActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.custom_result_window, (ViewGroup) findViewById(R.id.layout_root));

                imageDialog.setView(layout);
                imageDialog.setCancelable(true);

                imageDialog.create();
                // show() returns the dialog actually on screen; ad is kept so the inner Yes
                // handler can dismiss it.
                final AlertDialog ad = imageDialog.show();

                final TextView txtClass = (TextView) layout.findViewById(R.id.textClass);
                final TextView txtSS = (TextView) layout.findViewById(R.id.textSS);
                final TextView txtName = (TextView) layout.findViewById(R.id.textName);

                final EditText etMin = (EditText) layout.findViewById(R.id.etMin);
                final EditText etSec = (EditText) layout.findViewById(R.id.etSec);
                final EditText etMil = (EditText) layout.findViewById(R.id.etMil);

                final TextView txtBanner = (TextView) layout.findViewById(R.id.textBanner);
                final TextView txtRepos = (TextView) layout.findViewById(R.id.textRepos);
                final TextView txtRecov = (TextView) layout.findViewById(R.id.textRecov);
                final TextView txtDNF = (TextView) layout.findViewById(R.id.textDNF);

                Button button = (Button) layout.findViewById(R.id.button);

                final LinearLayout lintext = (LinearLayout) layout.findViewById(R.id.lintext);
                final LinearLayout lintime = (LinearLayout) layout.findViewById(R.id.lintime);

                // Relies on the chronometer text having the mm:ss:hh shape written by updateTimer
                // and the reset paths; 01:23:45 fills the fields with 01, 23 and 45.
                String[] separated = chrono.getText().toString().split(":");
                etMin.setText(separated[0]);
                etSec.setText(separated[1]);
                etMil.setText(separated[2]);

                txtClass.setText("Class  : " + cat_name);
                txtSS.setText("SS       : " + ss_name);
                txtName.setText("Name : " + driver_name);

                // With DNF checked, the counter lines and both rows of time fields are hidden and
                // only DNF is shown; the saved time still comes from the hidden fields.
                if (checkBoxDNF.isChecked()) {
                    txtDNF.setText("DNF");
                    txtBanner.setVisibility(View.GONE);
                    txtRepos.setVisibility(View.GONE);
                    txtRecov.setVisibility(View.GONE);
                    lintext.setVisibility(View.GONE);
                    lintime.setVisibility(View.GONE);
                } else {
                    txtBanner.setText("Banner/Patok  : " + String.valueOf(banner));
                    txtRepos.setText("Repost/Out      : " + String.valueOf(repos));
                    txtRecov.setText("Recov               : " + String.valueOf(recov));
                }

                // The dialog's button asks for a second confirmation before anything is written.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RaceActivity.this);
                        alertDialogBuilder.setMessage("Submit Data?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Joins the fields as mm:ss.hh, so 01, 23 and 45 give
                                        // 01:23.45; the stored value is prefixed with 00:, giving
                                        // 00:01:23.45.
                                        String text_time = etMin.getText().toString() + ":"
                                                + etSec.getText().toString() + "."
                                                + etMil.getText().toString();

                                        // Looks up a result for this SS, category and driver: 0
                                        // leads to saveResult, any other value to updateResultById
                                        // on the same driver, SS and category.
                                        int available = dbHandler.getResultById(ss_id, catId, driver_id);

                                        // A DNF result writes 0 for the three counters and the
                                        // flag string 1; the other branch writes the current
                                        // counters and the flag string 0.
                                        if (checkBoxDNF.isChecked()) {
                                            if (available == 0) {
                                                try {
                                                    dbHandler.saveResult(eventId, driver_id, ss_id, catId, bannerId, 0,
                                                            reposId, 0, recovId, 0, "1", "00:" + text_time,
                                                            0, marshall);
                                                    // After a first save the driver is passed to
                                                    // updateStatusSS with 1 for this SS and removed from
                                                    // the spinner at the index the driver listener
                                                    // stored.
                                                    dbHandler.updateStatusSS(1, ss_id, driver_id);

                                                    participantListAdapter.deleteItem(position);
                                                    participantListAdapter.notifyDataSetChanged();

                                                } catch (SQLException e) {
                                                    Toast.makeText(RaceActivity.this, "Fail", Toast.LENGTH_LONG).show();
                                                    // the form stays, to be submitted again
                                                    return;
                                                }
                                            } else {
                                                // Only the first-save path catches SQLException; the
                                                // update path goes straight on to the Success toast.
                                                dbHandler.updateResultById(driver_id, ss_id, catId, 0, 0, 0, "1", "00:" + text_time,
                                                        0, marshall);
                                            }
                                            Toast.makeText(RaceActivity.this, "Success", Toast.LENGTH_LONG).show();
                                            // Clearing the form and stopping the timer here makes
                                            // the next driver start from zero with the stopwatch
                                            // stopped, since stopped returns to 1.
                                            chrono.setText("00:00:00");
                                            textViewBanner.setText("0");
                                            textViewRepos.setText("0");
                                            textViewRecov.setText("0");
                                            checkBoxDNF.setChecked(false);

                                            banner = 0;
                                            repos = 0;
                                            recov = 0;
                                            starttime = 0L;
                                            timeInMilliseconds = 0L;
                                            timeSwapBuff = 0L;
                                            updatedtime = 0L;
                                            stopped = 1;
                                            secs = 0;
                                            mins = 0;
                                            hundredths = 0;

                                            // Stops the clock even if it was still running when
                                            // Submit was pressed.
                                            handler.removeCallbacks(updateTimer);
                                            chrono.setText("00:00:00");

                                            ad.dismiss();

                                        } else {
                                            if (available == 0) {
                                                try {
                                                    dbHandler.saveResult(eventId, driver_id, ss_id, catId, bannerId, banner,
                                                            reposId, repos, recovId, recov, "0", "00:" + text_time,
                                                            0, marshall);
                                                    dbHandler.updateStatusSS(1, ss_id, driver_id);
                                                    // Besides what the DNF branch does, a normal first
                                                    // save also calls updateStatusSpecialStage with 1
                                                    // for this SS.
                                                    dbHandler.updateStatusSpecialStage(1, ss_id);

                                                    participantListAdapter.deleteItem(position);
                                                    participantListAdapter.notifyDataSetChanged();

                                                } catch (SQLException e) {
                                                    Toast.makeText(RaceActivity.this, "Fail", Toast.LENGTH_LONG).show();
                                                    // the form stays, to be submitted again
                                                    return;
                                                }
                                            } else {
                                                // Passes the current counters, the flag 0 and the
                                                // edited time for the same driver, SS and category
                                                // keys.
                                                dbHandler.updateResultById(driver_id, ss_id, catId, banner, repos, recov, "0",
                                                        "00:" + text_time, 0, marshall);
                                                Log.d("Update", "Update");
                                            }
                                            Toast.makeText(RaceActivity.this, "Success", Toast.LENGTH_LONG).show();
                                            chrono.setText("00:00:00");
                                            textViewBanner.setText("0");
                                            textViewRepos.setText("0");
                                            textViewRecov.setText("0");
                                            checkBoxDNF.setChecked(false);

                                            banner = 0;
                                            repos = 0;
                                            recov = 0;
                                            starttime = 0L;
                                            timeInMilliseconds = 0L;
                                            timeSwapBuff = 0L;
                                            updatedtime = 0L;
                                            stopped = 1;
                                            secs = 0;
                                            mins = 0;
                                            hundredths = 0;

                                            handler.removeCallbacks(updateTimer);
                                            chrono.setText("00:00:00");

                                            ad.dismiss();
                                        }

                                        // Runs after either branch and looks the count up by the
                                        // SS name; a result of 0 triggers the status change below.
                                        int statusSS = dbHandler.getParticipantNum(ss_name);
                                        Log.d("statusSS", "" + statusSS);

                                        // no participants left in this stage: close it and open the next one
                                        if (statusSS == 0) {
                                            dbHandler.updateStatusSpecialStage(2, ss_id);
                                            dbHandler.updateSecondSS(1);
                                        }
                                        ad.dismiss();

                                        // reload the screen without animation
                                        Intent intent = getIntent();
                                        // finish followed by startActivity with the same intent
                                        // makes onCreate reload the SS, category and driver lists
                                        // and the ids from the database.
                                        finish();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("No", null).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the reposting loop, which would otherwise keep running on the main looper and
        // writing to this activity's views after it is gone; since each submit ends in finish,
        // this runs once per result.
        handler.removeCallbacks(updateTimer);
        super.onDestroy();
    }
}
