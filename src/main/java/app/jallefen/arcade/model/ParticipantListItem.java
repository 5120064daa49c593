package app.jallefen.arcade.model;

/**
 * One row of the driver spinner, copied from a ParticipantItem.
 */
public class ParticipantListItem extends ParticipantItem {
}
