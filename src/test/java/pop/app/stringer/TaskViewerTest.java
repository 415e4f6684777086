package pop.app.stringer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;

import com.ramotion.foldingcell.FoldingCell;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import pop.app.stringer.cam_upload.PreviewImg;
import pop.app.stringer.foldingcell.Item;
import pop.app.stringer.foldingcell.TaskViewerActivity;

public class TaskViewerTest extends AppTestBase {

    private static TaskViewerActivity open(String view, String endpoint, boolean disable) {
        TaskViewerActivity.list.clear();
        Intent in = new Intent(context(), TaskViewerActivity.class);
        in.putExtra("Color", R.color.card_header1);
        in.putExtra("Disable", disable);
        in.putExtra("Userid", "7");
        in.putExtra("Task_View", view);
        in.putExtra("Task_URL", Util.Domain + endpoint);
        return Robolectric.buildActivity(TaskViewerActivity.class, in).setup().get();
    }

    /** The first cell as the list lays it out. */
    private static FoldingCell cell(TaskViewerActivity activity) {
        waitFor(() -> ((ListView) activity.findViewById(R.id.list)).getChildCount() > 0);
        return (FoldingCell) ((ListView) activity.findViewById(R.id.list)).getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysTasksShowInCellsAndAreStored() {
        TaskViewerActivity activity = open("todaysTask", "appdashboardToday", false);
        waitFor(() -> !TaskViewerActivity.list.isEmpty());
        FoldingCell cell = cell(activity);
        assertEquals("102", text(cell, R.id.text_taskid1));
        assertEquals("FC Road, Pune", text(cell, R.id.text_location));
        assertEquals(LocalDate.now().minusDays(1).toString(), text(cell, R.id.text_from));
        assertEquals(LocalDate.now().plusDays(1).toString(), text(cell, R.id.text_to));
        assertEquals("500", text(cell, R.id.text_cost));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.textbutton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nil).getVisibility());

        ListView list = (ListView) activity.findViewById(R.id.list);
        list.performItemClick(cell, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(cell.isUnfolded());
        list.performItemClick(cell, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(cell.isUnfolded());

        new DatabaseHandler(activity).getAllTask();
        assertEquals(1, TaskViewerActivity.list.size());
        assertEquals("102", TaskViewerActivity.list.get(0).getTaskId());
    }

    @Test
    public void otherListsHideTheStartButtonAndEmptyListsSayNoTask() {
        TaskViewerActivity activity = open("upcommingTask", "appdashboardUpcoming", true);
        waitFor(() -> !TaskViewerActivity.list.isEmpty());
        assertEquals(View.INVISIBLE, cell(activity).findViewById(R.id.textbutton).getVisibility());

        saveUser("8");
        Intent in = new Intent(context(), TaskViewerActivity.class).putExtra("Color", R.color.card_header3)
                .putExtra("Disable", true).putExtra("Userid", "-2").putExtra("Task_View", "pastTask")
                .putExtra("Task_URL", Util.Domain + "appdashboardPast");
        TaskViewerActivity empty = Robolectric.buildActivity(TaskViewerActivity.class, in).setup().get();
        waitFor(() -> empty.findViewById(R.id.nil).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void withoutASavedUserLoginOpensAndNothingIsFetched() {
        Intent in = new Intent(context(), TaskViewerActivity.class).putExtra("Color", R.color.card_header1)
                .putExtra("Disable", false).putExtra("Userid", "-2").putExtra("Task_View", "todaysTask")
                .putExtra("Task_URL", Util.Domain + "appdashboardToday");
        TaskViewerActivity activity = Robolectric.buildActivity(TaskViewerActivity.class, in).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(logIn.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void offlineShowsStoredTodaysTasksAsStored() {
        Item stored = new Item("102", "FC Road", "Pune", "2026-12-16", "2026-12-18", "POP102", "18.5,73.8", "500", "", "Assigned");
        new DatabaseHandler(context()).addTaskView(stored);
        goOffline();
        TaskViewerActivity activity = open("todaysTask", "appdashboardToday", false);
        assertEquals(1, TaskViewerActivity.list.size());
        Item shown = TaskViewerActivity.list.get(0);
        String[][] fields = {{stored.getFrom(), shown.getFrom()}, {stored.getTo(), shown.getTo()},
                {stored.getPopId(), shown.getPopId()}, {stored.getLatlng(), shown.getLatlng()},
                {stored.getCost(), shown.getCost()}, {stored.getImg(), shown.getImg()}, {stored.getStatus(), shown.getStatus()}};
        for (String[] field : fields) assertEquals(field[0], field[1]);
        assertEquals("500", text(cell(activity), R.id.text_cost));
        assertEquals("FC Road, Pune", text(cell(activity), R.id.text_location));
    }

    @Test
    public void startButtonNeedsGps() {
        TaskViewerActivity activity = open("todaysTask", "appdashboardToday", false);
        waitFor(() -> !TaskViewerActivity.list.isEmpty());
        LocationManager location = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        cell(activity).findViewById(R.id.textbutton).performClick();
        assertEquals("Your GPS seems to be disabled, do you want to enable it?", dialogMessage());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        cell(activity).findViewById(R.id.textbutton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewImg.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("TaskId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cellImageOpensPopUp() {
        TaskViewerActivity activity = open("todaysTask", "appdashboardToday", false);
        waitFor(() -> !TaskViewerActivity.list.isEmpty());
        cell(activity).findViewById(R.id.img_ref).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.fullimage));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
