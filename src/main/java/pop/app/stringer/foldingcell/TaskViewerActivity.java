/*
 * Shows a list of tasks in folding cells, loaded from a server when online or left as already held
 * when offline. onCreate reads the colour, button flag, user id, result key and URL from the
 * intent extras, falls back to the saved user id when needed, and wires the adapter to the static
 * list. FetchDashBoardInfo posts the tag and user id, and PopulateItems rebuilds the list from the
 * array under the result key, also storing today's tasks in the database. Cells call back into
 * ImagePopUp and StartTasK.
 */
package pop.app.stringer.foldingcell;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pop.app.stringer.BaseActivity;
import pop.app.stringer.DatabaseHandler;
import pop.app.stringer.R;
import pop.app.stringer.Util;
import pop.app.stringer.cam_upload.PreviewImg;
import pop.app.stringer.logIn;

public class TaskViewerActivity extends BaseActivity {


   /**
    * This list is static, so its items outlive the activity and are shared by every instance. The
    * offline path shows whatever an earlier load left here, and PopulateItems clears it before
    * refilling.
    */
   public static List<Item> list=new ArrayList<>();
    ListView theListView;
    private final static String Pref = "PREEEFFF";
    private final static String PrefTAGUser = "USRID";
    ProgressDialog dialog;
    /**
     * The value -2 tells onCreate to take the saved user id instead of the one passed in.
     */
    String UserID="-2";
    String TYPE_TAG,URL;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_viewer);
        final Object backgroundColor = getIntent().getExtras().get("Color");
        final Object hideButton = getIntent().getExtras().get("Disable");
        UserID = getIntent().getExtras().getString("Userid");
        TYPE_TAG=getIntent().getExtras().getString("Task_View");
        URL=getIntent().getExtras().getString("Task_URL");
        // An id of -2 in the extras falls back to the saved id. If none was saved, the default -1
        // sends the user to the login screen, and return stops setup of the finished activity.
        if(UserID.equals("-2")) {
            SharedPreferences sharedpreferences = getSharedPreferences(Pref, MODE_PRIVATE);
            UserID = sharedpreferences.getString(PrefTAGUser, "-1");
            if (UserID.equals("-1")) {
                startActivity(new Intent(this, logIn.class));
                finish();
                return;
            }
        }
        Log.i("Jordan ",URL +"vvv"+TYPE_TAG);
        theListView = (ListView) findViewById(R.id.list);
        // The adapter holds the static list itself, so later changes to that list need only
        // notifyDataSetChanged.
        final FoldingCellListAdapter adapter= new FoldingCellListAdapter(this, list, backgroundColor,hideButton);
        theListView.setAdapter(adapter);
        theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                // toggle clicked cell state
                ((FoldingCell) view).toggle(false);
                // register in adapter that state for selected cell is toggled
                adapter.registerToggle(pos);
            }
        });
        if(!isOnline()) {
            ShowOffline();
            // When offline, the empty-state view is shown only if the list holds nothing from
            // earlier.
            if(list.isEmpty())
                ToggleVisibility(false);
            else ToggleVisibility(true);

        }
        else FetchDashBoardInfo();
    }

    private void ShowOffline() {

        // The database handler's result is not kept here; the adapter is then redrawn from the
        // static list.
        new DatabaseHandler(this).getAllTask();
        ((FoldingCellListAdapter) theListView.getAdapter()).notifyDataSetChanged();

    }

    /**
     * Shows a borderless dialog with a fixed sample image, not the image of the clicked item.
     */
    void ImagePopUp(){
        final Dialog d=new Dialog(this);
        d.setContentView(R.layout.imageview_popup);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imgv=(ImageView)d.findViewById(R.id.fullimage);
        imgv.setImageResource(R.drawable.sample_img);
        d.show();
    }

    /**
     * Opens the image preview screen for the task only when GPS is on, and closes this list.
     * Otherwise the no-GPS alert is shown and the list stays open.
     */
    void StartTasK(String id){
        if(isGPSEnable()){
            Intent i=new Intent(this, PreviewImg.class);
            i.putExtra("TaskId",id);
            startActivity(i);
            finish();
        }
        else buildAlertMessageNoGps();
    }
    Boolean isGPSEnable(){
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        return locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER);
    }

private void FetchDashBoardInfo() {
        // The progress dialog stays up until the response is parsed or fails, and each path below
        // cancels it.
        dialog = ProgressDialog.show(this, "Loading", "Please wait...", true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // A body that is not a JSON object lands in the catch, which only
                            // closes the dialog and leaves the list as it was.
                            PopulateItems(new JSONObject(response));

                        } catch (JSONException e) {
                            dialog.cancel();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.cancel();
                        Toast.makeText(TaskViewerActivity.this, "Cannot Fetch Values "  , Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Adding parameters to request
                Map<String, String> params = new HashMap<>();
                // The server receives the global tag and the resolved user id as form fields.
                params.put("TAG_ID", Util.Tag);
                params.put("UID", UserID);
                return params;
            }
        };

        // A new request queue is created for each fetch, and stopped once its request is done.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        Util.StopWhenDone(requestQueue);


    }
    /**
     * Replaces the list with the array found under TYPE_TAG, for example "todaysTask", so the same
     * parser serves each task view.
     */
    private void PopulateItems(JSONObject jsonObject) {
        list.clear();
        // Stored tasks are cleared on every fetch, but are refilled only when the key is
        // todaysTask, matched ignoring case.
        new DatabaseHandler(this).clearTask();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(TYPE_TAG);
            for (int i = 0; i < jsonArray.length(); i++) {
                //parsing
                JSONObject jobject = jsonArray.getJSONObject(i);
                // optString returns "" for missing keys, so absent fields show as empty text.
                Item item = new Item(
                        jobject.optString("taskID"),
                        jobject.optString("location"),
                        jobject.optString("cityName"),
                        jobject.optString("taskStartDate"),
                        jobject.optString("taskEndDate"),
                        jobject.optString("pop_code"),
                        jobject.optString("LATLNG"),
                        jobject.optString("Cost"),
                        jobject.optString("ImagesPath"),
                        jobject.optString("status")
                );
                list.add(item);
                if(TYPE_TAG.equalsIgnoreCase("todaysTask"))
                    new DatabaseHandler(this).addTaskView(item);
            }


        } catch (JSONException e) {
            // A missing key or bad entry stops the loop. Items parsed before it stay, and the code
            // below still refreshes the views and closes the dialog.
            e.printStackTrace();
        }

        Log.i("Jordan ","size "+ list.size());
        if(list.isEmpty()) ToggleVisibility(false);
        else ToggleVisibility(true);
        ((FoldingCellListAdapter)theListView.getAdapter()).notifyDataSetChanged();
        dialog.cancel();
    }

    /**
     * Passing true shows the list and hides the empty view with id nil; false does the reverse.
     */
    private void ToggleVisibility(Boolean is) {
            if(is) {
                findViewById(R.id.nil).setVisibility(View.GONE);
                findViewById(R.id.list).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.nil).setVisibility(View.VISIBLE);
                findViewById(R.id.list).setVisibility(View.GONE);
            }

    }
}
