/*
 * Carries lesson and missing counts together with a missing percentage, each set and read
 * independently.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models;

public class MissingAvgApiModel {
    protected int lessonQuantity;
    protected int missingQuantity;
    /**
     * Stored as given, not derived from the counts: with 20 lessons and 5 missed it stays 0.0
     * until setPercentMissing is called.
     */
    protected double percentMissing;

    public void setLessonQuantity(int lessonQuantity) {
        this.lessonQuantity = lessonQuantity;
    }

    public int getLessonQuantity() {
        return lessonQuantity;
    }

    public void setMissingQuantity(int missingQuantity) {
        this.missingQuantity = missingQuantity;
    }

    public int getMissingQuantity() {
        return missingQuantity;
    }

    public void setPercentMissing(double percentMissing) {
        this.percentMissing = percentMissing;
    }

    public double getPercentMissing() {
        return percentMissing;
    }

}
