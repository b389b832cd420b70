/*
 * Shows the app's print jobs as list rows, reading the system PrintManager's job list afresh for
 * the row count and for each bound row. Each row wraps the framework job at its position in the
 * app's PrintJob type and shows its name, status and time on three lines. Cancel and Restart taps
 * go to the listener, which does the work.
 */
package com.meldavel.anyprint;

import android.database.Cursor;
import android.print.PrintManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class CursorRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final PrintManager mPrintManager;
    private final OnPrintJobClickListener mListener;

    /**
     * Implemented by the screen that hosts the list; it receives the app's wrapper, not the
     * framework job.
     */
    interface OnPrintJobClickListener {
        void onCancelClick(PrintJob job);

        void onRestartClick(PrintJob job);
    }

    CursorRecyclerViewAdapter(Cursor cursor, PrintManager printManager, OnPrintJobClickListener listener) {
        mPrintManager = printManager;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made; it needs no
        // fields because views are looked up again on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.print_job_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PrintJob job = new PrintJob(mPrintManager.getPrintJobs().get(position));
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.job_text)).setText(job.getName() + "\n" + job.getStatus() + "\n" + job.getTimestamp());
        // One listener serves both buttons and tells them apart by view id: any view other than
        // the cancel button counts as restart.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.job_cancel) {
                    mListener.onCancelClick(job);
                } else {
                    mListener.onRestartClick(job);
                }
            }
        };
        showButton(row.findViewById(R.id.job_cancel), job.showCancelButton(), onClick);
        showButton(row.findViewById(R.id.job_restart), job.showRestartButton(), onClick);
    }

    private static void showButton(View button, boolean shown, View.OnClickListener onClick) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the row; the listener
        // is set either way.
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(onClick);
    }

    @Override
    public int getItemCount() {
        return mPrintManager.getPrintJobs().size();
    }
}
