/*
 * Gson model of a hologram check result. Each field is read from the JSON key in its
 * @SerializedName annotation. A key missing from the response leaves the field at its initial
 * value, such as 0.0, false, "" or an empty array.
 */
package com.valvano.reader.Model;

import com.google.gson.annotations.SerializedName;

public class HologramScore {
    @SerializedName("distance_score_normalised")
    public double distanceScoreNormal = 0.0;

    @SerializedName("hologram_overall_status")
    public String hologramOverallStatus = "";

    @SerializedName("distance_score")
    public double distanceScore = 0.0;

    /**
     * Two-dimensional arrays hold nested number lists from the JSON. The default is an empty outer
     * array, not null.
     */
    @SerializedName("frames")
    public double[][] frames = new double[][]{};

    @SerializedName("label_scores")
    public double[][] labelScores = new double[][]{};

    @SerializedName("label_overall_pass")
    public boolean labelOverallPass = false;

    @SerializedName("label_overall_score")
    public int labelOverallScore = 0;

    @SerializedName("label_overall_score_percentage")
    public double labelOverallPercent = 0.0;

    @SerializedName("label_full_ic_number_pass")
    public boolean labelLongICPass = false;

    @SerializedName("label_name_pass")
    public boolean labelNamePass = false;

    @SerializedName("label_ghost_pass")
    public boolean labelGhostPass = false;

    @SerializedName("hologram_score")
    public double hologramScore = 0;

    @SerializedName("message")
    public String hologramMessage = "";

}
