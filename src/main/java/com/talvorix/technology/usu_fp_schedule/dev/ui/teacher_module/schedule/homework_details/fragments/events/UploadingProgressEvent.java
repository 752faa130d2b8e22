/*
 * An immutable event that pairs an upload percentage with the path of the file it belongs to.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.homework_details.fragments.events;

/**
 * Upload progress of one buffered file: the percent sent and the file's absolute path, by which
 * the preview list finds the file.
 */
public class UploadingProgressEvent {
    /**
     * The percent is not clamped, so readers get exactly the value the sender passed.
     */
    protected int percent;
    protected String absolutePath;

    public UploadingProgressEvent(int percent, String absolutePath) {
        this.percent = percent;
        this.absolutePath = absolutePath;
    }

    public int getPercent() {
        return percent;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }
}
