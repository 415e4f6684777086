/*
 * Shows a user's payment summary. On creation it reads the saved user id and sends the user to the
 * login screen if none is stored. Otherwise it posts the id to the server and fills two total
 * fields and a per-entry list from the JSON reply. The list's adapter wraps this activity's own
 * payments list, so populateVal refills that list in place and then notifies the adapter. Pressing
 * back also opens the dashboard.
 */
package pop.app.stringer.payments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pop.app.stringer.BaseActivity;
import pop.app.stringer.DashBoardActivity;
import pop.app.stringer.R;
import pop.app.stringer.Util;
import pop.app.stringer.logIn;

public class PaymentActivity2 extends BaseActivity {

    String URL = Util.Domain + "appPayment";

    private ListView listView;
    private TextView dueText, paidText;
    private static String Pref = "PREEEFFF";
    private static String PrefTAGUser = "USRID";

    private List<Payment2> payments = new ArrayList<Payment2>();

    /**
     * -2 marks an id not yet read, while the preference default of -1 marks that no user is logged
     * in.
     */
    String UserID = "-2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment2);
        // The empty-state view is shown and the result view hidden until a reply holds at least
        // one entry.
        ToggleVisibility(false);

        if (UserID.equals("-2")) {
            SharedPreferences sharedpreferences = getSharedPreferences(Pref, Context.MODE_PRIVATE);
            UserID = sharedpreferences.getString(PrefTAGUser, "-1");
            if (UserID.equals("-1")) {
                startActivity(new Intent(this, logIn.class));
                finish();
                // Returning here skips view setup and the request when no user is stored.
                return;
            }
        }

        dueText = (TextView) findViewById(R.id.text);
        paidText = (TextView) findViewById(R.id.textpaid);
        listView = (ListView) findViewById(R.id.list);

        listView.setAdapter(new Payment2Adapter(this, payments));

        FetchPaymentInfo();

    }

    private void FetchPaymentInfo() {

        final ProgressDialog dialog = ProgressDialog.show(this, "Loading", "Please wait...", true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disabling dialog
                        dialog.cancel();

                        // A reply that isn't a JSON object gets the same failure toast as a
                        // network error.
                        try {
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);
                            populateVal(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PaymentActivity2.this, "Cannot Fetch Values ", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Disabling dialog
                        dialog.cancel();
                        Toast.makeText(PaymentActivity2.this, "Cannot Fetch Values ", Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("TAG_ID", Util.Tag);
                // By this point UserID holds the stored id, since onCreate returns before fetching
                // when none is saved.
                params.put("UID", UserID);

                //returning parameter
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        Util.StopWhenDone(requestQueue);

    }

    private void populateVal(JSONObject Val) {
        // optString gives blank text for a missing key, so an absent total shows nothing instead
        // of throwing.
        dueText.setText(Val.optString("totalAmountDue"));
        paidText.setText(Val.optString("totalAmountPaid"));

        payments.clear();
        JSONArray JArray;
        try {
            // If totalAmountDetail is missing or an element isn't an object, the exception is only
            // logged. Entries added before it are kept, and with none added the placeholder stays
            // shown.
            JArray = Val.getJSONArray("totalAmountDetail");
            for (int i = 0; i < JArray.length(); i++) {
                JSONObject Jobj = JArray.getJSONObject(i);
                // campName becomes the title, totalPaid and totalDue the amounts, and campID the
                // id.
                payments.add(new Payment2(Jobj.optString("campName"), Jobj.optString("totalPaid"), Jobj.optString("totalDue"), Jobj.optString("campID")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (payments.isEmpty()) {
            ToggleVisibility(false);
        } else {
            ToggleVisibility(true);
        }
        ((Payment2Adapter) listView.getAdapter()).notifyDataSetChanged();

    }

    /**
     * nil is the empty-state view and found holds the results, and each call shows one and hides
     * the other.
     */
    private void ToggleVisibility(Boolean is) {
        if (is) {
            findViewById(R.id.nil).setVisibility(View.GONE);
            findViewById(R.id.found).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.nil).setVisibility(View.VISIBLE);
            findViewById(R.id.found).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, and then the dashboard is opened
        // explicitly.
        super.onBackPressed();
        startActivity(new Intent(this, DashBoardActivity.class));
        finish();
    }
}
