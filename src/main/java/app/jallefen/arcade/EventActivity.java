/*
 * Lets the user pick one of the events stored in the local database and, on submit, downloads that
 * event's participants, per-stage participant lists, categories and the penalty list into the
 * database before moving to MainActivity. onCreate builds the request URLs from the stored server
 * address and copies the stored events into the list behind the spinner. The selection listener
 * keeps event_id current. The submit handler marks the event, saves two stage rows chosen by the
 * user id's parity, then sends requests through one AsyncHttpClient. The participant handler sends
 * the four stage requests only after saving participants, and every handler shares the
 * download_status counter that decides when to leave.
 */
package app.jallefen.arcade;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import app.jallefen.arcade.adapter.EventListAdapter;
import app.jallefen.arcade.helper.DatabaseHandler;
import app.jallefen.arcade.model.EventItem;
import app.jallefen.arcade.model.EventListItem;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All working state lives in fields because the anonymous listeners and HTTP handlers below read
 * and write it after onCreate has returned.
 */
public class EventActivity extends AppCompatActivity {

    Spinner spinnerEvent;
    Button btnSubmit;
    /**
     * Bound to eventListItem, so the spinner shows whatever that list holds once
     * notifyDataSetChanged is called.
     */
    EventListAdapter eventListAdapter;
    /**
     * Built once in onCreate. The participant, category and stage URLs get the event id appended
     * at request time, and the penalty URL is used as built.
     */
    String address,url_get_category,url_get_participant,url_get_penalty,url_get_participant_by_ss;
    /**
     * Rows read from the local database in onCreate and copied into eventListItem. Nothing reads
     * them after that.
     */
    List<EventItem> itemEvent;
    /**
     * Backs the spinner, so a spinner position is also an index here. That is how the selection
     * listener maps a position to an event id.
     */
    List<EventListItem> eventListItem = new ArrayList<>();
    DatabaseHandler dbHandler;
    /**
     * download_status counts the seven requests sent on submit: participant, SS1 to SS4, category
     * and penalty. Each onSuccess takes one off, and whichever success brings it to 0 opens
     * MainActivity. No onFailure takes one off, so navigation happens only when all seven succeed.
     * Each submit starts it again at 7.
     */
    int countRow,event_id,marshall_id,download_status=7;
    /**
     * Created anew on each submit. The failure handlers and the penalty handler close it, and a
     * full success leaves the screen through finishAffinity.
     */
    ProgressDialog pDialog;


    /**
     * Sets up the spinner from local data and wires the submit button. No network call happens
     * until the button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        dbHandler = DatabaseHandler.getInstance(getApplicationContext());

        address = dbHandler.getUrl();
        url_get_penalty="http://"+address+getResources().getString(R.string.url_get_penalty);
        url_get_category="http://"+address+getResources().getString(R.string.url_get_category);
        url_get_participant="http://"+address+getResources().getString(R.string.url_get_participant);
        url_get_participant_by_ss="http://"+address+getResources().getString(R.string.url_get_participant_by_ss);

        btnSubmit = (Button)findViewById(R.id.buttonSubmit);
        spinnerEvent = (Spinner)findViewById(R.id.spinnerEvent);

        eventListAdapter = new EventListAdapter(this, eventListItem);
        spinnerEvent.setAdapter(eventListAdapter);

        // The event list comes only from the local database. This screen never downloads events.
        itemEvent = dbHandler.getAllEvent();

        Log.d("Event Num",dbHandler.getEventNum()+"");

        // Bound for the copy loop below. It is taken before the list is cleared, but from
        // itemEvent, so clearing eventListItem does not change it.
        countRow=itemEvent.size();

        // Keeps the adapter's list to exactly the rows copied below.
        eventListItem.clear();

        // With no stored events the spinner stays empty and no selection callback fires, so
        // event_id keeps its default 0, and submit sends requests for event 0.
        if (!itemEvent.isEmpty()){
            for (int i=0; i<countRow; i++) {
                EventItem item = itemEvent.get(i);
                EventListItem ev = new EventListItem();
                ev.setId(item.getId());
                ev.setName(item.getName());
                ev.setDnf(item.getDnf());

                eventListItem.add(ev);
            }
            // Needed because the list was filled after setAdapter. Without it the spinner would
            // not redraw with the new rows.
            eventListAdapter.notifyDataSetChanged();
        }

        spinnerEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position argument is replaced by the spinner's own selected position. Both
                // name the same row inside this callback.
                i = spinnerEvent.getSelectedItemPosition();
                // Spinner reports its first item when it is laid out with a non-empty adapter, so
                // a submit without touching the spinner uses the first event.
                event_id = eventListItem.get(i).getId();
                Log.d("Event_id",event_id+"");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument makes the dialog non-cancelable, so the user can't dismiss it.
                // Only the handler code below closes it.
                pDialog = ProgressDialog.show(EventActivity.this, "Processing...", "Please wait...", true,
                        false);
                download_status = 7;
                // The event is marked with status 1 before any download starts, so the mark stays
                // even if every request later fails.
                dbHandler.updateEventStatus(1, event_id);
                marshall_id = dbHandler.getUserId();

                // The parity of the user id picks the stage pair. For example, id 5 gives 1 and
                // saves SS1 and SS3, and id 4 gives 0 and saves SS2 and SS4. A negative odd id
                // gives -1 in Java, so neither branch runs.
                if ((marshall_id%2)==1) {
                    try {
                        dbHandler.saveSS(1, "SS1", 0);
                        dbHandler.saveSS(3, "SS3", 0);
                    }catch (SQLiteException e){
                        Log.d("Insert Error",e.toString());
                    }
                }
                else if ((marshall_id%2)==0){
                    try {
                        dbHandler.saveSS(2, "SS2", 0);
                        dbHandler.saveSS(4, "SS4", 0);
                    }catch (SQLiteException e){
                        Log.d("Insert Error",e.toString());
                    }
                }

                // One client sends every request, and the seven handlers may finish in any order.
                // Each one checks the shared counter for that reason. Its requests share one HTTP
                // context, so they run one at a time: run at once, one could read another's released
                // connection from it and fail with "Connection has been shut down".
                AsyncHttpClient client = new AsyncHttpClient();;
                client.setThreadPool(Executors.newSingleThreadExecutor());

                // The event id is appended with no separator, unlike the category URL, which adds
                // "/". For event 12 this URL ends in "12" and the category one ends in "/12".
                client.get(url_get_participant+event_id,new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Toast.makeText(getApplicationContext(), "Download Participant Data Success", Toast.LENGTH_SHORT).show();
                        // Taken off before the body is looked at, so this request counts as done
                        // even when its body holds no usable rows.
                        download_status=download_status-1;

                        // The response is read as a row array only if it contains the field name.
                        // A literal "0" means no rows, so no stage request is sent, and any other
                        // text is passed over without a log.
                        if (responseString.contains("part_id")){
                            try {
                                JSONArray result = new JSONArray(responseString);

                                for (int i=0; i<result.length(); i++ ){
                                    JSONObject c = result.getJSONObject(i);
                                    // Ids and hull numbers arrive as JSON strings and are parsed
                                    // to int here.
                                    int part_id = Integer.parseInt(c.getString("part_id"));
                                    String part_name = c.getString("part_name");
                                    String part_nick = c.getString("part_nick");
                                    int part_nolambung = Integer.parseInt(c.getString("part_nolambung"));

                                        try {
                                            // Every downloaded participant is saved with the four
                                            // trailing zeros. The stage handlers below then call
                                            // updateStatusSS for the ids on their own stage lists.
                                            dbHandler.saveParticipant(part_id, part_nick, part_nolambung,0,0,0,0);
                                        }catch (SQLiteException e){
                                            Log.d("Insert Error", e.toString());
                                        }

                                }
                                // The four stage requests start only after every participant row
                                // has been passed to saveParticipant. If the participant response
                                // fails to parse, they are never sent and the counter can't reach 0.
                                client.get(url_get_participant_by_ss + event_id + "/1", new TextHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        Toast.makeText(getApplicationContext(), "Update Participant Data SS1 Success", Toast.LENGTH_SHORT).show();
                                        // This is one of the seven counted requests, as are the
                                        // other three stage requests.
                                        download_status=download_status-1;

                                        if (responseString.contains("part_id")){
                                            try {
                                                JSONArray result = new JSONArray(responseString);

                                                for (int i=0; i<result.length(); i++ ){
                                                    JSONObject c = result.getJSONObject(i);
                                                    int part_id = Integer.parseInt(c.getString("part_id"));
                                                    String part_name = c.getString("part_name");
                                                    String part_nick = c.getString("part_nick");
                                                    Integer part_nolambung = Integer.parseInt(c.getString("part_nolambung"));

                                                    try {
                                                        // Each of the four stage handlers passes 1 and its
                                                        // own stage number with the participant id. The
                                                        // stage number is the only argument that differs
                                                        // between them.
                                                        dbHandler.updateStatusSS(1,1,part_id);
                                                    }catch (SQLException e){
                                                        Log.d("SQLException", e.toString());
                                                    }

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else if (responseString.equals("0")){
                                            Log.d("getparticipantss1", responseString);
                                        }

                                        // Any of the seven successes can be the last to arrive, so
                                        // each one repeats this check. Only the handler that sees
                                        // exactly 0 navigates.
                                        if (download_status==0) {
                                            Intent intent = new Intent(EventActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            // finishAffinity closes this activity and those below
                                            // it in the task, so Back from MainActivity does not
                                            // return to event selection.
                                            ActivityCompat.finishAffinity(EventActivity.this);
                                        }
                                    }
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                                        // Closing the dialog lets the user submit again, which
                                        // starts the counter over.
                                        if (pDialog.isShowing())
                                            pDialog.dismiss();

                                        t.printStackTrace(System.out);
                                    }
                                });

                                // Same flow as the stage 1 request, for stage 2. Only the id is
                                // read from each row here.
                                client.get(url_get_participant_by_ss+event_id+"/2", new TextHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        Toast.makeText(getApplicationContext(), "Update Participant Data SS2 Success", Toast.LENGTH_SHORT).show();
                                        download_status=download_status-1;

                                        if (responseString.contains("part_id")){
                                            try {
                                                JSONArray result = new JSONArray(responseString);

                                                for (int i=0; i<result.length(); i++ ){
                                                    JSONObject c = result.getJSONObject(i);
                                                    int part_id = Integer.parseInt(c.getString("part_id"));

                                                    try {
                                                        dbHandler.updateStatusSS(1,2,part_id);
                                                    }catch (SQLException e){
                                                        Log.d("SQLException", e.toString());
                                                    }

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else if (responseString.equals("0")){
                                            Log.d("getparticipantss2", responseString);
                                        }

                                        if (download_status==0) {
                                            Intent intent = new Intent(EventActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            ActivityCompat.finishAffinity(EventActivity.this);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                                        // As with stage 1, the dialog is closed and the counter is
                                        // left unchanged.
                                        if (pDialog.isShowing())
                                            pDialog.dismiss();

                                        t.printStackTrace(System.out);
                                    }
                                });

                                // Same flow for stage 3, sent on the same client.
                                client.get(url_get_participant_by_ss+event_id+"/3", new TextHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        Toast.makeText(getApplicationContext(), "Update Participant Data SS3 Success", Toast.LENGTH_SHORT).show();
                                        download_status=download_status-1;

                                        if (responseString.contains("part_id")) {
                                            try {
                                                JSONArray result = new JSONArray(responseString);

                                                for (int i = 0; i < result.length(); i++) {
                                                    JSONObject c = result.getJSONObject(i);
                                                    int part_id = Integer.parseInt(c.getString("part_id"));

                                                    try {
                                                        dbHandler.updateStatusSS(1, 3, part_id);
                                                    } catch (SQLException e) {
                                                        Log.d("SQLException", e.toString());
                                                    }

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else if (responseString.equals("0")){
                                                Log.d("getparticipantss3", responseString);
                                            }

                                        if (download_status==0) {
                                            Intent intent = new Intent(EventActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            ActivityCompat.finishAffinity(EventActivity.this);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                                        if (pDialog.isShowing())
                                            pDialog.dismiss();

                                        t.printStackTrace(System.out);
                                    }
                                });

                                // Same flow for stage 4. This is the last of the four requests
                                // sent from inside the participant handler.
                                client.get(url_get_participant_by_ss+event_id+"/4", new TextHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        Toast.makeText(getApplicationContext(), "Update Participant Data SS4 Success", Toast.LENGTH_SHORT).show();
                                        download_status=download_status-1;

                                        if (responseString.contains("part_id")) {
                                            try {
                                                JSONArray result = new JSONArray(responseString);

                                                for (int i = 0; i < result.length(); i++) {
                                                    JSONObject c = result.getJSONObject(i);
                                                    int part_id = Integer.parseInt(c.getString("part_id"));

                                                    try {
                                                        dbHandler.updateStatusSS(1, 4, part_id);
                                                    } catch (SQLException e) {
                                                        Log.d("SQLException", e.toString());
                                                    }

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else if (responseString.equals("0")){
                                            Log.d("getparticipantss4", responseString);
                                        }

                                        if (download_status==0) {
                                            Intent intent = new Intent(EventActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            ActivityCompat.finishAffinity(EventActivity.this);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                                        if (pDialog.isShowing())
                                            pDialog.dismiss();

                                        t.printStackTrace(System.out);
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else if (responseString.equals("0")){
                            Log.d("get_participant", responseString);
                            // no participants: the four stage requests have nothing to mark
                            download_status=download_status-4;
                        }

                        // A "0" answer takes the counter from 7 to 6 above and then to 2, so the
                        // check fails here and the later of category and penalty brings it to 0.
                        // With rows, it is 6 here, and the stage handlers take it further.
                        if (download_status==0) {
                            Intent intent = new Intent(EventActivity.this, MainActivity.class);
                            startActivity(intent);
                            ActivityCompat.finishAffinity(EventActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                        // A failed participant request means the four stage requests are never
                        // sent.
                        if (pDialog.isShowing())
                            pDialog.dismiss();

                        t.printStackTrace(System.out);
                    }
                });

                // Sent right after the participant request, without waiting for it, so its success
                // may arrive before or after the stage requests.
                client.get(url_get_category+"/"+event_id,new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Toast.makeText(getApplicationContext(), "Download Category Data Success", Toast.LENGTH_SHORT).show();
                        download_status=download_status-1;

                        // Any body without "cc_id", "0" included, falls to the log branch below.
                        // Even then it still counts as one success.
                        if (responseString.contains("cc_id")){
                            try {
                                JSONArray result = new JSONArray(responseString);

                                for (int i=0; i<result.length(); i++ ){
                                    JSONObject c = result.getJSONObject(i);
                                    int cat_id = Integer.parseInt(c.getString("cc_id"));
                                    String cat_name = c.getString("cc_name");

                                    try {
                                        // Each category row is saved on its own, so a failed
                                        // insert is logged and the loop goes on to the next row.
                                        dbHandler.saveCategory(cat_id, cat_name);
                                    }catch (SQLiteException e){
                                        Log.d("Insert Error",e.toString());
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            Log.d("get_category", responseString);
                        }

                        if (download_status==0) {
                            Intent intent = new Intent(EventActivity.this, MainActivity.class);
                            startActivity(intent);
                            ActivityCompat.finishAffinity(EventActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                        // Only prints the trace. The counter and the dialog are left as they are.
                        t.printStackTrace(System.out);
                    }
                });

                // No event id is added, so the same penalty list is fetched whichever event was
                // chosen.
                client.get(url_get_penalty,new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Toast.makeText(getApplicationContext(), "Download Penalty Data Success", Toast.LENGTH_SHORT).show();
                        // The penalty request is counted like the others, even though its data is
                        // not tied to the event.
                        download_status=download_status-1;

                        if (responseString.contains("pin_id")){
                            try {
                                JSONArray result = new JSONArray(responseString);

                                for (int i=0; i<result.length(); i++ ){
                                    JSONObject c = result.getJSONObject(i);
                                    int pen_id = Integer.parseInt(c.getString("pin_id"));
                                    String pen_name = c.getString("pin_name");

                                    try {
                                        dbHandler.savePenalty(pen_id, pen_name);
                                        // Closes the dialog after the first penalty row saves,
                                        // while other downloads may still be running. The
                                        // isShowing check makes the later rows skip it.
                                        if (pDialog.isShowing())
                                            pDialog.dismiss();
                                    }catch (SQLiteException e){
                                        Log.d("Insert Error",e.toString());
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Any body without "pin_id" is logged and skipped, and the dialog then
                            // stays up until navigation or a failure.
                            Log.d("penalty", responseString);
                        }

                        if (download_status==0) {
                            Intent intent = new Intent(EventActivity.this, MainActivity.class);
                            startActivity(intent);
                            ActivityCompat.finishAffinity(EventActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                        // Closing the dialog lets the user submit again, which starts the counter
                        // over at 7 and repeats every request.
                        if (pDialog.isShowing())
                            pDialog.dismiss();

                        t.printStackTrace(System.out);
                    }
                });
            }
        });
    }

}
