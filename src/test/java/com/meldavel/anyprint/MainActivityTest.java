package com.meldavel.anyprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final Uri IMAGE = Uri.parse("content://images/1");
    private MainActivity activity;

    /**
     * setup() takes the activity through create, start and resume, so onCreate's share handling
     * has run on return.
     */
    private static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Before
    public void start() {
        activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static void idle() {
        // Runs every main-looper task due within the next 1.1 seconds of fake time, so work the
        // app posted to the main thread has run before jobs or views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private List<android.print.PrintJob> jobs() {
        return activity.getSystemService(PrintManager.class).getPrintJobs();
    }

    private String jobNames() {
        idle();
        // Gives the labels in spooler order, formatted as a list, e.g. "[AnyPrint text]".
        return jobs().stream().map(job -> job.getInfo().getLabel()).toList().toString();
    }

    // The one row, time aside, with its buttons.
    private String shown() {
        idle();
        // The timestamp is replaced because it comes from the creation time; a failed job then
        // reads "Letter\nFailed\ntime Restart".
        return ((TextView) activity.findViewById(R.id.job_text)).getText().toString()
                .replace(new PrintJob(jobs().get(0)).getTimestamp(), "time")
                + (activity.findViewById(R.id.job_cancel).isShown() ? " Cancel" : "")
                + (activity.findViewById(R.id.job_restart).isShown() ? " Restart" : "");
    }

    private void answerDialog(int button, String text, int answer) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(answer).performClick();
    }

    @Test
    public void startShowsEmptyJobListAndMenu() {
        // With no jobs there are no rows, so no row text view has been inflated.
        assertEquals(null, activity.findViewById(R.id.job_text));
        String words = "";
        for (int button : new int[] {R.id.action_print_text, R.id.action_print_url, R.id.action_print_image}) {
            words += ((FloatingActionButton) activity.findViewById(button)).getTitle() + ";";
        }
        assertEquals("Print text;Print web page;Print image;", words);
    }

    @Test
    public void jobListRestartsFailedJobsAndCancelsQueuedOnes() {
        activity.onPrintWebView("Letter", new WebView(activity));
        // Writing the wrapper to a parcel throws if any of its fields cannot be serialized, so
        // this checks that the wrapper serializes.
        android.os.Parcel.obtain().writeSerializable(new PrintJob(jobs().get(0)));
        jobs().get(0).getInfo().setState(PrintJobInfo.STATE_FAILED);
        assertEquals("Letter\nFailed\ntime Restart", shown());
        // Restart takes the failed job back to Queued, where only Cancel shows; once canceled,
        // neither button shows.
        activity.findViewById(R.id.job_restart).performClick();
        assertEquals("Letter\nQueued\ntime Cancel", shown());
        activity.findViewById(R.id.job_cancel).performClick();
        assertEquals("Letter\nCanceled\ntime", shown());
    }

    @Test
    public void sharesPrintTextAndImagesButNoEmptyText() {
        // Has no EXTRA_TEXT, so this share adds no job; the two text jobs expected below come from
        // the plain and HTML shares.
        launch(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hello"));
        launch(new Intent(Intent.ACTION_SEND).setType("text/html").putExtra(Intent.EXTRA_HTML_TEXT, "<i>Hi</i>"));
        // Runs the pending page work before the image share, so the names come out in the order
        // expected below.
        idle();
        launch(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, IMAGE));
        assertEquals("[AnyPrint text, AnyPrint text, AnyPrint image]", jobNames());
    }

    @Test
    public void pageKeepsTheLayoutOfPlainText() {
        WebView[] page = new WebView[1];
        // A lambda can capture only effectively final locals, so the PrintEvents lambda stores the
        // WebView in an array element.
        new PrintHandler(activity, (jobname, webView) -> page[0] = webView).handleSendText("Title", "a<b\n c\td", false);
        idle();
        // Traced: "<" becomes "&lt;", the newline "<br/>", the leading space "&nbsp;" and the tab
        // four "&nbsp;", with the title as an h2 above.
        assertEquals("<html><body><h2>Title</h2><p>a&lt;b<br/>&nbsp;c&nbsp;&nbsp;&nbsp;&nbsp;d</p></body></html>",
                shadowOf(page[0]).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void menuPrintsTextPageAndPickedImage() {
        // Cancel closes the dialog without printing, so "Not printed" never becomes a job.
        answerDialog(R.id.action_print_text, "Not printed", AlertDialog.BUTTON_NEGATIVE);
        answerDialog(R.id.action_print_text, "Hello", AlertDialog.BUTTON_POSITIVE);
        answerDialog(R.id.action_print_url, "http://localhost/page", AlertDialog.BUTTON_POSITIVE);
        idle();
        assertEquals("page finished loading http://localhost/page", ShadowLog.getLogsForTag("PrintHandler").get(1).msg);

        activity.findViewById(R.id.action_print_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        // A cancelled result with null data adds nothing; only the OK result with an image URI
        // prints.
        shadowOf(activity).receiveResult(pick, MainActivity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(IMAGE));
        assertEquals("[AnyPrint text, AnyPrint web page, AnyPrint image]", jobNames());
    }
}
