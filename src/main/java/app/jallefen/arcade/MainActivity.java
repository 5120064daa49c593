/*
 * Main screen after sign-in, offering a race screen, an upload of locally stored results and a
 * passcode-guarded reset. Upload reads every result row from DatabaseHandler and sends one POST
 * per row. Each POST carries the row's ids, a three-element penalty array, the time, the dnf value
 * and the marshall name. Replies that list participant_id and ss_id pairs mark those rows as
 * uploaded. All the concurrent requests share one progress dialog, opened by whichever starts
 * first and closed in each onFinish, which also shows a success dialog once getResultNum reaches
 * zero. Reset empties every table and the sign-in preferences, then opens LoginActivity.
 */
package app.jallefen.arcade;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.jallefen.arcade.helper.DatabaseHandler;
import app.jallefen.arcade.model.ResultItem;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    DatabaseHandler dbHandler;
    Button buttonRace;
    Button buttonUpload;
    /**
     * Snapshot of all result rows, taken when the user confirms the upload.
     */
    List<ResultItem> itemResult;

    /**
     * Per-row values copied from the current ResultItem in the upload loop. Each iteration
     * overwrites them before building its own request, so they hold only the latest row.
     */
    int event_id;
    int class_category_id;
    int ss_id;
    int participant_id;
    int penalty_banner;
    int banner;
    int penalty_repos;
    int repos;
    int penalty_recov;
    int recov;
    /**
     * Sent unchanged under the parameter name waktu_tempuh.
     */
    String waktu_tempuh;
    String dnf;
    /**
     * Sent as the username parameter of the upload.
     */
    String marshall;
    int resultId;

    /**
     * Size of itemResult, used as the loop bound.
     */
    int countRowResult;
    /**
     * Shared by every upload request: onStart creates it only when none is showing, and each
     * onFailure and onFinish closes it.
     */
    ProgressDialog pDialog;

    /**
     * Built once in onCreate, so an address saved later is not used until this activity is created
     * again.
     */
    String url_post_result;
    String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        buttonRace = (Button) findViewById(R.id.buttonRace);
        buttonUpload = (Button) findViewById(R.id.buttonUpload);
        dbHandler = DatabaseHandler.getInstance(getApplicationContext());

        address = dbHandler.getUrl();
        url_post_result = "http://" + address + getResources().getString(R.string.url_post_result);

        buttonRace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getEventNum of 0 means no event data has been downloaded, so the race screen is
                // refused.
                if (dbHandler.getEventNum() != 0) {
                    Intent i = new Intent(MainActivity.this, RaceActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Download Data First", Toast.LENGTH_SHORT).show();
                }
            }
        });

        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pending results no question is asked, and only a toast appears.
                if (dbHandler.getResultNum() != 0){
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("Upload Data?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The list is read again on each confirmation. Each row gets
                                    // its own request in the loop below, and these run
                                    // concurrently rather than one after another.
                                    itemResult = dbHandler.getAllResult();
                                    countRowResult = itemResult.size();
                                    if(!itemResult.isEmpty()) {
                                        for(int i=0; i<countRowResult; i++) {
                                            ResultItem item = itemResult.get(i);
                                            resultId = item.getId();
                                            event_id = item.getEventId();
                                            class_category_id = item.getClassCategoryId();
                                            ss_id = item.getSsId();
                                            participant_id  = item.getDriverId();
                                            penalty_banner = item.getBannerId();
                                            banner    = item.getBanner();
                                            penalty_repos = item.getReposId();
                                            repos = item.getRepos();
                                            penalty_recov = item.getRecovId();
                                            recov = item.getRecov();
                                            waktu_tempuh = item.getTime();
                                            dnf = item.getDnf();
                                            marshall = item.getMarshall();

                                            // Penalties go as an array of three objects in the
                                            // fixed order banner, repos, recov; for example,
                                            // banner id 4 with value 2 yields
                                            // {"penalty_id":4,"value":2} as the first element.
                                            JSONArray arr = new JSONArray();
                                            JSONObject jsonParamsBanner = new JSONObject();
                                            // Each penalty is guarded separately, so a
                                            // JSONException on one still lets the others be added.
                                            try {
                                                jsonParamsBanner.put("penalty_id", penalty_banner);
                                                jsonParamsBanner.put("value", banner);
                                                arr.put(jsonParamsBanner);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            JSONObject jsonParamsRepos = new JSONObject();
                                            try {
                                                jsonParamsRepos.put("penalty_id", penalty_repos);
                                                jsonParamsRepos.put("value", repos);
                                                arr.put(jsonParamsRepos);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            JSONObject jsonParamsRecov = new JSONObject();
                                            try {
                                                jsonParamsRecov.put("penalty_id", penalty_recov);
                                                jsonParamsRecov.put("value", recov);
                                                arr.put(jsonParamsRecov);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                // A new client per row, so every row's request has
                                                // its own callbacks and its own onFinish.
                                                AsyncHttpClient client = new AsyncHttpClient();
                                                RequestParams params = new RequestParams();

                                                // Ids are converted to strings, while ss_id goes
                                                // through the int overload of put; both reach the
                                                // form as text.
                                                params.put("event_id", String.valueOf(event_id));
                                                params.put("class_category_id", String.valueOf(class_category_id));
                                                params.put("ss_id", ss_id);
                                                params.put("participant_id", String.valueOf(participant_id));
                                                params.put("penalty", arr);
                                                params.put("waktu_tempuh", waktu_tempuh);
                                                params.put("dnf", dnf);
                                                params.put("username", marshall);

                                                client.post(url_post_result, params, new TextHttpResponseHandler() {
                                                    @Override
                                                    public void onStart() {
                                                        // called before request is started; every result
                                                        // shares the one dialog, so none is left uncancelable
                                                        if (pDialog == null || !pDialog.isShowing())
                                                            pDialog = ProgressDialog.show(MainActivity.this, "Uploading...",
                                                                    "Please wait...", true, false);
                                                    }

                                                    @Override
                                                    public void onSuccess(int statusCode, Header[] headers, String response) {
                                                        Log.d("Success", response);
                                                        // "0" means this row was refused; the dialog is left
                                                        // for onFinish to close.
                                                        if (response.equals("0")) {
                                                            Toast.makeText(MainActivity.this, "Upload Tidak Berhasil, Silahkan Coba Kembali", Toast.LENGTH_LONG).show();

                                                        } else {
                                                            // A reply containing participant_id is read as a
                                                            // JSON array of accepted rows, and each pair is
                                                            // marked with status 1; for example,
                                                            // {"participant_id":"12","ss_id":"3"} marks
                                                            // participant 12 with ss id 3.
                                                            if(response.contains("participant_id")) {
                                                                // mark the uploaded results
                                                                try {
                                                                    // This arr shadows the penalty array of the
                                                                    // enclosing loop and holds only the parsed reply.
                                                                    JSONArray arr = new JSONArray(response);
                                                                    for(int i=0; i<arr.length(); i++) {
                                                                        JSONObject obj = arr.getJSONObject(i);
                                                                        int driverID = Integer.parseInt(obj.getString("participant_id"));
                                                                        int ssID = Integer.parseInt(obj.getString("ss_id"));
                                                                        // A failing update is logged, and the remaining
                                                                        // pairs are still marked.
                                                                        try{
                                                                            dbHandler.updateStatusUpload(1, driverID, ssID);
                                                                        } catch(Exception e) {
                                                                            Log.d("Update Error", e.toString());
                                                                        }
                                                                    }
                                                                } catch(JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                Log.d("Error Upload", response);
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                                                        // Closed here as well, before the toast; onFinish
                                                        // still follows and checks isShowing again.
                                                        if (pDialog.isShowing()) {
                                                            pDialog.dismiss();
                                                        }
                                                        Log.d("Error", "" + errorResponse);
                                                        Toast.makeText(MainActivity.this, "Upload Tidak Berhasil, Silahkan Coba Kembali", Toast.LENGTH_LONG).show();
                                                    }

                                                    @Override
                                                    public void onRetry(int retryNo) {
                                                        // called when request is retried
                                                        Log.d("retry", "" + retryNo);
                                                        Toast.makeText(MainActivity.this, "Connection Timeout, Retrying", Toast.LENGTH_LONG).show();
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        // count results that are still waiting for upload
                                                        int uploadNum = dbHandler.getResultNum();
                                                        Log.d("Upload Num", "" + uploadNum);
                                                        // closed on every answer, so a refused result can't leave it open
                                                        if (pDialog.isShowing()) {
                                                            pDialog.dismiss();
                                                        }
                                                        // The success dialog appears only once no result is
                                                        // still waiting. A partial upload ends with no
                                                        // message beyond any failure toasts.
                                                        if (uploadNum == 0) {
                                                            new AlertDialog.Builder(MainActivity.this)
                                                                    .setMessage("Upload Berhasil")
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                        // OK only closes the dialog.
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                        }
                                                                    })
                                                                    .show();
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {
                                                // An error while building or sending one row's
                                                // request is logged, and the loop continues with the
                                                // next row.
                                                Log.d("E", e.toString());
                                            }
                                        }
                                    }
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                } else {
                    // Shown when getResultNum reports nothing waiting for upload.
                    Toast.makeText(getApplicationContext(), "No Data to Upload", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // The reset item reuses the same dialog layout, this time for a passcode.
            case R.id.action_reset:

                AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.custom_pass_window,
                        (ViewGroup) findViewById(R.id.layout_root));

                imageDialog.setView(layout);
                imageDialog.setCancelable(true);
                imageDialog.create();


                // Kept so a correct passcode can close the dialog.
                final AlertDialog ad = imageDialog.show();

                final EditText editText = (EditText) layout.findViewById(R.id.editText);

                Button button = (Button) layout.findViewById(R.id.button);

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // the right passcode wipes all local data and signs out
                        if(!editText.getText().toString().equals("") && editText.getText().toString().equals("arcade2016")) {
                            if (editText.getText().toString().equals("arcade2016")) {
                                try {
                                    // All eight tables are emptied in this order, the url table
                                    // included, so a server address must be entered again before
                                    // the next sign-in. If one delete throws, the later ones are
                                    // skipped, but the preferences below are still cleared.
                                    dbHandler.deleteTableUser();
                                    dbHandler.deleteTableClassCategory();
                                    dbHandler.deleteTableEvent();
                                    dbHandler.deleteTableParticipant();
                                    dbHandler.deleteTablePenalty();
                                    dbHandler.deleteTableResult();
                                    dbHandler.deleteTableSS();
                                    dbHandler.deleteTableUrl();
                                } catch(SQLException e) {
                                    Log.d("Delete Table Error:",e.toString());
                                }
                                // Clearing the file LoginActivity reads removes both sign-in keys,
                                // so its onResume shows the form instead of skipping ahead.
                                SharedPreferences sharedpreferences = getSharedPreferences(LoginActivity.MyPREFERENCES, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.clear();
                                editor.commit();
                                Toast.makeText(MainActivity.this, "Reset Success", Toast.LENGTH_SHORT).show();
                                ad.dismiss();
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                // This activity is not finished here; LoginActivity opens on top
                                // of it.
                                startActivity(intent);
                            }
                        } else {
                            // An empty or wrong passcode gives the same toast and leaves the
                            // dialog open.
                            Toast.makeText(getApplicationContext(), "Silahkan Isi 'Passcode'", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; No only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are You Sure You Want to Exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // finishAffinity closes every activity in this task, not just this screen.
                        ActivityCompat.finishAffinity(MainActivity.this);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
