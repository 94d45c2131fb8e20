/*
 * Holds one rail stop prediction: head sign, route, run, seconds, a departing flag, and minutes
 * kept both as the raw text and as a number that setPredictionMins derives from that text.
 */
package com.bravitix.washingtondctransitapp.model.bean;

/**
 * This is bean for rail Stop predictons
 *
 */

public class RailPrediction {
    private String headSign;
    private Boolean isDeparting;
    /**
     * Null until setPredictionMins parses a value.
     */
    private Double predictionMins;
    private String predictionMinsInString; // BRD for 0.5 and ARR for 0
    private String routeId;
    private String runId;
    private Double seconds;

    public String getRunId() {
        return runId;
    }

    public void setRunId(String runId) {
        this.runId = runId;
    }

    public Double getSeconds() {
        return seconds;
    }

    public void setSeconds(Double seconds) {
        this.seconds = seconds;
    }

    public Boolean getIsDeparting() {
        return isDeparting;
    }

    public void setIsDeparting(Boolean departing) {
        isDeparting = departing;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public Double getPredictionMins() {
        return predictionMins;
    }

    /**
     * Always stores the raw text first, then compares it ignoring case, so "arr" also gives 0.0;
     * any other text is parsed, e.g. "7" gives 7.0. On text that is not a number, the numeric
     * field keeps its previous value (null if never set) while the text field has already changed.
     * A null argument throws at the first comparison.
     */
    public void setPredictionMins(String predictionMins) {
        this.predictionMinsInString = predictionMins;
        if (predictionMins.equalsIgnoreCase("ARR"))
            this.predictionMins = 0.0;
        else if (predictionMins.equalsIgnoreCase("BRD"))
            this.predictionMins = 0.5;
        else {
            try {
                this.predictionMins = Double.valueOf(predictionMins);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public String getHeadSign() {
        return headSign;
    }

    public void setHeadSign(String headSign) {
        this.headSign = headSign;
    }

    public String getPredictionMinsInString() {
        return predictionMinsInString;
    }

    /**
     * Sets only the text; the numeric minutes are left as they were.
     */
    public void setPredictionMinsInString(String predictionMinsInString) {
        this.predictionMinsInString = predictionMinsInString;
    }

    @Override
    public String toString() {
        return "RailPrediction{" +
                "runId='" + runId + '\'' +
                ", seconds=" + seconds +
                ", isDeparting=" + isDeparting +
                ", routeId='" + routeId + '\'' +
                ", predictionMins=" + predictionMins +
                ", headSign='" + headSign + '\'' +
                ", predictionMinsInString='" + predictionMinsInString + '\'' +
                '}';
    }
}
