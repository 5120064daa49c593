package app.jallefen.arcade.model;

/**
 * One row of a penalty list; PenaltyListAdapter shows its name.
 */
public class PenaltyListItem {
    private String name;

    public String getName() {
        return name;
    }
}
