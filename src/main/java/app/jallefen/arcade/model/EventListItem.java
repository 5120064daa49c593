package app.jallefen.arcade.model;

/**
 * One row of the event spinner, copied from an EventItem.
 */
public class EventListItem extends EventItem {
}
