/*
 * Checks the payments screen for a user with payments and a user without. Totals and one row for
 * each camp come from the test server, and Back returns to the dashboard.
 */
package pop.app.stringer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import pop.app.stringer.payments.Payment2;
import pop.app.stringer.payments.PaymentActivity2;

public class PaymentTest extends AppTestBase {

    @Test
    public void showsTotalsAndOneRowACamp() {
        saveUser("7");
        PaymentActivity2 activity = Robolectric.buildActivity(PaymentActivity2.class).setup().get();
        // The due total is filled from the server reply, so a non-empty value shows the reply has
        // been handled.
        waitFor(() -> !text(activity, R.id.text).isEmpty());
        // The due total, 750, matches the dashboard's money figure for the same user, and 2000 is
        // the total paid.
        assertEquals("750", text(activity, R.id.text));
        assertEquals("2000", text(activity, R.id.textpaid));
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // The second row is one camp's Payment2: 800 paid and 450 still due.
        Payment2 camp = (Payment2) list.getAdapter().getItem(1);
        assertEquals("Festive Camp", camp.getValue());
        assertEquals("800", camp.getPaid());
        assertEquals("450", camp.getDue());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.found).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nil).getVisibility());

        // Back does not just close the screen: it also starts DashBoardActivity.
        activity.onBackPressed();
        assertEquals(DashBoardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userWithoutPaymentsSeesEmptyView() {
        saveUser("8");
        PaymentActivity2 activity = Robolectric.buildActivity(PaymentActivity2.class).setup().get();
        waitFor(() -> !text(activity, R.id.text).isEmpty());
        // A user with no payments gets "0" and the empty view in place of the list.
        assertEquals("0", text(activity, R.id.text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nil).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.found).getVisibility());
    }
}
