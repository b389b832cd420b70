package com.meldavel.anyprint;

import android.print.PrintJobId;
import android.print.PrintJobInfo;

import java.io.Serializable;
import java.util.Date;

/**
 * This is a snapshot taken at construction. The name, time, state and status never change after
 * that.
 */
class PrintJob implements Serializable {

    private transient PrintJobId m_Id;
    // The name of this print job, which shows up on the print spooler.
    private final String mName;
    // The creation time of this print job.
    private final Date mCreationTime;

    private final int mState;
    // The current status of this print job.
    private final String mStatus;

    /**
     * Changing this value makes earlier serialized instances fail to deserialize.
     */
    public static final long serialVersionUID = 20170423;

    PrintJob(android.print.PrintJob androidPrintJob) {
        PrintJobInfo androidPrintJobInfo = androidPrintJob.getInfo();
        m_Id = androidPrintJobInfo.getId();
        mName = androidPrintJobInfo.getLabel();
        mCreationTime = new Date(androidPrintJobInfo.getCreationTime());
        mState = androidPrintJobInfo.getState();
        // These literals follow the PrintJobInfo STATE_ constants. Any other value is shown as
        // "Unknown".
        switch (mState) {
            case 1:
                mStatus = "Created";
                break;
            case 2:
                mStatus = "Queued";
                break;
            case 3:
                mStatus = "Started"; // aka Printing
                break;
            case 4:
                mStatus = "Blocked";
                break;
            case 5:
                mStatus = "Completed";
                break;
            case 6:
                mStatus = "Failed";
                break;
            case 7:
                mStatus = "Canceled";
                break;
            default:
                mStatus = "Unknown";
        }
    }

    PrintJobId getId() {
        return m_Id;
    }

    String getName() {
        return mName;
    }

    String getStatus() {
        return mStatus;
    }

    /**
     * The text comes from Date.toString, which uses the default time zone.
     */
    String getTimestamp() {
        return mCreationTime.toString();
    }

    /**
     * Cancel is offered only for queued, started and blocked jobs. Created, finished and unknown
     * states get none.
     */
    boolean showCancelButton() {
        switch (mState) {
            case 2:
            case 4:
            case 3:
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
            case 6:
                return true;
            default:
                return false;
        }
    }
}
