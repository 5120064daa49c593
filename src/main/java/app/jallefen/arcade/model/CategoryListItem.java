package app.jallefen.arcade.model;

/**
 * One row of the category spinner, copied from a CategoryItem.
 */
public class CategoryListItem {
    private int id;
    private String name;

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
}
