/*
 * Holds the signed-in user id for the whole process; it stays "-2" until a caller sets it.
 */
package pop.app.stringer;

import android.app.Application;

public class App extends Application {

    private  String Userid="-2";

    public  String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        this.Userid = userid;
    }
}
