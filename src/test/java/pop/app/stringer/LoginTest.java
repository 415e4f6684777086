/*
 * Checks the logIn screen against the test server: a good login, a wrong password, an empty field,
 * being offline, and a saved user who skips straight to the dashboard.
 */
package pop.app.stringer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

    /**
     * Builds the login screen, fills both fields and presses login; callers wait as their case
     * needs.
     */
    private logIn enter(String user, String pass) {
        logIn activity = Robolectric.buildActivity(logIn.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.userpass)).setText(pass);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void launcherLogsInAndOpensDashboard() {
        logIn activity = enter("ravi", "ravi123");
        assertTrue(activity.getApplication() instanceof App);
        // The screen finishes only after a successful reply, so this also waits for the request.
        waitFor(() -> activity.isFinishing());
        assertEquals("Welcome ravi", dialogMessage());
        // A successful login stores the server's user id in preferences and on the App object.
        assertEquals("7", activity.getSharedPreferences("PREEEFFF", 0).getString("USRID", null));
        assertEquals("7", ((App) activity.getApplication()).getUserid());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndSavesNothing() {
        logIn activity = enter("ravi", "nope");
        waitFor(() -> dialogMessage() != null);
        // The dialog shows the server's own message, and nothing is stored or opened.
        assertEquals("Invalid Username or Password", dialogMessage());
        assertFalse(activity.isFinishing());
        assertNull(activity.getSharedPreferences("PREEEFFF", 0).getString("USRID", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedWithoutRequest() {
        logIn activity = enter("ravi", "");
        // No waitFor is needed because an empty field is refused at once, without a request, and
        // the progress bar stays hidden.
        assertEquals("Username and Password can't be empty", dialogMessage());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void offlineShowsSnackbar() {
        goOffline();
        logIn activity = enter("ravi", "ravi123");
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Your are offline.Connect Internet",
                text(activity, android.support.design.R.id.snackbar_text));
        // Offline, only the snackbar appears and no dialog is shown.
        assertNull(dialogMessage());
    }

    @Test
    public void savedUserSkipsToDashboard() {
        saveUser("7");
        logIn activity = Robolectric.buildActivity(logIn.class).setup().get();
        // A saved user id sends the screen straight to the dashboard, with no input.
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
