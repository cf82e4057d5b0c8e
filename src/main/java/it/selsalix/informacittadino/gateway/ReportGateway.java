/*
 * Sends citizen reports and contact emails to URLs stored in Settings. Both build a JSON object
 * with ReportRequestBuilder, Base64-encode its text and post it as a single "data" form field.
 * sendReport answers the listener it is given, while sendEmail answers the listener set through
 * setOnSendReportListener, which must be set before the response arrives or the result is dropped.
 */
package it.selsalix.informacittadino.gateway;

import android.util.Base64;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import it.selsalix.informacittadino.http.JsonClient;
import it.selsalix.informacittadino.http.OnJsonResponseListener;
import it.selsalix.informacittadino.model.Attachment;
import it.selsalix.informacittadino.settings.Settings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportGateway {

    private static final String TAG = ReportGateway.class.toString();

    private final JsonClient client;
    private final Settings settings;
    private final ReportRequestBuilder requestBuilder;

    /**
     * Used only by sendEmail; sendReport ignores it.
     */
    private OnSendReportListener reportListener;

    public ReportGateway(JsonClient client, Settings settings) {
        this.client = client;
        this.settings = settings;

        this.requestBuilder = new ReportRequestBuilder();
    }

    public void sendReport(String name, String email, String subject, String type, String message, Double latitude,
                           Double longitude, List<Attachment> attachments, final OnSendReportListener listener) {
        String reportUrl = settings.getString("reportUrl");

        RequestParams params = new RequestParams();
        // If building the JSON fails, the exception is printed and the request still goes out with
        // an empty data field.
        String encodedFormData = "";
        try {
            JSONObject dataObject = requestBuilder.buildReportJson(name, email, subject, type, message, latitude, longitude, attachments);
            String formDataStr = dataObject.toString();
            // getBytes uses the platform default charset, and Base64.DEFAULT inserts line breaks
            // in long output.
            encodedFormData = Base64.encodeToString(formDataStr.getBytes(), Base64.DEFAULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", encodedFormData);
        // Posted with synch set to true, whereas sendEmail passes false.
        client.post(reportUrl, params, new OnJsonResponseListener() {
            @Override
            public void onSuccess(int statusCode, JSONObject response, Header[] headers) {
                listener.onReportSent();
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // A failure callback carrying status 200 is still treated as a sent report.
                if (statusCode != 200)
                    listener.onReportError();
                else
                    listener.onReportSent();
            }
        }, true);
    }

    /**
     * Sends email
     */
    public void sendEmail(String name, String email, String subject, String receiver, String message) {
        String contactsUrl = settings.getString("contactsUrl");
        RequestParams params = new RequestParams();
        String encodedFormData = "";
        try {
            JSONObject dataObject = requestBuilder.buildContactEmailJson(name, email, subject, receiver, message);
            String formDataStr = dataObject.toString();
            encodedFormData = Base64.encodeToString(formDataStr.getBytes(), Base64.DEFAULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", encodedFormData);
        client.post(contactsUrl, params, new OnJsonResponseListener() {

            @Override
            public void onSuccess(int statusCode, JSONObject response, Header[] headers) {
                // With no listener set the response is discarded.
                if (reportListener == null)
                    return;
                reportListener.onReportSent();
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                if (reportListener == null)
                    return;
                if (statusCode != 200)
                    reportListener.onReportError();
                else
                    reportListener.onReportSent();
            }
        }, false);
    }


    /**
     * Replaces any earlier listener; passing null turns off sendEmail's callbacks.
     */
    public void setOnSendReportListener(OnSendReportListener sendReportListener) {
        this.reportListener = sendReportListener;
    }
}
