/*
 * Holds the strings shown for one task in a folding cell. They are filled once through the
 * ten-argument constructor and read through getters, and only the location has a setter to change
 * it afterwards.
 */
package pop.app.stringer.foldingcell;

public class Item {
    private String Img;



    private String TaskId;
    private String Location;
    private String City;
    private String from;
    private String to;
    private String status;
    private String PopId;
    private String latlng;
    private String cost;
    public String getImg() {
        return Img;
    }

    public String getPopId() {
        return PopId;
    }
    public String getStatus() {
        return status;
    }


    public Item() {
    }

    public String getTaskId() {
        return TaskId;
    }

    /**
     * Joins location and city with a comma, so "Depot" and "North" give "Depot, North". String
     * concatenation turns a null city into "null".
     */
    public String getLocation() {
        return Location+", "+getCity();
    }

    /**
     * Returns the location without the city, unlike getLocation.
     */
    public String getLocationOnly() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getCity() {
        return City;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /**
     * The arguments come in a different order from the fields: PopId, latlng and cost follow to,
     * with the image path and status last. This matches the order in which PopulateItems passes
     * them.
     */
    public Item(String TaskId, String Location, String City, String from, String to,String PopId,String latlng,String cost,String img,String status) {

        this.TaskId = TaskId;
        this.Location = Location;
        this.City = City;
        this.from = from;
        this.to = to;
        this.status=status;
        this.PopId=PopId;
        this.latlng=latlng;
        this.cost=cost;
        Img=img;
    }

    public String getLatlng() {
        return latlng;
    }

    public String getCost() {
        return cost;
    }

    /**
     * Two items are equal when to, TaskId, Location, City, from, latlng and cost all match, where
     * a null field matches only null. status, PopId and Img are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Item item = (Item) o;

        if (to != null ? !to.equals(item.to) : item.to != null) return false;
        if (TaskId != null ? !TaskId.equals(item.TaskId) : item.TaskId != null) return false;
        if (Location != null ? !Location.equals(item.Location) : item.Location != null)
            return false;
        if (City != null ? !City.equals(item.City) : item.City != null) return false;
        if (from != null ? !from.equals(item.from) : item.from != null) return false;
        if (latlng != null ? !latlng.equals(item.latlng) : item.latlng != null) return false;
        return cost != null ? cost.equals(item.cost) : item.cost == null;

    }
}
