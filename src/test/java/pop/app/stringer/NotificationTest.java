/*
 * Answers a pushed task offer from NotificationActivity and checks the server's record for the
 * offered task. Accepting sets its owner and removes the offer from the list, and rejecting leaves
 * the owner empty.
 */
package pop.app.stringer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NotificationTest extends AppTestBase {

    /**
     * One offer, task 104 with Status "Offered", in the same message form a push delivers;
     * PushTest reuses it.
     */
    static final String OFFER = "{\"msgtype\":\"NewT\",\"val\":[{\"taskID\":\"104\",\"location\":\"Link Road\","
            + "\"cityName\":\"Nagpur\",\"taskStartDate\":\"2026-12-18\",\"taskEndDate\":\"2026-12-19\",\"pop\":\"POP104\","
            + "\"LATLNG\":\"21.1,79.0\",\"Cost\":\"700\",\"img\":\"\",\"Status\":\"Offered\"}]}";

    /**
     * Opens the screen with the offer as its "MsgVal" extra, presses the given button on its
     * single row, and waits for the server's "Task ..." reply dialog.
     */
    private static NotificationActivity answer(int button) {
        saveUser("7");
        Intent in = new Intent(context(), NotificationActivity.class).putExtra("MsgVal", OFFER);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, in).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built by getView and its button clicked directly, since the button's listener
        // is attached there.
        list.getAdapter().getView(0, null, list).findViewById(button).performClick();
        waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("Task"));
        return activity;
    }

    @Test
    public void acceptingAnOfferMakesItTheUsersTask() {
        NotificationActivity activity = answer(R.id.buttonAccept);
        assertEquals("Task 104 accepted", dialogMessage());
        assertEquals("7", server.tasks.get("104").owner);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void rejectingAnOfferLeavesItOffered() {
        answer(R.id.buttonReject);
        assertEquals("Task 104 rejected", dialogMessage());
        assertEquals("", server.tasks.get("104").owner);
    }
}
