/*
 * Holds one payment row as four strings: a title, the paid amount, the due amount and an id. The
 * constructor sets them once, and the getters only read them.
 */
package pop.app.stringer.payments;

public class Payment2 {
    String Value;
    String paid;
    String due;
    String Valueid;


    public Payment2(String value, String paid, String due, String valueid) {
        Value = value;
        this.paid = paid;
        this.due = due;
        Valueid = valueid;
    }

    //getting the Value
    public String getValue() {
        return Value;
    }

    //getting the paid amount
    public String getPaid() {
        return paid;
    }

    //getting the due amount
    public String getDue() {
        return due;
    }
    public String getValueid() {
        return Valueid;
    }
}
