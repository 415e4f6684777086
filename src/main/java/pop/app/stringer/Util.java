package pop.app.stringer;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class Util {
   public static String Domain =  "http://popserver.example/stringer_demo/";
    public static String Tag ="YOUR_TAG_ID";
    public static String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Stops a queue made for one request once that request is done, so its threads end.
     */
    public static void StopWhenDone(final RequestQueue queue) {
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) { queue.stop(); }
        });
    }
}
