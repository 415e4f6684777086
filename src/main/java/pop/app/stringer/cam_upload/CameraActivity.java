/*
 * Shows a live camera preview, takes one JPEG picture, saves it under the app's files directory
 * and returns its path to the calling activity before closing. The shared mCamera field is opened
 * in InitActivity and reopened in surfaceCreated. It is released in surfaceDestroyed and when
 * switching cameras, so every use checks it for null first. The flash choice is only a flag here,
 * and InitPreview copies it into the camera parameters each time the preview is restarted.
 */
package pop.app.stringer.cam_upload;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import pop.app.stringer.R;

public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Set once in InitActivity and reused by InitPreview; the callback methods' own holder
     * parameter shadows it.
     */
    private SurfaceHolder holder;
    private Camera mCamera;
    private TextView flashtext;

    /**
     * setFlashOption only changes this flag and the label, so the camera picks up the new mode on
     * the next InitPreview call, for example from surfaceChanged or a camera switch.
     */
    private boolean FlashOn=false;
    private int CameraId = 0;
    private boolean isFriendSelected =false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { finish(); } });

        ImageView Start = (ImageView) findViewById(R.id.start);
        Start.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
             // The picture arrives asynchronously in JPEGCallback, which also ends the activity.
             mCamera.takePicture(null,null,JPEGCallback);
        } });

        flashtext = (TextView) findViewById(R.id.flashstatus);
        flashtext.setText("Auto");

        ImageView flashButton = (ImageView) findViewById(R.id.flashbutton);
        flashButton.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            setFlashOption();
        } });

        flashtext.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            setFlashOption();
        } });


        final TextView timertext = (TextView) findViewById(R.id.timetext);
        timertext.setText("00:00:00");

        final ImageView switchcam = (ImageView) findViewById(R.id.switchcam);

        // The switch listener is attached only when more than one camera exists; otherwise tapping
        // the icon does nothing.
        int camStatus = Camera.getNumberOfCameras();

        if(camStatus > 1){
            switchcam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCamera != null) {
                        mCamera.stopPreview();
                        mCamera.release();
                        mCamera = null;
                    }

                    // Alternates between camera ids 0 and 1, so with three or more cameras only
                    // the first two are reachable.
                    if (CameraId == 0) {
                        CameraId = 1;
                    } else {
                        CameraId = 0;
                    }

                    mCamera = GetCameraInstanceClass(CameraId);

                    // The flash state is cleared when the new camera cannot turn its flash on.
                    if (!isCamwithFlash(mCamera)) {
                        FlashOn = false;
                        flashtext.setText("Auto");
                    }
                    InitPreview();
                }
            });
        }

        // InitActivity opens the camera and registers the surface callbacks before the first
        // preview attempt.
        InitActivity();
        InitPreview();

    }


    /**
     * Writes the picture to a file in the app's storage and hands its path back as the result.
     */
    Camera.PictureCallback JPEGCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // createTempFile picks a unique name such as IMG_ plus digits plus .jpg, and the
                // file stays in getFilesDir until something deletes it.
                File file = File.createTempFile("IMG_", ".jpg", getFilesDir());
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
                setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
            } catch (IOException e) {  e.printStackTrace(); }
            // Runs even after an IOException, in which case no result was set and the caller
            // receives the default cancelled result.
            finish();
        }
    };


    private boolean isCamwithFlash(Camera c){
        Camera.Parameters parameters = c.getParameters();
        List<String> FlashModes = parameters.getSupportedFlashModes();
        // A camera has a flash only when it reports the "on" mode that setFlashOption turns on.
        return(FlashModes != null && FlashModes.contains("on"));
    }

    private void InitPreview() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();

            Log.i("CAMERAFUNcTION","InitPreview  flash value"+FlashOn);

            // The label's "Auto" state maps to the "off" mode here.
            if(FlashOn==true){ parameters.setFlashMode("on"); } else{ parameters.setFlashMode("off"); }


            mCamera.setParameters(parameters);
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {  e.printStackTrace(); }
            mCamera.startPreview();
        }
    }

    private void InitActivity(){
        mCamera = GetCameraInstanceClass(CameraId);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
    }


    private Camera GetCameraInstanceClass(int cameraId) {
        Camera c=Camera.open(cameraId);
        // Every camera opened through this helper, including after a switch, gets its preview
        // rotated by 90 degrees.
        c.setDisplayOrientation(90);
        return c;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera released in surfaceDestroyed is opened again.
        if (mCamera == null) mCamera = GetCameraInstanceClass(CameraId);
        InitPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Reapplies the flash mode and restarts the preview on every surface size or format
        // change.
        InitPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // The camera is released while there is no surface; surfaceCreated opens it again.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Flash toggles only on a camera that reports the "on" mode. Otherwise it is forced to off, and
     * the label to "Auto".
     */
    private void setFlashOption(){
         if (isCamwithFlash(mCamera)) {
             if(FlashOn==true){ FlashOn=false;  flashtext.setText("Auto"); }
             else{  FlashOn=true;  flashtext.setText("On  ");   }
         } else{
             flashtext.setText("Auto");
             FlashOn = false;
         }
    }


}
