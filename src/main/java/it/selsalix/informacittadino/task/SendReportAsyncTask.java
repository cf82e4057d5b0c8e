/*
 * Sends a citizen report on a worker thread. The caller first stores the fields with
 * setReportData, where a (0, 0) position becomes null coordinates. The background step records the
 * gateway's callback as a boolean, and onPostExecute passes it on to the listener on the main
 * thread.
 */
package it.selsalix.informacittadino.task;

import android.os.AsyncTask;

import it.selsalix.informacittadino.gateway.OnSendReportListener;
import it.selsalix.informacittadino.gateway.ReportGateway;
import it.selsalix.informacittadino.model.Attachment;

import java.util.List;

/**
 * Sends a report off the main thread and reports to the listener on the main thread unless
 * cancelled. The data must be set with setReportData before execute.
 */
public class SendReportAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final ReportGateway reportGateway;
    private final OnSendReportListener listener;

    private String name;
    private String email;
    private String subject;
    private String type;
    private String message;
    /**
     * Boxed so that null can stand for "no position" when the coordinates reach the gateway.
     */
    private Double latitude;
    private Double longitude;
    private List<Attachment> attachments;

    public SendReportAsyncTask(ReportGateway reportGateway, OnSendReportListener listener) {
        this.reportGateway = reportGateway;
        this.listener = listener;
    }

    /**
     * A position of (0, 0) means none was chosen, and no coordinates are sent.
     */
    public void setReportData(String name, String email, String subject, String type, String message, double latitude,
                              double longitude, List<Attachment> attachments) {
        this.name = name;
        this.email = email;
        this.subject = subject;
        this.type = type;
        this.message = message;
        // Exact comparison: (0, 12.5) keeps both coordinates, and only the exact pair (0, 0) makes
        // both null.
        boolean noPosition = latitude == 0 && longitude == 0;
        this.latitude = noPosition ? null : latitude;
        this.longitude = noPosition ? null : longitude;
        this.attachments = attachments;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Starts as false, so a gateway that never calls back counts as an error. The callback
        // must come before sendReport returns, because the value is read right after.
        final boolean[] sent = {false};
        reportGateway.sendReport(name, email, subject, type, message, latitude, longitude, attachments,
                new OnSendReportListener() {
                    @Override
                    public void onReportSent() {
                        sent[0] = true;
                    }

                    @Override
                    public void onReportError() {
                        sent[0] = false;
                    }
                });
        return sent[0];
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // The listener is called once, on the main thread, for either success or failure.
        if (sent) {
            listener.onReportSent();
        } else {
            listener.onReportError();
        }
    }
}
