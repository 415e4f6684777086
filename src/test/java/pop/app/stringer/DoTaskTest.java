/*
 * Runs a task end to end. Both shots are taken through CameraActivity, the status is submitted,
 * and the test checks what reaches the test server and the upload rows. The rows are read through
 * UploadActivity.UploadList after DatabaseHandler.getAllUploadInfo is called. Failure is forced by
 * stopping the server. Re-sending from the uploads screen is then checked, both while the server
 * is still down and after a new server is started. The camera screen's own buttons and its surface
 * callbacks are also checked.
 */
package pop.app.stringer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import pop.app.stringer.cam_upload.CameraActivity;
import pop.app.stringer.cam_upload.PreviewImg;
import server.StringerServer;

public class DoTaskTest extends AppTestBase {

    /** Takes one shot with the camera screen that the button opens, and hands its result back. */
    private static void shoot(PreviewImg preview, int button) {
        // Starts CameraActivity for a result; the request is read back from the shadow instead of
        // running.
        preview.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
        // The camera screen is built from the same intent the preview screen sent.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        camera.findViewById(R.id.start).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The camera's result is handed back as if the system returned it, which fills the
        // preview's path for that slot.
        shadowOf(preview).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
    }

    /** Opens task 102, takes both shots, chooses "Not Found" and submits. */
    private static PreviewImg doTask() {
        // User "7" is saved, so the upload is sent with that user id.
        saveUser("7");
        Intent in = new Intent(context(), PreviewImg.class).putExtra("TaskId", "102");
        PreviewImg preview = Robolectric.buildActivity(PreviewImg.class, in).setup().get();
        shoot(preview, R.id.btn_long);
        shoot(preview, R.id.btn_close);
        ((Spinner) preview.findViewById(R.id.spinner_status)).setSelection(1);
        // Submit posts asynchronously, and the preview finishes only in ShowUploads, once the
        // reply or the error has been handled.
        preview.findViewById(R.id.btn_submit).performClick();
        waitFor(preview::isFinishing);
        assertEquals(UploadActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // Called for its effect: the callers then read the saved rows through
        // UploadActivity.UploadList.
        new DatabaseHandler(preview).getAllUploadInfo();
        return preview;
    }

    @Test
    public void doingATaskUploadsBothShots() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5);
        fix.setLongitude(73.8);
        // The simulated fix becomes the last known GPS location that PreviewImg.GetLocation reads.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        doTask();
        StringerServer.Task task = server.tasks.get("102");
        // Non-empty image data on the server shows that both encoded shots arrived.
        assertTrue(task.longShot.length > 0);
        assertTrue(task.closeShot.length > 0);
        assertEquals("Not Found", task.found);
        assertEquals("18.5,73.8", task.foundAt);
        assertEquals(1, UploadActivity.UploadList.size());
        assertEquals("1", UploadActivity.UploadList.get(0).getIsDone());
    }

    @Test
    public void failedUploadIsSentAgainFromTheUploadsScreen() throws Exception {
        // With the server stopped, the post fails and ShowUploads marks the row "2".
        server.stop();
        doTask();
        assertEquals("2", UploadActivity.UploadList.get(0).getIsDone());

        // Sent again while the server is still down, it stays Failed, also once the 30-second timer has run.
        UploadActivity down = Robolectric.buildActivity(UploadActivity.class).setup().get();
        ListView downList = (ListView) down.findViewById(R.id.list);
        // A detached row view is enough for performItemClick; the list's click listener uses only
        // the position.
        downList.performItemClick(downList.getAdapter().getView(0, null, downList), 0, 0);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("An Error Occurred"));
        // This runs past the 30-second timer on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The rows are read again, so the check sees the stored status and not the list loaded
        // earlier.
        new DatabaseHandler(down).getAllUploadInfo();
        assertEquals("2", UploadActivity.UploadList.get(0).getIsDone());

        // startServer gives a new server and points Util.Domain at it, and @After then stops this
        // one.
        startServer();
        UploadActivity uploads = Robolectric.buildActivity(UploadActivity.class).setup().get();
        ListView list = (ListView) uploads.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Failed", ((TextView) row.findViewById(R.id.textDone)).getText().toString());
        assertEquals("Not Found", ((TextView) row.findViewById(R.id.textView12)).getText().toString());
        list.performItemClick(row, 0, 0);
        // The first wait shows the shots reached the server. The second shows the stored row was
        // marked done.
        waitFor(() -> server.tasks.get("102").longShot != null);
        waitFor(() -> "1".equals(UploadActivity.UploadList.get(0).getIsDone()));
        // Passing the old row as convertView re-renders it with the updated status.
        row = list.getAdapter().getView(0, row, list);
        assertEquals("Done", ((TextView) row.findViewById(R.id.textDone)).getText().toString());

        // A row already marked done is not sent again; only the toast appears.
        list.performItemClick(row, 0, 0);
        assertEquals("Cannot reload the Task", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reUploadWithANonNumericIdOrWithoutItsPhotosDoesNotCrash() throws Exception {
        server.stop();
        doTask();
        UploadInfoClass failed = UploadActivity.UploadList.get(0);
        // A second failed row, "T102", uses the same photo paths, so it can be sent again.
        new DatabaseHandler(context()).addUploadInfo(new UploadInfoClass("T102", failed.getL_Imag(), failed.getS_Img(), "Found", "", "2"));
        startServer();
        // Both ids point at the same task object on the server, so the re-send of "T102" is
        // accepted.
        server.tasks.put("T102", server.tasks.get("102"));
        UploadActivity uploads = Robolectric.buildActivity(UploadActivity.class).setup().get();
        ListView list = (ListView) uploads.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        waitFor(() -> "1".equals(UploadActivity.UploadList.get(1).getIsDone()));

        new File(failed.getL_Imag()).delete();
        // With the long shot's file deleted, this setting makes decoding it give no image, so the
        // re-send of row 0 stops with a toast.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Cannot find the Task's images", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitWithoutShotsSendsNothing() {
        saveUser("7");
        Intent in = new Intent(context(), PreviewImg.class).putExtra("TaskId", "102");
        PreviewImg preview = Robolectric.buildActivity(PreviewImg.class, in).setup().get();
        preview.findViewById(R.id.btn_submit).performClick();
        assertEquals("Take the long shot and the close shot first", ShadowToast.getTextOfLatestToast());
        // getCount returns a String, and "0" shows no row was saved.
        assertEquals("0", new DatabaseHandler(preview).getCount());
        assertFalse(preview.isFinishing());
    }

    @Test
    public void cameraSwitchesAndCloses() {
        // Two cameras are registered, so the switch button has a second camera to move to.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        // Camera 1 gets its flash mode list before the activity opens it.
        Camera front = Camera.open(1);
        shadowOf(front.getParameters()).setSupportedFlashModes("off");
        front.release();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.switchcam).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.flashbutton).performClick();
        // After switching to camera 1, one press of the flash button is expected to make the label
        // read "Auto".
        assertEquals("Auto", text(camera, R.id.flashstatus));
        camera.findViewById(R.id.close).performClick();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void shutterWorksAfterTheSurfaceIsRecreated() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceHolder holder = ((SurfaceView) camera.findViewById(R.id.surfaceview)).getHolder();
        // The surface callbacks are called directly to tear the preview down and set it up again
        // before the shutter is pressed.
        camera.surfaceDestroyed(holder);
        camera.surfaceCreated(holder);
        camera.findViewById(R.id.start).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    }
}
