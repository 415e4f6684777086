/*
 * Runs the app's home screen. It takes the user id from the App object, then from saved
 * preferences, and sends the user to logIn when neither has one. A POST to the appdashboard
 * endpoint returns JSON whose pending amount and three task arrays fill the today, upcoming and
 * past lists. Each list swaps with a "no task" placeholder depending on whether it has rows. Three
 * buttons open TaskViewerActivity for one of those arrays, and a background step gets a GCM token,
 * stores it and posts it with the device and user ids to the appgcm endpoint.
 */
package pop.app.stringer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pop.app.stringer.foldingcell.TaskViewerActivity;
import pop.app.stringer.payments.PaymentActivity2;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener {
    ListView lv1, lv2, lv3;
    /**
     * Backing lists for the three adapters; each ItemListAdapter is built over these same objects,
     * so the Populate methods clear and refill them in place rather than assigning new lists.
     */
    List<TaskItems> l1 = new ArrayList<>();
    List<TaskItems> l2 = new ArrayList<>();
    List<TaskItems> l3 = new ArrayList<>();
    String URL;
    /**
     * "-2" means not yet known; App's field starts at the same value, which is what onCreate tests
     * for.
     */
    String UserID = "-2";
    /**
     * Preferences file and key holding the stored user id; a missing key reads as "-1", which
     * sends the user to logIn.
     */
    private static String Pref = "PREEEFFF";
    private static String PrefTAGUser = "USRID";
    private App GVal;
    String RegURL;
    private GoogleCloudMessaging gcm;
    private String reg_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_dash);

        URL = Util.Domain + "appdashboard";
        RegURL = Util.Domain + "appgcm";

        GVal = (App) getApplicationContext();

        // App keeps "-2" until something sets it, so only then are the saved preferences
        // consulted.
        UserID = GVal.getUserid();
        if (UserID.equals("-2")) {
            SharedPreferences sharedpreferences = getSharedPreferences(Pref, Context.MODE_PRIVATE);
            // The id from preferences is kept in this field only; App is not updated here.
            UserID = sharedpreferences.getString(PrefTAGUser, "-1");
            if (UserID.equals("-1")) {
                // finish() does not return from onCreate, so the setup below still runs before the
                // activity closes.
                startActivity(new Intent(this, logIn.class));
                finish();
            } else {
                // The request is only queued here; Volley delivers its response on the main thread
                // after onCreate returns, by which time the adapters set below exist.
                FetchDashBoardInfo();
            }
        } else {
            FetchDashBoardInfo();
        }

        findViewById(R.id.ll_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardActivity.this, UploadActivity.class));
            }
        });

        findViewById(R.id.ll_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardActivity.this, PaymentActivity2.class));
            }
        });

        findViewById(R.id.ll_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(DashBoardActivity.this, NotificationActivity.class);
                in.putExtra("MsgVal", "");
                startActivity(in);
            }
        });

        lv1 = (ListView) findViewById(R.id.list_today);
        lv2 = (ListView) findViewById(R.id.list_upcoming);
        lv3 = (ListView) findViewById(R.id.list_history);
        // The lists start hidden behind their placeholders until the dashboard response fills
        // them; these calls need lv1 to lv3 assigned just above.
        Toggle1(false);
        Toggle2(false);
        Toggle3(false);
        findViewById(R.id.button_todays).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Task_View carries the same key PopulateValue reads for this list
                        // ("todaysTask"), Task_URL the endpoint for today's tasks, and Disable is
                        // false only for this view.
                        Intent in = new Intent(DashBoardActivity.this, TaskViewerActivity.class);
                        in.putExtra("Color", R.color.card_header1);
                        in.putExtra("Disable", false);
                        in.putExtra("Userid", UserID);
                        in.putExtra("Task_View", "todaysTask");
                        in.putExtra("Task_URL", Util.Domain + "appdashboardToday");
                        startActivity(in);
                    }
                });

        findViewById(R.id.button_upcoming).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(DashBoardActivity.this, TaskViewerActivity.class);
                        in.putExtra("Color", R.color.card_header2);
                        // Upcoming and past views are opened with Disable true, unlike today's.
                        in.putExtra("Disable", true);
                        in.putExtra("Userid", UserID);
                        in.putExtra("Task_View", "upcommingTask");
                        in.putExtra("Task_URL", Util.Domain + "appdashboardUpcoming");
                        startActivity(in);
                    }
                });

        findViewById(R.id.button_history).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(DashBoardActivity.this, TaskViewerActivity.class);
                        in.putExtra("Color", R.color.card_header3);
                        in.putExtra("Disable", true);
                        in.putExtra("Userid", UserID);
                        in.putExtra("Task_View", "pastTask");
                        in.putExtra("Task_URL", Util.Domain + "appdashboardPast");
                        startActivity(in);
                    }
                });

        lv1.setAdapter(new ItemListAdapter(DashBoardActivity.this, l1));
        lv2.setAdapter(new ItemListAdapter(DashBoardActivity.this, l2));
        lv3.setAdapter(new ItemListAdapter(DashBoardActivity.this, l3));

        TextView Tasktext = (TextView) findViewById(R.id.text_ntask);
        // Number of rows in the local upload table, passed as a String so setText treats it as
        // text rather than as a resource id.
        Tasktext.setText(new DatabaseHandler(DashBoardActivity.this).getCount());

        TextView Tasktext1 = (TextView) findViewById(R.id.text_nnoti);
        // Number of rows in the local Notification table.
        Tasktext1.setText(new DatabaseHandler(DashBoardActivity.this).getNotiCount());

        // Runs on every creation of this screen, so a token is requested and posted each time.
        RegisterinBackground();

        if (!isOnline()) {
            // LENGTH_INDEFINITE keeps the bar until it is dismissed or its action runs; the action
            // opens the same today view as button_todays.
            Snackbar.make(findViewById(R.id.layer1), "Your are offline.Click here to see your today's task", Snackbar.LENGTH_INDEFINITE).setAction("Show", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(DashBoardActivity.this, TaskViewerActivity.class);
                    in.putExtra("Color", R.color.card_header1);
                    in.putExtra("Disable", false);
                    in.putExtra("Userid", UserID);
                    in.putExtra("Task_View", "todaysTask");
                    in.putExtra("Task_URL", Util.Domain + "appdashboardToday");
                    startActivity(in);
                }
            }).show();

        }
    }

    /**
     * Rebuilds l1 from the today array: each object becomes a TaskItems from five string fields,
     * with optString giving "" for a missing field. An array of two objects leaves l1 with two
     * items and lv1 shown; an empty array leaves l1 empty and shows the notask1 placeholder
     * instead.
     */
    private void Populatel1(JSONArray array) {
        l1.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = null;
            try {
                object = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            l1.add(new TaskItems(object.optString("taskID"), object.optString("location"), object.optString("city"), object.optString("taskStartDate"), object.optString("taskEndDate")));
        }
        ((ItemListAdapter) lv1.getAdapter()).notifyDataSetChanged();
        if (l1.isEmpty()) {
            Toggle1(false);
        } else {
            Toggle1(true);
        }
    }

    /**
     * Same as Populatel1, for the upcoming list, lv2 and notask2.
     */
    private void Populatel2(JSONArray array) {
        l2.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = null;
            try {
                object = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            l2.add(new TaskItems(object.optString("taskID"), object.optString("location"), object.optString("city"), object.optString("taskStartDate"), object.optString("taskEndDate")));
        }
        ((ItemListAdapter) lv2.getAdapter()).notifyDataSetChanged();
        if (l2.isEmpty()) {
            Toggle2(false);
        } else {
            Toggle2(true);
        }
    }

    /**
     * Same as Populatel1, for past tasks, lv3 and notask3.
     */
    private void Populatel3(JSONArray array) {
        l3.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = null;
            try {
                object = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            l3.add(new TaskItems(object.optString("taskID"), object.optString("location"), object.optString("city"), object.optString("taskStartDate"), object.optString("taskEndDate")));
        }
        ((ItemListAdapter) lv3.getAdapter()).notifyDataSetChanged();
        if (l3.isEmpty()) {
            Toggle3(false);
        } else {
            Toggle3(true);
        }
    }

    /**
     * Shows either lv1 or its notask1 placeholder, never both; Toggle2 and Toggle3 do the same for
     * their lists.
     */
    private void Toggle1(Boolean is) {
        if (is) {
            lv1.setVisibility(View.VISIBLE);
            findViewById(R.id.notask1).setVisibility(View.GONE);
        } else {
            lv1.setVisibility(View.GONE);
            findViewById(R.id.notask1).setVisibility(View.VISIBLE);
        }
    }

    private void Toggle2(Boolean is) {
        if (is) {
            lv2.setVisibility(View.VISIBLE);
            findViewById(R.id.notask2).setVisibility(View.GONE);
        } else {
            lv2.setVisibility(View.GONE);
            findViewById(R.id.notask2).setVisibility(View.VISIBLE);
        }
    }

    private void Toggle3(Boolean is) {
        if (is) {
            lv3.setVisibility(View.VISIBLE);
            findViewById(R.id.notask3).setVisibility(View.GONE);
        } else {
            lv3.setVisibility(View.GONE);
            findViewById(R.id.notask3).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens TaskViewerActivity with no extras, unlike the three list buttons.
     */
    @Override
    public void onClick(View v) {
        Intent in = new Intent(this, TaskViewerActivity.class);
        startActivity(in);
    }

    /**
     * gcm.register blocks on the network, so it runs in doInBackground; onPostExecute then runs on
     * the main thread, where the preferences are written and the Volley request is queued.
     */
    private void RegisterinBackground() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(DashBoardActivity.this);
                    }
                    reg_id = gcm.register(Util.SENDER_ID);
                    // On IOException msg stays "", and onPostExecute keeps the saved id.
                    msg = reg_id;
                } catch (IOException e) {
                    Log.d("RegisterActivity", "Error: " + msg);
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                if (msg.isEmpty()) return;
                // The token is saved under "GCM" in "GCMRegPref"; commit() writes synchronously
                // before the server post starts.
                SharedPreferences pref = getSharedPreferences("GCMRegPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = pref.edit();
                ed.putString("GCM", msg);
                ed.commit();
                RegGCMServer(msg);
            }


        }.execute(null, null, null);
    }

    /**
     * Posts the token to RegURL with the Android ID, the current UserID and DTY "1"; both
     * listeners are empty, so the app sees no difference between success and failure.
     */
    private void RegGCMServer(final String msg) {
        final String DeviceID = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
        // Volley calls getParams when it builds the request body, so UserID is read as it is at
        // that moment.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RegURL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("TAG", Util.Tag);
                params.put("GID", msg);
                params.put("AID", DeviceID);
                params.put("UID", UserID);
                params.put("DTY", "1");
                return params;
            }
        };
        // A new RequestQueue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void FetchDashBoardInfo() {
        // A modal, indeterminate dialog blocks the screen until either listener cancels it.
        final ProgressDialog dialog = ProgressDialog.show(this, "Loading", "Please wait...", true);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.cancel();
                try {
                    Log.i("Dashboard", response);
                    // A body that is not a JSON object is only logged; the dialog is already
                    // closed and the lists stay as they were.
                    PopulateValue(new JSONObject(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the dialog is closed; the lists and the amount
                // stay as they were.
                dialog.cancel();
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The dashboard endpoint takes the tag as TAG_ID, while RegGCMServer sends it as
                // TAG.
                params.put("TAG_ID", Util.Tag);
                params.put("UID", UserID);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Fills the screen from the dashboard JSON. The local upload count is refreshed, totalPending
     * goes to the money text ("" if absent), and then the three arrays are applied in order.
     */
    private void PopulateValue(JSONObject response) {
        TextView Tasktext = (TextView) findViewById(R.id.text_ntask);
        TextView TextAmount = (TextView) findViewById(R.id.text_money);

        Tasktext.setText(new DatabaseHandler(DashBoardActivity.this).getCount());

        TextAmount.setText(response.optString("totalPending"));
        Log.i("Dashboard", response.toString());
        try {
            // getJSONArray throws on a missing key, so if "upcommingTask" is absent, l1 is already
            // updated while l2 and l3 keep their old contents.
            Populatel1(response.getJSONArray("todaysTask"));
            Populatel2(response.getJSONArray("upcommingTask"));
            Populatel3(response.getJSONArray("pastTask"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
