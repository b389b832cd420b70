/*
 * Records an Android print job at the moment it is constructed, copying its id, label, creation
 * time and state from its PrintJobInfo and mapping the state to a display string. Later changes to
 * the job are not tracked, so a new instance is needed to see a newer state. The button checks are
 * based on the captured state.
 */
package com.meldavel.anyprint;

import android.print.PrintJobId;
import android.print.PrintJobInfo;

import java.io.Serializable;
import java.util.Date;

import static android.print.PrintJobInfo.*;

class PrintJob implements Serializable {

    /**
     * Transient, so Java serialization skips it and a deserialized instance returns null from
     * getId.
     */
    private transient PrintJobId mId;
    // The name of this print job, which shows up on the print spooler.
    private final String mName;
    // The creation time of this print job.
    private final Date mCreationTime;

    /**
     * Raw PrintJobInfo STATE_* value, kept for the button checks.
     */
    private final int mState;
    // The current status of this print job.
    private final String mStatus;

    public static final long serialVersionUID = 20170423;

    PrintJob(android.print.PrintJob androidPrintJob) {
        PrintJobInfo androidPrintJobInfo = androidPrintJob.getInfo();
        mId = androidPrintJobInfo.getId();
        mName = androidPrintJobInfo.getLabel();
        // getCreationTime gives milliseconds since the epoch, which Date takes directly.
        mCreationTime = new Date(androidPrintJobInfo.getCreationTime());
        mState = androidPrintJobInfo.getState();
        switch (mState) {
            case STATE_CREATED:
                mStatus = "Created";
                break;
            case STATE_QUEUED:
                mStatus = "Queued";
                break;
            case STATE_STARTED:
                mStatus = "Started"; // aka Printing
                break;
            case STATE_BLOCKED:
                mStatus = "Blocked";
                break;
            case STATE_COMPLETED:
                mStatus = "Completed";
                break;
            case STATE_FAILED:
                mStatus = "Failed";
                break;
            case STATE_CANCELED:
                mStatus = "Canceled";
                break;
            // Any state value not listed above shows as "Unknown".
            default:
                mStatus = "Unknown";
        }
    }

    PrintJobId getId() {
        return mId;
    }

    String getName() {
        return mName;
    }

    String getStatus() {
        return mStatus;
    }

    /**
     * Date.toString formats the time in the device's default time zone.
     */
    String getTimestamp() {
        return mCreationTime.toString();
    }

    /**
     * Cancel is offered only while the job is queued, blocked or printing, and not for created,
     * completed, failed or canceled jobs.
     */
    boolean showCancelButton() {
        switch (mState) {
            case STATE_QUEUED:
            case STATE_BLOCKED:
            case STATE_STARTED:
                return true;
            default:
                return false;
        }
    }
    /**
     * Restart is offered only for failed jobs.
     */
    boolean showRestartButton() {
        switch (mState) {
            case STATE_FAILED:
                return true;
            default:
                return false;
        }
    }
}
