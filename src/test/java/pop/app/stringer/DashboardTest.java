/*
 * Checks the dashboard against the test server's data for user "7", who has tasks and money due,
 * and user "8", who has neither. It also checks the screen each tile and button opens, and the
 * offline snackbar that leads to today's tasks.
 */
package pop.app.stringer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import pop.app.stringer.foldingcell.TaskViewerActivity;
import pop.app.stringer.payments.PaymentActivity2;

public class DashboardTest extends AppTestBase {

    /**
     * Counts the items in the adapter of the ListView with this id.
     */
    private static int rows(DashBoardActivity activity, int id) {
        return ((ListView) activity.findViewById(id)).getAdapter().getCount();
    }

    @Test
    public void fillsListsAndPendingPay() {
        saveUser("7");
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The money text is filled from the server reply, so a non-empty value shows the request
        // has been handled.
        waitFor(() -> !text(activity, R.id.text_money).isEmpty());
        assertEquals("750", text(activity, R.id.text_money));
        assertEquals(1, rows(activity, R.id.list_today));
        assertEquals(1, rows(activity, R.id.list_upcoming));
        assertEquals(1, rows(activity, R.id.list_history));
        // Each list holds TaskItems, so the first row's data can be read from the adapter.
        TaskItems today = (TaskItems) ((ListView) activity.findViewById(R.id.list_today)).getAdapter().getItem(0);
        assertEquals("102", today.getTaskId());
        assertEquals("Pune", today.getCity());
        // With tasks present, the "no task" placeholder is hidden and the list is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.notask1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_today).getVisibility());
        // No uploads or notifications are stored yet, so both counters read "0".
        assertEquals("0", text(activity, R.id.text_ntask));
        assertEquals("0", text(activity, R.id.text_nnoti));
    }

    @Test
    public void userWithoutTasksKeepsPlaceholders() {
        saveUser("8");
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The waitFor is still needed for an empty user, because the screen writes "0" only once
        // the reply arrives.
        waitFor(() -> !text(activity, R.id.text_money).isEmpty());
        assertEquals("0", text(activity, R.id.text_money));
        for (int id : new int[]{R.id.notask1, R.id.notask2, R.id.notask3}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.list_today).getVisibility());
    }

    @Test
    public void tilesAndButtonsOpenTheirScreens() {
        saveUser("7");
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The three arrays run in parallel: view i should open screens[i] with lists[i] as its
        // "Task_View" extra.
        int[] views = {R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.button_todays, R.id.button_upcoming, R.id.button_history};
        Class<?>[] screens = {UploadActivity.class, PaymentActivity2.class, NotificationActivity.class,
                TaskViewerActivity.class, TaskViewerActivity.class, TaskViewerActivity.class};
        // The tiles send no "Task_View" extra, so null is expected; the three buttons name the
        // list to show.
        String[] lists = {null, null, null, "todaysTask", "upcommingTask", "pastTask"};
        for (int i = 0; i < views.length; i++) {
            activity.findViewById(views[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(lists[i], next.getStringExtra("Task_View"));
        }
    }

    @Test
    public void offlineSnackbarOpensTodaysTasks() {
        saveUser("7");
        goOffline();
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The snackbar action view exists only once the offline snackbar is shown.
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_action) != null);
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskViewerActivity.class.getName(), next.getComponent().getClassName());
        // The URL depends on this test's server port, because Util.Domain is set per test.
        assertEquals(Util.Domain + "appdashboardToday", next.getStringExtra("Task_URL"));
    }
}
