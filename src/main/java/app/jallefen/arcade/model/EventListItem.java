package app.jallefen.arcade.model;

/**
 * One row of the event spinner, copied from an EventItem.
 */
public class EventListItem {
    private int id;
    private String name;
    private int dnf;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDnf() {
        return dnf;
    }

    public void setDnf(int dnf) {
        this.dnf = dnf;
    }
}
