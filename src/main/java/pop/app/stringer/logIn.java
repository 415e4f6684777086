/*
 * Logs a user in, or skips straight to the dashboard when a user id is already stored. onCreate
 * reads the stored id into the App object; if it is not "-1", the dashboard opens. Otherwise a
 * button tap checks connectivity and non-empty fields, then ContactServer posts the credentials.
 * The JSON reply goes to CheckValues, which shows any message and, when result is "1", stores Uid
 * through SavePref and in the App object, then opens the dashboard.
 */
package pop.app.stringer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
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

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class logIn extends BaseActivity {

    private String URL;
    private String TagValue;
    private ProgressBar PD;

    private List<NameValuePair> namevaluepair = new ArrayList<NameValuePair>();

    private static String TAGUSERID ="Userid";

    private static String Pref = "PREEEFFF";
    private static String PrefTAGUser = "USRID";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login2);

        URL=Util.Domain+"applogin";
        TagValue=Util.Tag;

        PD = (ProgressBar) findViewById(R.id.progressBar);


        App GVal =(App)getApplicationContext();

        SharedPreferences sharedpreferences = getSharedPreferences(Pref,Context.MODE_PRIVATE);
        // "-1" is the marker for no stored login, because getString returns it when the key is
        // absent.
        GVal.setUserid(sharedpreferences.getString(PrefTAGUser,"-1"));

        if(!GVal.getUserid().equals("-1") ){
            Intent in = new Intent(this, DashBoardActivity.class);
            startActivity(in);
            // finish does not return from onCreate, so the button setup below still runs before
            // the activity closes.
            finish();
        }



        Button LoginButton = (Button) findViewById(R.id.btn_login);

        LoginButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                 if(isOnline()){
                     String pass = getPassword();
                     String user = getUserName();
                     // isEmpty tests length only, so a field holding just spaces passes this
                     // check.
                     if(!pass.isEmpty() && !user.isEmpty()){
                         PD.setVisibility(View.VISIBLE);
                         ContactServer(user,pass);
                     }else{
                         ShowDialog("Username and Password can't be empty");
                     }
                 }else{
                     Snackbar.make(findViewById(R.id.layer1),"Your are offline.Connect Internet",Snackbar.LENGTH_LONG)
                             .setAction("Action",null).show();
                 }
            }

        });

    }



    private void ContactServer(final String user, final String pass){

        // Each call builds a new request queue, stopped once its request is done.
        RequestQueue  rq= Volley.newRequestQueue(this);

        StringRequest postReq = new StringRequest(Request.Method.POST,URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                // The spinner stays visible until CheckValues or the error listener hides it.
                CheckValues(response);
            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the spinner is hidden and the error dialog shown.
                        PD.setVisibility(View.GONE);
                        System.out.println("Error ["+error+"]");
                        ShowDialog("Error: Cannot found Server");
                    }
                }
        )
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("TAG_ID",TagValue);
                params.put("User",user);
                params.put("PassCode",pass);
                return params;
            }
        };



        rq.add(postReq);
        Util.StopWhenDone(rq);

    }



    private void CheckValues(String Value){
         Log.i("Val",Value);
         // Hiding the spinner before parsing keeps it hidden whichever way the reply is handled.
         PD.setVisibility(View.INVISIBLE);

        try {
            JSONObject Obj = new JSONObject(Value);

            // getString throws when "msg" or later "result" is missing, which falls through to the
            // server error dialog. Example: {"msg":"","result":"1","Uid":"42"} shows no dialog,
            // saves "42" and opens the dashboard.
            if(!Obj.getString("msg").isEmpty()){
                ShowDialog(Obj.getString("msg"));
            }

            // Any result other than the string "1" leaves the user on this screen with only the
            // message dialog.
            if(Obj.getString("result").equals("1")){

                App GVal =(App)getApplicationContext();
                String uid =  Obj.getString("Uid");
                SavePref(uid);

                GVal.setUserid(uid);
                Intent in = new Intent(this, DashBoardActivity.class);
                // NO_HISTORY keeps the dashboard off the back stack once the user leaves it.
                in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(in);
                finish();
            }

        } catch (JSONException e) {
           ShowDialog("Error: Cannot found Server");
        }
    }


    private void SavePref(String uid){
        SharedPreferences sharedpreferences = getSharedPreferences(Pref,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putString(PrefTAGUser, uid);
        // commit writes synchronously; the saved id is what lets the next onCreate skip the login
        // form.
        editor.commit();
    }


    private String getUserName(){
         TextView tv = (TextView) findViewById(R.id.username);
         return tv.getText().toString();
    }

    private String getPassword(){
        TextView tv = (TextView) findViewById(R.id.userpass);
        return tv.getText().toString();
    }



    void ShowDialog(String Value){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.LightDialogTheme);
        builder.setMessage(Value);
        // A null listener makes OK simply dismiss the dialog.
        builder.setPositiveButton("OK", null);
        builder.show();
    }



}
