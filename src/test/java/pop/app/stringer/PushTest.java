/*
 * Delivers push messages through the manifest's receiver into StringerService and checks the
 * results. A new-task offer is notified and counted, an "Off" message logs the user out, and other
 * message types post their own notifications. The dashboard's registration of the push id with the
 * server is checked too.
 */
package pop.app.stringer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {

    /** Delivers a push through the manifest's receiver and runs the service that it starts. */
    private static void push(String msg, String type) {
        // The message body goes in the "msg" extra; "message_type" is added only when a type is
        // given.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg);
        if (type != null) push.putExtra("message_type", type);
        context().sendBroadcast(push);
        // Idling the main looper lets the receiver run, and the receiver starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf((Application) context()).getNextStartedService();
        assertEquals(StringerService.class.getName(), started.getComponent().getClassName());
        // The service is created and its onHandleIntent run directly, so its work is done before
        // the checks.
        Robolectric.buildIntentService(StringerService.class, started).create().get().onHandleIntent(started);
    }

    /** The text of the notification posted last, or null when none is posted. */
    private static String notificationText() {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification with id 0 is read, so each new post there replaces the text seen
        // before.
        Notification note = shadowOf(manager).getNotification(0);
        return note == null ? null : shadowOf(note).getContentText().toString();
    }

    @Test
    public void dashboardRegistersThePushIdWithTheServer() {
        // The device id set here becomes part of the server's key, "7/device-1".
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        saveUser("7");
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        waitFor(() -> server.pushIds.containsKey("7/device-1"));
        String saved = context().getSharedPreferences("GCMRegPref", 0).getString("GCM", "");
        assertFalse(saved.isEmpty());
        // The push id saved on the device must equal the one the server stored.
        assertEquals(saved, server.pushIds.get("7/device-1"));
    }

    @Test
    public void newTaskIsNotifiedStoredAndCounted() {
        saveUser("7");
        push(NotificationTest.OFFER, null);
        assertEquals("New Task For You", notificationText());
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content intent should open NotificationActivity with the offer text
        // unchanged as "MsgVal".
        Intent open = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(NotificationTest.OFFER, open.getStringExtra("MsgVal"));
        assertEquals("1", new DatabaseHandler(context()).getNotiCount());
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The stored notification count feeds the dashboard's counter, which reads "1".
        assertEquals("1", text(dashboard, R.id.text_nnoti));
    }

    @Test
    public void offLogsOut() {
        saveUser("7");
        // The database is opened before the push, so the check after it shows the "Off" message
        // removed it.
        new DatabaseHandler(context()).getCount();
        push("{\"msgtype\":\"Off\"}", null);
        assertNull(context().getSharedPreferences("PREEEFFF", 0).getString("USRID", null));
        assertFalse(context().getDatabasePath("Stringer.pop.app").exists());
        assertEquals(logIn.class.getName(), shadowOf((Application) context()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherMessagesPostTheirNotificationsAndNoUserGetsNone() {
        // With no saved user, a new-task offer posts nothing and stores nothing.
        push(NotificationTest.OFFER, null);
        assertNull(notificationText());
        assertEquals("0", new DatabaseHandler(context()).getNotiCount());

        // A message_type is used without looking at the body, so an empty msg is enough.
        push("", "deleted_messages");
        assertEquals("Msg type is deleted deleted_messages", notificationText());
        push("", "send_error");
        assertEquals("Msg type is Error send_error", notificationText());
        saveUser("7");
        push("{\"msgtype\":\"Other\"}", null);
        // An unknown msgtype gives "Unknown Type " with a trailing space.
        assertEquals("Unknown Type ", notificationText());
    }
}
