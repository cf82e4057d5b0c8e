/*
 * Builds the JSON bodies that ReportGateway encodes and posts: a report with form fields, optional
 * coordinates and attachments, and a contact email with form fields only. Both nest the user's
 * input under "form_data".
 */
package it.selsalix.informacittadino.gateway;

import it.selsalix.informacittadino.model.Attachment;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportRequestBuilder {

    public ReportRequestBuilder() {
    }

    /**
     * Result shape:
     * {"form_data":{name,email,report_type,subject,message},"coordinates":{lat,lng},"attachments":[{name,data}]};
     * org.json drops a key whose value is null, so a null field is left out of form_data.
     */
    public JSONObject buildReportJson(String name, String email, String subject, String type, String message, Double latitude,
                                      Double longitude, List<Attachment> attachments) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject formDataObj = new JSONObject();
        formDataObj.put("name", name);
        formDataObj.put("email", email);
        formDataObj.put("report_type", type);
        formDataObj.put("subject", subject);
        formDataObj.put("message", message);
        jsonObject.put("form_data", formDataObj);

        // Coordinates are added only when both are present, as strings: 45.5 becomes "45.5".
        if (latitude != null && longitude != null) {
            JSONObject coordinates = new JSONObject();
            coordinates.put("lat", latitude.toString());
            coordinates.put("lng", longitude.toString());
            jsonObject.put("coordinates", coordinates);
        }

        // attachments must not be null; an empty list still sends "attachments": [].
        JSONArray attachmentsArray = new JSONArray();
        for (Attachment a : attachments) {
            JSONObject attachmentObj = new JSONObject();
            attachmentObj.put("name", a.name);
            attachmentObj.put("data", a.base64);
            attachmentsArray.put(attachmentObj);
        }
        jsonObject.put("attachments", attachmentsArray);
        return jsonObject;
    }

    /**
     * Builds the Json form of the email
     *
     * @param name     the sender name
     * @param email    the sender email
     * @param subject  the email subject
     * @param receiver the receiver
     * @param message  the email body
     * @return the json representing the email
     * @throws JSONException
     */
    public JSONObject buildContactEmailJson(String name, String email, String subject, String receiver, String message) throws JSONException {
        // Unlike buildReportJson, there are no coordinates or attachments, and "receiver" takes
        // the place of "report_type".
        JSONObject jsonObject = new JSONObject();
        JSONObject formDataObj = new JSONObject();
        formDataObj.put("name", name);
        formDataObj.put("email", email);
        formDataObj.put("receiver", receiver);
        formDataObj.put("subject", subject);
        formDataObj.put("message", message);
        jsonObject.put("form_data", formDataObj);

        return jsonObject;
    }
}
