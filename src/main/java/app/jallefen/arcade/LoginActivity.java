/*
 * Signs a user in against the server whose host is kept in the local url table, then downloads the
 * event list and moves on to EventActivity. A click on the sign-in button checks both fields and
 * the stored address, then posts the credentials. A non-zero marshall id in the reply starts a GET
 * for events. Only when that second reply holds event rows are the events and the user saved
 * locally and the preferences written. onResume reads those preferences first and, when both keys
 * are present, skips the form and opens EventActivity or MainActivity. The settings menu stores
 * the server address that every request here is built from.
 */
package app.jallefen.arcade;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Source of the server address, and where the downloaded events and the signed-in user are
     * stored.
     */
    DatabaseHandler dbHandler;
    EditText etUsername;
    EditText etPassword;
    Button btnSignIn;
    /**
     * Shown in onStart of the login request. Every callback closes it only if it is still showing,
     * so more than one of them can run without a double dismiss.
     */
    ProgressDialog pDialog;

    String url;
    String url_get_event;
    /**
     * Read from the url table on each click and reused by the nested callback to build the event
     * URL.
     */
    String address;
    /**
     * Kept in fields so the nested callbacks can still read the credentials after onClick has
     * returned, including the password that is hashed once the events arrive.
     */
    String username;
    String password;

    /**
     * Preference file name, also used by MainActivity's reset to clear the sign-in state.
     */
    public static final String MyPREFERENCES = "arcadePrefs" ;
    /**
     * onResume treats the presence of both keys as being signed in; it never reads their values.
     */
    public static final String usernamePref = "userKey";
    /**
     * Holds the salted string from hashPassword, not the typed password.
     */
    public static final String userpassPref = "passKey";
    /**
     * Set in onResume, which runs before the activity can take clicks, so the login callback has a
     * value to write through.
     */
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        dbHandler = DatabaseHandler.getInstance(getApplicationContext());
        etUsername = (EditText) findViewById(R.id.editTextUsername);
        etPassword = (EditText) findViewById(R.id.editTextPassword);
        btnSignIn = (Button) findViewById(R.id.buttonLogin);

        // Checks run in order: empty fields first, then a stored server address, and only then the
        // network request.
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = etUsername.getText().toString();
                password = etPassword.getText().toString();
                // Only an exactly empty string counts as missing; a field of spaces passes.
                if(username.equals("") || password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Input Username and Password", Toast.LENGTH_LONG).show();
                } else {
                    // Without a saved address there is no host to build the URL from, so no
                    // request is made until the settings item saves one.
                    if(dbHandler.getUrlCount() == 0) {
                        Toast.makeText(getApplicationContext(), "Please Input Settings URL", Toast.LENGTH_LONG).show();
                    } else {
                        //get url
                        address = dbHandler.getUrl();
                        url = "http://" + address + getResources().getString(R.string.url_login);
                        // A new client per click; the event GET in the nested callback reuses this
                        // same client.
                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.put("username", username);
                        params.put("password", password);
                        client.post(url, params, new TextHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                // called before request is started
                                pDialog = ProgressDialog.show(LoginActivity.this, "Signing In...",
                                        "Please wait...", true, false);
                            }
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                Log.d("Success", "" + response);
                                // The reply body is read as the marshall id in decimal. The value
                                // is kept for saveUser in the nested callback.
                                int marshall_id = Integer.parseInt(response);
                                // A reply of "0" means the credentials were rejected; any other
                                // number is taken as the signed-in marshall's id.
                                if(response.equals("0")) {
                                    Toast.makeText(getApplicationContext(), "Incorrect Username/Password ", Toast.LENGTH_LONG).show();
                                } else {
                                    //get event -save to database
                                    url_get_event = "http://" + address + getResources().getString(R.string.url_get_event);
                                    // Events are fetched only after the login succeeds, and the
                                    // user is saved only after the events arrive, so a failed
                                    // event download leaves nothing stored for onResume to find.
                                    client.get(url_get_event, new TextHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                            Log.d("Response", "" + responseBody);
                                            // A reply containing event_id is parsed as a JSON
                                            // array of events; anything else, "0" included, ends
                                            // in the unsuccessful toast.
                                            if(responseBody.contains("event_id")) {
                                                try {
                                                    //save to database
                                                    JSONArray arr = new JSONArray(responseBody);
                                                    // Each element carries event_id, event_name and
                                                    // event_dnf as strings. Both numbers are parsed to
                                                    // int, and every event is stored with 0 as the last
                                                    // argument.
                                                    for(int i=0; i<arr.length(); i++) {
                                                        JSONObject obj = arr.getJSONObject(i);
                                                        int event_id = Integer.parseInt(obj.getString("event_id"));
                                                        String event_name = obj.getString("event_name");
                                                        int dnf = Integer.parseInt(obj.getString("event_dnf"));
                                                        // An insert error on one event is logged and the
                                                        // loop moves on, so the remaining events are still
                                                        // saved.
                                                        try{
                                                            dbHandler.saveEvent(event_id, event_name, dnf, 0);
                                                        } catch(SQLiteException e) {
                                                            Log.d("Insert Error", e.toString());
                                                        }
                                                    }
                                                } catch(JSONException e) {
                                                    // Malformed JSON stops the loop at that element but
                                                    // does not block the sign-in steps below.
                                                    e.printStackTrace();
                                                }
                                                //login -save to database
                                                try {
                                                    // only a salted hash of the password is kept
                                                    String passwordHash = hashPassword(password);
                                                    // The same string goes to the user table and to the
                                                    // preferences. Because the salt is new on every
                                                    // call, hashing the same password again gives a
                                                    // different string.
                                                    dbHandler.saveUser(marshall_id, username, passwordHash);
                                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                                    editor.putString(usernamePref, username);
                                                    editor.putString(userpassPref, passwordHash);
                                                    // commit writes synchronously, so both keys are on
                                                    // disk before the next activity starts.
                                                    editor.commit();
                                                } catch(SQLiteException e) {
                                                    Log.d("Insert Error", e.toString());
                                                }
                                                // onFinish of the login request runs as soon as that
                                                // request ends, normally before this reply arrives,
                                                // so the dialog may already be closed.
                                                if(pDialog.isShowing()) {
                                                    pDialog.dismiss();
                                                }
                                                // Create an intent to open EventActivity
                                                Intent intent = new Intent(LoginActivity.this, EventActivity.class);
                                                // finishAffinity after starting EventActivity closes
                                                // this activity and every one below it in the task,
                                                // so Back does not return to the form.
                                                startActivity(intent);
                                                // finish this activity
                                                ActivityCompat.finishAffinity(LoginActivity.this);
                                            } else {
                                                // A "0" reply is only logged; every reply without
                                                // events shows the same toast.
                                                if(responseBody.equals("0")) {
                                                    Log.d("get_event_error", responseBody);
                                                }
                                                Toast.makeText(getApplicationContext(), "Sign In Unsuccesful", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                                            // A failed event download only closes the dialog and
                                            // prints the error. No toast is shown and nothing is
                                            // saved.
                                            if(pDialog.isShowing()) {
                                                pDialog.dismiss();
                                            }
                                            error.printStackTrace(System.out);
                                        }
                                    });
                                }
                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                                // Covers a network or HTTP failure of the login post itself.
                                if(pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                Log.d("Error", errorResponse + ";" + e.toString());
                                Toast.makeText(getApplicationContext(), "Sign In Unsuccesful", Toast.LENGTH_LONG).show();
                            }
                            @Override
                            public void onRetry(int retryNo) {
                                // called when request is retried
                                Log.d("retry", "" + retryNo);
                                // The library may retry a timed-out request, and each retry raises
                                // this toast.
                                Toast.makeText(getApplicationContext(), "Connection Timeout, Retrying", Toast.LENGTH_LONG).show();
                            }
                            @Override
                            public void onFinish() {
                                // Runs after onSuccess or onFailure of the login post, not after
                                // the nested event request.
                                if(pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /** A salted PBKDF2 hash of the password, as "salt:hash" in Base64. */
    static String hashPassword(String password) {
        try {
            // A fresh 16-byte random salt on every call, stored alongside the hash so the hash can
            // be recomputed from the same password.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key length, so getEncoded
            // returns 32 bytes.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // NO_WRAP keeps each part on one line. Because the Base64 alphabet has no ':', the
            // result is 24 salt characters (16 bytes), one colon, then 44 hash characters (32
            // bytes).
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm becomes an unchecked exception, so callers need no checked
            // exception handling.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        // Returning true shows the menu_login items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // The settings item opens a dialog with a single text field and button for the server
            // address.
            case R.id.action_settings:
                AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // The custom_pass_window layout is reused here; only the hint is changed to ask
                // for a URL.
                View layout = inflater.inflate(R.layout.custom_pass_window,
                        (ViewGroup) findViewById(R.id.layout_root));

                imageDialog.setView(layout);
                imageDialog.setCancelable(true);
                imageDialog.create();

                // show() builds and displays the dialog, and the returned instance is kept so the
                // button can close it.
                final AlertDialog ad = imageDialog.show();

                final EditText editText = (EditText) layout.findViewById(R.id.editText);
                editText.setHint("URL");
                Button button = (Button) layout.findViewById(R.id.button);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(editText.getText().toString().equals("") ) {
                            Toast.makeText(getApplicationContext(), "Silahkan Isi 'URL'", Toast.LENGTH_SHORT).show();
                        }else {
                            try{
                                // the url table keeps one address: a new one replaces the old
                                dbHandler.deleteTableUrl();
                                dbHandler.saveUrl(editText.getText().toString());
                                // The dialog closes only if both database calls succeed; on an
                                // SQLException it stays open and no message is shown.
                                ad.dismiss();
                            } catch (android.database.SQLException e) {

                            }
                        }

                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // Get from the SharedPreferences
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        if (sharedpreferences.contains(usernamePref) && sharedpreferences.contains(userpassPref)) {
            // already signed in: skip to the event list or the main screen
            int event_num = dbHandler.getEventSelected();
            Log.d("Event_num", ""+event_num);
            if(event_num == 0) {
                Intent i = new Intent(LoginActivity.this, EventActivity.class );
                startActivity(i);
                // finishAffinity also closes this activity, so a signed-in user never stays on the
                // form.
                ActivityCompat.finishAffinity(LoginActivity.this);
            } else{
                Intent i = new Intent(LoginActivity.this, MainActivity.class );
                startActivity(i);
                ActivityCompat.finishAffinity(LoginActivity.this);
            }
        }
        // super.onResume is still called after the redirect has been started.
        super.onResume();

    }



}
