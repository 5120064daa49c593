package app.jallefen.arcade.model;

/**
 * Plain holder for one stored participant: id, name and start number. The stage flags ss1 and ss3
 * are only read for logging and stay 0, since DatabaseHandler does not copy them.
 */
public class ParticipantItem {
    private int id;
    private String name;
    private int number;
    private int ss1;
    private int ss3;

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

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSS1() {
        return ss1;
    }

    public int getSS3() {
        return ss3;
    }
}
