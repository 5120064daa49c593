package app.jallefen.arcade.model;

/**
 * Plain holder for one stored event row: id, name and its dnf value.
 */
public class EventItem {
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
