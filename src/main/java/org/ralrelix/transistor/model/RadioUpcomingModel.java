package org.ralrelix.transistor.model;

import java.io.Serializable;

/**
 * One entry of the upcoming-programs service's answer, carried to HomeActivity.
 */
public class RadioUpcomingModel implements Serializable {
}
