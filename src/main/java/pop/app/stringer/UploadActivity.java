/*
 * Lists queued image uploads and lets the user send again any that is not done. onCreate reads the
 * user id, calls DatabaseHandler.getAllUploadInfo, and shows the static UploadList through
 * UploadAdapter, switching to an empty view when it has no rows. ReUpload decodes the two stored
 * image files and sends them Base64-encoded with the task data in one POST. It marks the item "0"
 * at once. The success listener stores "1" for the returned id, while the error listener and a
 * 30-second check store "2".
 */
package pop.app.stringer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadActivity extends AppCompatActivity {
    ListView list;
    /**
     * Static, so this list outlives the activity and is shared by every instance.
     */
    static List<UploadInfoClass> UploadList = new ArrayList<>();
    String UserID;
    private static String Pref ="PREEEFFF";
    private static String PrefTAGUser="USRID";
    String UPLOAD_URL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        UPLOAD_URL = Util.Domain +"appUploadTaskImage";

        SharedPreferences sharedpreferences = getSharedPreferences(Pref,MODE_PRIVATE);
        UserID = sharedpreferences.getString(PrefTAGUser, "-1");
        DatabaseHandler db = new DatabaseHandler(this);
        db.getAllUploadInfo();
        list = (ListView) findViewById(R.id.list);
        list.setAdapter(new UploadAdapter(this, UploadList));
        // An empty list shows the nil view and hides the ListView.
        if(UploadList.isEmpty()){
            ToggleVisibility(false);
        }else
        {
            ToggleVisibility(true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // "1" means uploaded, and such rows are refused. Rows in any other state can be
               // sent again.
               if(UploadList.get(position).getIsDone().equals("1")){
                   Toast.makeText(UploadActivity.this,"Cannot reload the Task",Toast.LENGTH_LONG).show();
               }
                else {
                   ReUpload(position);
               }
            }
        });

    }
    /**
     * Set true by the success listener; the delayed check in ReUpload marks a failure only while
     * this is still false.
     */
    Boolean onResponse = false;
    private void ReUpload(final int position){
        final UploadInfoClass infoClass = UploadList.get(position);
        Log.i("UploadActivity","infoClass "+infoClass.getS_Img()
                +"hdfi "+infoClass.getL_Imag()+"sd "+infoClass.getFond_Stats()+"fdsgs "+infoClass.getLocation());
        // Default options, so both images decode at full size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap Short_bitmap = BitmapFactory.decodeFile(infoClass.getS_Img(),options);
        Bitmap Long_bitmap = BitmapFactory.decodeFile(infoClass.getL_Imag(),options);
        // decodeFile returns null for a missing or unreadable file. Then nothing is sent and the
        // row's state stays as it was.
        if (Short_bitmap == null || Long_bitmap == null) {
            Toast.makeText(this, "Cannot find the Task's images", Toast.LENGTH_LONG).show();
            return;
        }
        final String S_image = getStringImage(Short_bitmap);
        final String L_image = getStringImage(Long_bitmap);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            onResponse=true;
                            JSONObject jsonObj1= new JSONObject(s);
                           // The server echoes the upload id. The done state and toast happen
                           // before parseInt, so a non-numeric id, such as "A7", still saves "1"
                           // and only skips cancelling the notification posted under that number.
                           String id=jsonObj1.getString("uploadid");
                            new DatabaseHandler(UploadActivity.this).updateUploadStat(id, "1");
                            new DatabaseHandler(UploadActivity.this).getAllUploadInfo();
                            (( UploadAdapter)list.getAdapter()).notifyDataSetChanged();
                            Toast.makeText(UploadActivity.this, "Task id " + id + "uploaded ", Toast.LENGTH_LONG).show();
                            NotificationManager mNotificationManager =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.cancel(Integer.parseInt(id));
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // Failure is stored by the row's taskid, which is also the value sent as
                        // uploadid.
                        new DatabaseHandler(UploadActivity.this).updateUploadStat(UploadList.get(position).taskid, "2");

                        (( UploadAdapter)list.getAdapter()).notifyDataSetChanged();
                        Toast.makeText(UploadActivity.this, "An Error Occurred " + e, Toast.LENGTH_LONG).show();
                    }

                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return UploadParams(UserID, infoClass, L_image, S_image);
            }

        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        //Adding request to the queue
        requestQueue.add(stringRequest);
        Util.StopWhenDone(requestQueue);
        // Set right after queuing, so the adapter shows the progress bar until a listener or the
        // timeout changes the state.
        infoClass.setIsDone("0");
        new DatabaseHandler(UploadActivity.this).getAllUploadInfo();
        (( UploadAdapter)list.getAdapter()).notifyDataSetChanged();

        // If no response arrives within 30 seconds, mark the upload as failed, so it can be sent again
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                    if(!onResponse){
                        new DatabaseHandler(UploadActivity.this).updateUploadStat(UploadList.get(position).taskid, "2");
                        new DatabaseHandler(UploadActivity.this).getAllUploadInfo();
                        (( UploadAdapter)list.getAdapter()).notifyDataSetChanged();
                    }
            }
        }, 30000);
    }
    /**
     * The form fields of one upload, sent by this screen and by PreviewImg.
     */
    public static Map<String, String> UploadParams(String UserID, UploadInfoClass infoClass, String L_image, String S_image) {
        // Hashtable rejects null values, so a null user id or task field throws
        // NullPointerException here.
        Map<String, String> params = new Hashtable<>();
        //Adding parameters to request
        params.put("TAG_ID", Util.Tag);
        params.put("Userid", UserID);
        params.put("TaskId", infoClass.getTaskid());
        // The task id also goes as uploadid, which the success listener reads back from the reply
        // to know which row finished.
        params.put("uploadid", infoClass.getTaskid());
        params.put("FileNameL", L_image);
        params.put("FileNameC", S_image);
        params.put("status", infoClass.getFond_Stats());
        params.put("location", infoClass.getLocation());
        //returning parameters
        return params;
    }
    public static String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 60. Base64.DEFAULT inserts a line break every 76 output characters.
        bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }
    private void PopulateUploadList(){
        // Assigns a new list object to UploadList, then toggles the empty view to match it.
        UploadList = new DatabaseHandler(this).getAllUploadInfo();
        if(UploadList.isEmpty()){
            ToggleVisibility(false);
        }else
        {
            ToggleVisibility(true);
        }
        (( UploadAdapter)list.getAdapter()).notifyDataSetChanged();
    }
    /**
     * true shows the list and hides the nil view; false does the reverse.
     */
    private void ToggleVisibility(Boolean is){
        if(is) {
            findViewById(R.id.nil).setVisibility(View.GONE);
            findViewById(R.id.list).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.nil).setVisibility(View.VISIBLE);
            findViewById(R.id.list).setVisibility(View.GONE);
        }
    }
}
