package pop.app.stringer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StringerServer;

/**
 * Starts the server stand-in on a free port for each test and points Util.Domain at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StringerServer server;

    @Before
    public void startServer() throws IOException {
        server = StringerServer.start(0, Paths.get("stubs/server/data.txt"));
        Util.Domain = "http://127.0.0.1:" + server.port() + "/stringer_demo/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a logged-in user, as logIn does. */
    protected static void saveUser(String uid) {
        context().getSharedPreferences("PREEEFFF", Context.MODE_PRIVATE).edit().putString("USRID", uid).commit();
    }

    /** Runs the main looper until done holds, as Volley delivers its replies there. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Takes the device off the network. */
    protected static void goOffline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The text of the activity's TextView with this id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the latest dialog, or null when none shows one. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null || !dialog.isShowing() ? null : message.getText().toString();
    }
}
