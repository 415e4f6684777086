/*
 * Holds the text fields of one task. The ten-argument constructor fills every field, while the
 * five-argument one leaves Value, Remark, Ltng, Status and POPid null. Getters return the fields
 * unchanged.
 */
package pop.app.stringer;

public class TaskItems {
    String TaskId,location,City,From,To,Value,Remark,Ltng,POPid,Status;
    /**
     * The last two parameters are Status then POPid, the reverse of the field list, so callers
     * must follow this order.
     */
    public TaskItems(String taskId, String location, String city, String from, String to, String Value,String Remark,String Ltng,String Status,String POPid) {
        this.TaskId = taskId;
        this.location = location;
        this.City = city;
        this.From=from;
        this.To=to;
        this.Value=Value;
        this.Remark=Remark;
        this.Ltng =Ltng;
        this.Status =Status;
        this.POPid =POPid;
    }

    public TaskItems(String taskId, String location, String city, String from, String to) {
        this.TaskId = taskId;
        this.location = location;
        this.City = city;
        this.From=from;
        this.To=to;
    }
    public String getTaskId() {
        return TaskId;
    }
    public String getLocation() {
        return location;
    }
    public String getLtng() {
        return Ltng;
    }
    public  String getStatus(){
        return Status;
    }
    public String getPOPid() {
        return POPid;
    }
    public String getCity() {
        return City;
    }
    public String getFrom() {
        return From;
    }
    public String getTo() {
        return To;
    }

    public String getValue() {
        return Value;
    }
    public String getRemark() {
        return Remark;
    }
}
