package app.jallefen.arcade.model;

/**
 * One row of the category spinner, copied from a CategoryItem.
 */
public class CategoryListItem extends CategoryItem {
}
