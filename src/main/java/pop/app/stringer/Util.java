package pop.app.stringer;

public class Util {
   public static String Domain =  "http://popserver.example/stringer_demo/";
    public static String Tag ="YOUR_TAG_ID";
    public static String SENDER_ID = "YOUR_SENDER_ID";
}
