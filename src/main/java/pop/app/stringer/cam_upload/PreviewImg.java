/*
 * Collects the two photos for one task and uploads them with the chosen status and the current GPS
 * fix. Each shot button starts CameraActivity for a result under its own request code.
 * onActivityResult stores the returned file path in LongPath or ClosePath and shows a preview.
 * Submit needs both paths. It saves an UploadInfoClass row marked "0", encodes both images and
 * posts them with Volley. Both the reply listener and the error listener go through ShowUploads,
 * which stores the final status, opens UploadActivity and finishes this screen.
 */
package pop.app.stringer.cam_upload;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pop.app.stringer.DatabaseHandler;
import pop.app.stringer.R;
import pop.app.stringer.UploadActivity;
import pop.app.stringer.UploadInfoClass;
import pop.app.stringer.Util;

/**
 * Does the task "TaskId" on site: the long shot and the close shot are taken with CameraActivity,
 * the found status is chosen, and submit saves the upload row and posts it to the server.
 */
public class PreviewImg extends AppCompatActivity {
    /**
     * Request codes telling onActivityResult which of the two slots a camera result fills.
     */
    private static final int LONG_SHOT = 1;
    private static final int CLOSE_SHOT = 2;
    /**
     * Preferences file and key that hold the logged-in user's id; the tests write it under the
     * same names through saveUser.
     */
    private static String Pref = "PREEEFFF";
    private static String PrefTAGUser = "USRID";
    /**
     * TaskId comes from the "TaskId" extra. UserID is "-1" when no user is saved. UPLOAD_URL is
     * built from Util.Domain.
     */
    String TaskId, UserID, UPLOAD_URL;
    /**
     * Both stay null until the camera returns a path, and Submit refuses to run while either is
     * null.
     */
    String LongPath, ClosePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_img);
        TaskId = getIntent().getStringExtra("TaskId");
        UserID = getSharedPreferences(Pref, MODE_PRIVATE).getString(PrefTAGUser, "-1");
        // The URL is read from Util.Domain in onCreate, so a Domain set before the activity starts
        // is used, as the tests do.
        UPLOAD_URL = Util.Domain + "appUploadTaskImage";

        findViewById(R.id.btn_long).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PreviewImg.this, CameraActivity.class), LONG_SHOT);
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PreviewImg.this, CameraActivity.class), CLOSE_SHOT);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera screen leaves any earlier path and preview in place.
        if (resultCode != RESULT_OK) return;
        String path = data.getStringExtra("path");
        if (requestCode == LONG_SHOT) {
            // Taking a shot again replaces the earlier path, so only the latest shot in each slot
            // is uploaded.
            LongPath = path;
            ((ImageView) findViewById(R.id.img_long)).setImageBitmap(BitmapFactory.decodeFile(path));
        } else if (requestCode == CLOSE_SHOT) {
            ClosePath = path;
            ((ImageView) findViewById(R.id.img_close)).setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    /**
     * The last known GPS fix as "lat,lng", or "" when there is none.
     */
    private String GetLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The fix is formatted as latitude then longitude; a fix at 18.5, 73.8 gives "18.5,73.8".
        return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    }

    /**
     * Saves the row as uploading ("0"), then posts it; the reply's uploadid marks it done ("1"), an
     * error marks it failed ("2"). Either way the uploads screen opens.
     */
    private void Submit() {
        // Nothing is saved or sent until both shots exist; the toast is the only effect.
        if (LongPath == null || ClosePath == null) {
            Toast.makeText(this, "Take the long shot and the close shot first", Toast.LENGTH_LONG).show();
            return;
        }
        // The status is the selected spinner item's text, for example "Not Found".
        String status = ((Spinner) findViewById(R.id.spinner_status)).getSelectedItem().toString();
        // The last argument "0" marks the row as still uploading until ShowUploads changes it.
        final UploadInfoClass info = new UploadInfoClass(TaskId, LongPath, ClosePath, status, GetLocation(), "0");
        // The row is saved before the request, so a failed post still leaves a row that the
        // uploads screen can send again.
        new DatabaseHandler(this).addUploadInfo(info);
        // Both images are decoded and encoded once here; getParams only reads the finished
        // strings.
        final String L_image = UploadActivity.getStringImage(BitmapFactory.decodeFile(LongPath));
        final String S_image = UploadActivity.getStringImage(BitmapFactory.decodeFile(ClosePath));
        // The dialog is indeterminate and stays up until ShowUploads cancels it.
        final ProgressDialog dialog = ProgressDialog.show(this, "Uploading", "Please wait...", true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The reply counts as failed, with the row keyed by TaskId, unless it
                        // parses as JSON with an uploadid.
                        String id = TaskId;
                        String stat = "2";
                        try {
                            // If getString throws, stat is never set to "1", so a reply without
                            // uploadid counts as failed.
                            id = new JSONObject(s).getString("uploadid");
                            stat = "1";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ShowUploads(dialog, id, stat);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // A network or HTTP error marks the task's row failed ("2").
                        ShowUploads(dialog, TaskId, "2");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, so the form fields come
                // from UploadActivity.UploadParams.
                return UploadActivity.UploadParams(UserID, info, L_image, S_image);
            }
        };
        // A new request queue is created for each submit.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void ShowUploads(ProgressDialog dialog, String id, String stat) {
        // The dialog is closed first. The status is then stored before UploadActivity opens, so
        // the uploads screen reads the final value.
        dialog.cancel();
        new DatabaseHandler(this).updateUploadStat(id, stat);
        startActivity(new Intent(this, UploadActivity.class));
        // Finishing means Back from the uploads screen does not return to this task.
        finish();
    }
}
