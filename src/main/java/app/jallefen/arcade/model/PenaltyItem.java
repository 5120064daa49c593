package app.jallefen.arcade.model;

/**
 * Plain holder for one stored penalty type.
 */
public class PenaltyItem {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
