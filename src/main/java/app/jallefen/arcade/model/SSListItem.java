package app.jallefen.arcade.model;

/**
 * One row of the stage spinner, copied from an SSItem.
 */
public class SSListItem extends SSItem {
}
