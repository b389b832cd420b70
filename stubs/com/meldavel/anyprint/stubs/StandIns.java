// Stand-ins for what Robolectric lacks: a print spooler with no printer, and a browser engine.
package com.meldavel.anyprint.stubs;

import android.app.Application;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class StandIns {
    @Implements(PrintManager.class)
    public static class PrintSpooler {
        private static final Map<Application, Map<PrintJobId, PrintJobInfo>> sSpoolers = new WeakHashMap<>();

        @RealObject
        private PrintManager mPrintManager;

        private static Map<PrintJobId, PrintJobInfo> jobs() {
            return sSpoolers.computeIfAbsent(RuntimeEnvironment.getApplication(), application -> new LinkedHashMap<>());
        }

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            PrintJobInfo info = new PrintJobInfo();
            info.setId(new PrintJobId());
            info.setLabel(printJobName);
            info.setCreationTime(System.currentTimeMillis());
            info.setState(PrintJobInfo.STATE_QUEUED);
            jobs().put(info.getId(), info);
            return newPrintJob(info);
        }

        @Implementation
        protected List<PrintJob> getPrintJobs() {
            return jobs().values().stream().map(this::newPrintJob).toList();
        }

        @Implementation
        protected PrintJobInfo getPrintJobInfo(PrintJobId printJobId) {
            return jobs().get(printJobId);
        }

        @Implementation
        protected void cancelPrintJob(PrintJobId printJobId) {
            jobs().get(printJobId).setState(PrintJobInfo.STATE_CANCELED);
        }

        @Implementation
        protected void restartPrintJob(PrintJobId printJobId) {
            jobs().get(printJobId).setState(PrintJobInfo.STATE_QUEUED);
        }

        private PrintJob newPrintJob(PrintJobInfo info) {
            return ReflectionHelpers.callConstructor(PrintJob.class, ClassParameter.from(PrintJobInfo.class, info),
                    ClassParameter.from(PrintManager.class, mPrintManager));
        }
    }

    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void setWebViewClient(WebViewClient client) {
            super.setWebViewClient(client);
            // Fires the page-load callbacks as soon as a client is set, unlike a real WebView,
            // which calls them only when a page loads.
            performSuccessfulPageLoadClientCallbacks();
        }
    }
}
