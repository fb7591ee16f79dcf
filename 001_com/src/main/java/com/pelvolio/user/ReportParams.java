/*
 * Mutable holder of reporting values: four levels of dimension strings plus the playing radio id,
 * only two of which have setters.
 */
package com.pelvolio.user;

public class ReportParams {

    public String dimension;

    public String secondary;

    public String tertiary;

    public String quaternary;

    public String playingRadioId;

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setPlayingRadioId(String playingRadioId) {
        this.playingRadioId = playingRadioId;
    }

}
