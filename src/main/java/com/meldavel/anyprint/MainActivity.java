/*
 * Entry screen that turns shares from other apps and the floating menu's choices into print jobs,
 * and acts on jobs picked from the list. Shared or typed text and web addresses go to a
 * PrintHandler, which calls back onPrintWebView with a page to print. Images go to the same
 * handler with fixed fit-to-page, portrait settings. Cancel and Restart arrive as app PrintJob
 * wrappers and are matched by id to the system's live job, which does the work.
 */
package com.meldavel.anyprint;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.print.PrintHelper;
import android.webkit.WebView;
import android.widget.EditText;

public class MainActivity extends FragmentActivity implements MainActivityFragment.FabEvents,
        CursorRecyclerViewAdapter.OnPrintJobClickListener, PrintHandler.PrintEvents {

    private PrintHandler mPrintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The activity is passed as both arguments, so it also serves as the handler's PrintEvents
        // listener.
        mPrintHandler = new PrintHandler(this, this);

        Intent intent = getIntent();
        String type = intent.getType();
        // The share's subject becomes the page title; without one the title is empty.
        String title = intent.hasExtra(Intent.EXTRA_SUBJECT) ? intent.getStringExtra(Intent.EXTRA_SUBJECT) : "";
        // Only ACTION_SEND with a type is handled; a normal launch or any other type just shows
        // the screen. The boolean passed below marks HTML, so text/plain goes as plain text.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && type != null) {
            if (type.equals("text/plain")) {
                mPrintHandler.handleSendText(title, intent.getStringExtra(Intent.EXTRA_TEXT), false);
            } else if (type.equals("text/html")) {
                mPrintHandler.handleSendText(title, intent.getStringExtra(Intent.EXTRA_HTML_TEXT), true);
            } else if (type.startsWith("image/")) {
                // getParcelableExtra is generic here, and the type is inferred as Uri from
                // printImage's parameter.
                printImage(intent.getParcelableExtra(Intent.EXTRA_STREAM));
            }
        }
    }

    @Override
    public void onFabButtonClick(final int id) {
        // The menu id doubles as the request code; onActivityResult does not check it, so any OK
        // result is taken as a picked image.
        if (id == FAB_PRINT_IMAGE) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), id);
            return;
        }
        // Final so the OK listener can read what was typed when the button is pressed.
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(id == FAB_PRINT_TEXT ? R.string.print_text : R.string.print_url)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every id other than the text and image ones takes the web address path.
                        if (id == FAB_PRINT_TEXT) {
                            mPrintHandler.handleSendText("", input.getText().toString(), false);
                        } else {
                            mPrintHandler.handleSendUrl(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick may come back with null data, so data is read only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            printImage(data.getData());
        }
    }

    private void printImage(Uri imageUri) {
        mPrintHandler.handleSendImage(getString(R.string.print_image_jobname), imageUri,
                PrintHelper.SCALE_MODE_FIT, PrintHelper.ORIENTATION_PORTRAIT);
    }

    /**
     * The name serves both as the job label and as the document name given to the WebView's
     * adapter; null attributes leave the defaults to the print system.
     */
    @Override
    public void onPrintWebView(String jobname, WebView webView) {
        ((PrintManager) getSystemService(PRINT_SERVICE)).print(jobname, webView.createPrintDocumentAdapter(jobname), null);
    }

    @Override
    public void onCancelClick(PrintJob job) {
        findPrintJob(job).cancel();
    }

    @Override
    public void onRestartClick(PrintJob job) {
        findPrintJob(job).restart();
    }

    /**
     * Looks the job up by id in the system's current list, so a wrapper built at bind time still
     * reaches the live job; returns null when no job has that id.
     */
    private android.print.PrintJob findPrintJob(PrintJob job) {
        for (android.print.PrintJob printJob : ((PrintManager) getSystemService(PRINT_SERVICE)).getPrintJobs()) {
            if (printJob.getId().equals(job.getId())) {
                return printJob;
            }
        }
        return null;
    }
}
