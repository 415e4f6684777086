/*
 * One row of the upload queue: task id, paths of two image files, found status text, location, and
 * an isDone string read as "1" done, "0" uploading, and any other value failed. Only isDone has a
 * setter.
 */
package pop.app.stringer;

public class UploadInfoClass {
    String taskid,L_Imag,S_Img,Fond_Stats,Location,isDone;
    public UploadInfoClass(String taskid, String l_Imag, String s_Img, String Fond_Stats, String location, String isDone) {
        this.taskid = taskid;
        this.L_Imag = l_Imag;
        this.S_Img = s_Img;
        this.Fond_Stats =Fond_Stats;
        this.Location =location;
        this.isDone=isDone;
    }
    public String getTaskid() {
        return taskid;
    }
    public String getL_Imag() {
        return L_Imag;
    }
    public String getS_Img() {
        return S_Img;
    }
    public String getFond_Stats() {
        return Fond_Stats;
    }
    public String getLocation() {
        return Location;
    }

    public void setIsDone(String isDone) {
        this.isDone = isDone;
    }

    public String getIsDone() {
        return isDone;
    }
}
