/*
 * Shows a list of print jobs in a RecyclerView and a floating action menu whose three buttons pass
 * a print-text, print-URL or print-image request to the hosting activity. The host activity has to
 * implement both FabEvents and CursorRecyclerViewAdapter.OnPrintJobClickListener, because
 * onCreateView casts it to each and the cast throws ClassCastException otherwise. While the
 * fragment is resumed, a Handler loop calls notifyDataSetChanged on the adapter once a second.
 * onResume starts that loop and onStop cancels it.
 */
package com.meldavel.anyprint;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class MainActivityFragment extends Fragment {
    private static final String TAG = "MainActivityFragment";

    private CursorRecyclerViewAdapter mAdapter;

    /**
     * Set to the host activity in onCreateView; the click listener checks it for null before
     * forwarding a click.
     */
    private FabEvents mFabHandler = null;

    /**
     * Non-null only while the polling loop is scheduled; stopPollingPrintJobs sets it back to
     * null.
     */
    private Handler mPollingHandler = null;

    /**
     * Codes passed to onFabButtonClick that tell the host which of the three menu buttons was
     * clicked.
     */
    interface FabEvents {
        int FAB_PRINT_TEXT = 0;
        int FAB_PRINT_URL = 1;
        int FAB_PRINT_IMAGE = 2;

        void onFabButtonClick(int id);
    }

    public MainActivityFragment() {
        Log.d(TAG, "MainActivityFragment: starts");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated: starts");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: starts");
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        RecyclerView rv = view.findViewById(R.id.task_list);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        PrintManager printManager = (PrintManager) getActivity()
                .getSystemService(Context.PRINT_SERVICE);

        // The adapter gets the system PrintManager, and the host activity as its job click
        // listener.
        mAdapter = new CursorRecyclerViewAdapter (null, printManager,
                (CursorRecyclerViewAdapter.OnPrintJobClickListener) getActivity());

        rv.setAdapter(mAdapter);

        mFabHandler = (FabEvents) getActivity();
        setupFabMenu(view);

        return view;
    }

    @Override
    public void onStop() {
        // stopPollingPrintJobs dereferences the handler, so it is only called when a loop is
        // running.
        if(mPollingHandler != null) {
            stopPollingPrintJobs();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        startPollingPrintJobs();
    }

    private void stopPollingPrintJobs() {
        // A null token removes every pending callback on this handler, including the
        // self-reposting runnable, which ends the loop.
        mPollingHandler.removeCallbacksAndMessages(null);
        mPollingHandler = null;
    }

    private void startPollingPrintJobs() {
        // Any existing loop is cancelled first, so repeated onResume calls never leave two loops
        // refreshing at once.
        if(mPollingHandler != null) {
            stopPollingPrintJobs();
        }
        // Lifecycle callbacks run on the main thread, so this Handler posts there and the runnable
        // may touch the adapter.
        mPollingHandler = new Handler();
        // The first refresh runs 1000 ms after start, and each run reposts itself for another 1000
        // ms until stopped.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Call the code that loads the table here.
                mAdapter.notifyDataSetChanged();
                // Reschedule ourselves to run again in a second.
                mPollingHandler.postDelayed(this, 1000);
            }
        };
        mPollingHandler.postDelayed(r, 1000);
    }

    private void setupFabMenu(View view) {

        FloatingActionButton printTextBtn = view.findViewById(R.id.action_print_text);
        FloatingActionButton printUrlBtn = view.findViewById(R.id.action_print_url);
        FloatingActionButton printImageBtn = view.findViewById(R.id.action_print_image);
        // Declared final so the anonymous listener below can capture it and collapse the menu
        // after any click.
        final FloatingActionsMenu fabMenu = view.findViewById(R.id.multiple_actions);
        // One listener serves all three buttons and tells them apart by view id; the menu
        // collapses even if no host is set.
        View.OnClickListener fabButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFabHandler != null) {
                    switch (v.getId()) {
                        case R.id.action_print_text:
                            mFabHandler.onFabButtonClick(FabEvents.FAB_PRINT_TEXT);
                            break;
                        case R.id.action_print_url:
                            mFabHandler.onFabButtonClick(FabEvents.FAB_PRINT_URL);
                            break;
                        case R.id.action_print_image:
                            mFabHandler.onFabButtonClick(FabEvents.FAB_PRINT_IMAGE);
                            break;
                        default:
                            Log.e(TAG, "onClick: Invalid fab button view");
                    }
                }
                // Need to close the FAB actions menu panel after running any of its menu items
                fabMenu.collapse();
            }
        };
        printTextBtn.setOnClickListener(fabButtonListener);
        printUrlBtn.setOnClickListener(fabButtonListener);
        printImageBtn.setOnClickListener(fabButtonListener);
    }
}
