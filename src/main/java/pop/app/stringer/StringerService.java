/*
 * Handles push messages passed on by StringerReceiver, on IntentService's worker thread. GCM
 * deleted and send-error types only raise a plain notification. A normal message is acted on only
 * when a user id is stored. Its "msg" extra is JSON whose "msgtype" decides the path: "NewT" posts
 * a notification that opens NotificationActivity with the raw message and saves each task through
 * DatabaseHandler, and "Off" wipes local state and opens the login screen. Any other type gives an
 * "unknown" notification. The handler ends by releasing the receiver's wake lock.
 */
package pop.app.stringer;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pop.app.stringer.foldingcell.Item;

public class StringerService extends IntentService {
    private static String Pref ="PREEEFFF";
    private static String PrefTAGUser="USRID";
    public StringerService() {
        // Name given to IntentService's worker thread.
        super("GSMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
          Bundle extra= intent.getExtras();
        Log.i("test", "value"+intent);
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String msgType = gcm.getMessageType(intent);
        if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(msgType)) {
            ShowNotification("Msg type is deleted " + msgType, null);
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(msgType)) {
            ShowNotification("Msg type is Error " + msgType, null);
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(msgType)) {
           Log.i("Sam","abc "+ extra.getString("msg"));
            SharedPreferences sharedpreferences = getSharedPreferences(Pref,MODE_PRIVATE);
            String UserID = sharedpreferences.getString(PrefTAGUser, "-1");
            // "-1" is the default when no user id is saved; such messages are ignored without a
            // notification.
            if(!UserID.equals("-1")) {
                try {
                    // Parsed here only to read the type and tasks; the raw string is what gets
                    // passed on, so NotificationActivity parses it again.
                    JSONObject jsonObj = new JSONObject(extra.getString("msg"));
                    String type = jsonObj.optString("msgtype");
                    if (type.equalsIgnoreCase("NewT")) {
                        Intent intent1 = new Intent(this, NotificationActivity.class);
                        intent1.putExtra("MsgVal", extra.getString("msg"));
                        // Request code 0 with FLAG_UPDATE_CURRENT makes a later message replace
                        // the extras of the existing pending intent, so tapping opens the latest
                        // message.
                        PendingIntent in = PendingIntent.getActivity(this, 0, intent1,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        // The notification goes out before tasks are saved, so a JSON error in the
                        // loop leaves it shown with only the earlier tasks stored.
                        ShowNotification("New Task For You", in);
                        // Each offered task is kept, so that the dashboard counts it.
                        JSONArray tasks = jsonObj.getJSONArray("val");
                        for (int i = 0; i < tasks.length(); i++) {
                            JSONObject Ja = tasks.getJSONObject(i);
                            // Item fields are read in the same order NotificationActivity uses.
                            new DatabaseHandler(this).addNoti(new Item(Ja.optString("taskID"), Ja.optString("location"), Ja.optString("cityName"), Ja.optString("taskStartDate"), Ja.optString("taskEndDate"), Ja.optString("pop"), Ja.optString("LATLNG"), Ja.optString("Cost"), Ja.optString("img"), Ja.optString("Status")));
                        }
                    } else if (type.equalsIgnoreCase("Off")) {
                        Logout();
                    } else {
                        ShowNotification("Unknown Type ", null);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        StringerReceiver.completeWakefulIntent(intent);
    }
    /**
     * commit writes the cleared preferences before returning, so the login screen finds no user
     * id. NEW_TASK is needed to start an activity from a service, and CLEAR_TASK drops the old
     * back stack.
     */
    private void Logout(){
        SharedPreferences sharedpreferences = getSharedPreferences(Pref,MODE_PRIVATE);
        sharedpreferences.edit().clear().commit();
        this.deleteDatabase("Stringer.pop.app");
        Intent intent = new Intent(this, logIn.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }
    /**
     * Every notification uses id 0, so each new one replaces the one before. With a null intent it
     * has no tap action, and auto-cancel removes it once tapped.
     */
    private void ShowNotification(String s, PendingIntent in) {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager mgr=
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification note ;
        if(in == null) {
             note = new Notification.Builder(this)
                    .setContentTitle("Stringer")
                    .setSmallIcon(R.drawable.notilogo)
                    .setContentText(s)
                    .setSound(notification)
                    .setAutoCancel(true).build();
            mgr.notify(0, note);
        }else {
             note = new Notification.Builder(this)
                    .setContentTitle("Stringer")
                    .setContentIntent(in)
                    .setSmallIcon(R.drawable.notilogo)
                    .setContentText(s)
                    .setSound(notification)
                    .setAutoCancel(true).build();
            mgr.notify(0, note);
        }


    }

}
