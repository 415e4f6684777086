/*
 * Shows the tasks carried in a push message and lets the user accept or reject each one on the
 * server. onCreate parses the JSON string from the "MsgVal" extra into notificationList and hands
 * that same list object to a NotificationAdapter. A row button calls Response, which POSTs the
 * choice with the stored user id. A reply that parses goes through GetInform to a dialog, and that
 * dialog's OK button removes the row from the list and refreshes the adapter.
 */
package pop.app.stringer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ListView;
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

import pop.app.stringer.foldingcell.Item;

public class NotificationActivity extends BaseActivity {
    String Val;
     ListView list1;
    /**
     * Name of the private preference file. PrefTAGUser is the key the user id is read from;
     * StringerService and UploadActivity read the same file and key.
     */
    private static String Pref ="PREEEFFF";
    private static String PrefTAGUser="USRID";
    /**
     * Holds this value only until onCreate reads preferences; after that it is the stored id, or
     * "-1" when none is saved.
     */
    String UserID = "-2";
 /**
  * The adapter wraps this exact list, so an add or remove here shows on screen once
  * notifyDataSetChanged is called.
  */
 public List<Item> notificationList = new ArrayList<>();
    String URL;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Precondition: the launching intent has extras, as StringerService provides when it puts
        // the raw push JSON under this key.
        Val=getIntent().getExtras().getString("MsgVal");
       URL =Util.Domain +"appTaskConfirm";
        SharedPreferences sharedpreferences = getSharedPreferences(Pref,MODE_PRIVATE );
        UserID = sharedpreferences.getString(PrefTAGUser, "-1");
        // Filling the list before setAdapter means the first layout already has every row.
        PopulateNotificationList();
        list1 =(ListView) findViewById(R.id.list);
        list1.setAdapter(new NotificationAdapter(this,notificationList));

    }
    private void PopulateNotificationList() {
        try {

            // Expects an object like {"val":[{...},...]}, and each element becomes one Item.
            // optString gives "" for a missing key, so a partial task still makes a row. A parse
            // error stops the loop, and only the rows added before it are shown.
            JSONObject jsonObj = new JSONObject(Val);
           JSONArray JArray =jsonObj.getJSONArray("val");
            for(int i=0;i<JArray.length();i++){
                JSONObject Ja =JArray.getJSONObject(i);
                notificationList.add(new Item(Ja.optString("taskID"), Ja.optString("location"), Ja.optString("cityName"), Ja.optString("taskStartDate"), Ja.optString("taskEndDate"),Ja.optString("pop"), Ja.optString("LATLNG"), Ja.optString("Cost"),Ja.optString("img"),Ja.optString("Status")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends one decision: tskid is the task, resp is "1" from the accept button or "2" from
     * reject, and pos is the row to drop after the server answers. The progress dialog is closed
     * by whichever listener runs.
     */
    void Response(final String tskid, final String resp, final int pos){
        final ProgressDialog dialog = ProgressDialog.show(this, "Loading", "Please wait...", true);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.cancel();
                try {
                    Log.i("abc",response);
                    // Only a body that parses as a JSON object reaches GetInform; any other body
                    // shows a toast and the row stays.
                    JSONObject jsonObj = new JSONObject(response);
                    GetInform(jsonObj,pos);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NotificationActivity.this, "An Error Occurred", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog closes with no message and the row stays
                // in the list.
                dialog.cancel();
            }
        }) {

            /**
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                // POST form fields. TAG_ID and UID are the same for every call; Taskid and
                // statusConfirm come from the tapped row.
                Map<String, String> params = new HashMap<>();
                params.put("TAG_ID",Util.Tag);
                params.put("UID",UserID);
                params.put("Taskid",tskid);
                params.put("statusConfirm",resp);
                return params;
            }

        };
        // Each call makes its own queue, and StopWhenDone stops it once this one request finishes.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strReq);
        Util.StopWhenDone(requestQueue);

    }
    private void GetInform(JSONObject jsonObject, int pos) {
        // A missing "mss" key gives an empty dialog message.
        String respServ = jsonObject.optString("mss");
        DialogBoxWithOKbye(respServ, pos);
    }
    public void DialogBoxWithOKbye(String S,final int pos) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(S);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row goes only when OK is pressed. Dismissing the dialog any other way leaves
                // it listed.
                notificationList.remove(pos);
                ((NotificationAdapter)list1.getAdapter()).notifyDataSetChanged();


            }
        });
        builder.show();
    }
}
