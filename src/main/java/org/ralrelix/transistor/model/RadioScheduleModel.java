package org.ralrelix.transistor.model;

import java.io.Serializable;

/**
 * One entry of the schedule service's answer, carried to HomeActivity.
 */
public class RadioScheduleModel implements Serializable {
}
