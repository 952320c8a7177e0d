/*
 * Wraps one address string; getUrl returns it, or null if it was never filled.
 */
package org.ralrelix.transistor.model;

import java.io.Serializable;

/**
 * One entry of the stream URL service's answer.
 */
public class RadioURLModel implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
