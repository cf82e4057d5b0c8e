/*
 * Shows a contact form, validates what the user typed and hands it to the injected ReportGateway.
 * The department spinner is filled from contactsManager. setupView wires the views and registers
 * this activity as the gateway's listener. onClick then starts a send under a progress dialog, and
 * the outcome comes back through onReportSent or onReportError, which close that dialog. The
 * privacy link opens a dialog whose text comes from the settings JSON, and accepting it ticks the
 * checkbox that the send path requires. The contacts map is shared state: its keys feed the
 * spinner, and its values, in the same order, are the addresses sent.
 */
package it.selsalix.informacittadino.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.gateway.OnSendReportListener;
import it.selsalix.informacittadino.gateway.ReportGateway;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailActivity extends ToolbarActivity implements OnLinkClicked, OnSendReportListener {

    private static final String TAG = EmailActivity.class.toString();

    private EditText nameTextView;
    private EditText emailTextView;
    private EditText subjectTextView;
    private EditText messageTextView;
    private Spinner departmentSpinner;
    private CheckBox privacyCheckbox;

    /**
     * Backgrounds swapped onto a field to flag it as missing or invalid, and to restore it once it
     * passes.
     */
    private int requiredBackground = R.drawable.edit_text_empty;
    private int defaultBackground = R.drawable.edit_text;

    /**
     * Keys are the labels shown in the spinner and values are the addresses sent. Insertion order
     * keeps spinner position N pointing at the N-th value, which both onClick and the retry action
     * rely on.
     */
    private LinkedHashMap<String, String> contacts = new LinkedHashMap<>();

    @Inject
    ReportGateway reportGateway;

    /**
     * The passed id is not used. It inflates the base layout from getLayoutId(), then the portrait
     * or landscape form into its main_content frame, which the snackbars also use as their anchor.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(getLayoutId());
        ViewGroup contentFrameLayout = findViewById(R.id.main_content);
        int layout = isPortrait() ? R.layout.activity_email : R.layout.activity_email_landscape;
        getLayoutInflater().inflate(layout, contentFrameLayout);
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        privacyCheckbox = findViewById(R.id.privacy);
        setLinkableTextView(findViewById(R.id.privacy_text), getString(R.string.privacy_title), this);
        // Replaces the empty map set at declaration; the spinner list is copied from its keys in
        // map order.
        contacts = contactsManager.getContacts();
        List<String> contactsList = new ArrayList<>(contacts.keySet());
        departmentSpinner = findViewById(R.id.department);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(EmailActivity.this, android.R.layout.simple_spinner_item, contactsList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        departmentSpinner.setAdapter(adapter);

        nameTextView = findViewById(R.id.name);
        emailTextView = findViewById(R.id.email);
        subjectTextView = findViewById(R.id.subject);
        messageTextView = findViewById(R.id.body);

        // The gateway reports each send through onReportSent or onReportError, the only places in
        // this class that dismiss the progress dialog opened by sendEmail.
        reportGateway.setOnSendReportListener(this);

        Button btSendEmail = findViewById(R.id.send_email);
        btSendEmail.setOnClickListener(this);

        messageTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the Done key the keyboard is hidden and the event consumed. Any other action,
                // or a missing input service, returns false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return true;
                    }
                }
                return false;

            }

        });
    }

    /**
     * Checks stop at the first failure, each with its own snackbar: empty fields first, then the
     * address format, then privacy consent. Whitespace counts as filled, so a subject of one space
     * passes. Any exception in the block ends in the email_not_sent snackbar. For example, an
     * empty contact list leaves the spinner at position -1, and get(-1) throws. Clicks on other
     * views go to the superclass.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_email) {
            try {
                String name = nameTextView.getText().toString();
                String email = emailTextView.getText().toString();
                String subject = subjectTextView.getText().toString();
                String body = messageTextView.getText().toString();
                List<String> contactValuesList = new ArrayList<>(contacts.values());
                String contactSelected = contactValuesList.get(departmentSpinner.getSelectedItemPosition());

                if (hasEmptyFields(name, email, subject, body, contactSelected)) {
                    // Only the four text fields are marked; an empty contact value fails the check
                    // with no field highlighted.
                    highlightEmptyFields(name, email, subject, body);
                    showShortSnackBar(R.string.fill_all_fields);
                    return;
                }

                // Also repaints the email field, so a bad address is flagged even though the
                // empty-field check passed.
                if (!isEmailValid(email)) {
                    showShortSnackBar(R.string.email_not_valid);
                    return;
                }

                if (!privacyCheckbox.isChecked()) {
                    showShortSnackBar(R.string.accept_privacy);
                    return;
                }

                sendEmail(name, email, subject, contactSelected, body);

            } catch (Exception e) {
                showShortSnackBar(R.string.email_not_sent);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * The privacy setting is a JSON object keyed by locale code. The current locale's entry is
     * used, else the it entry. If neither key exists or the value does not parse, the
     * JSONException ends here with a generic toast and no dialog.
     */
    @Override
    public void onLinkClicked() {

        String privacyText;

        // Using JSON parsing to retrieve the privacy string
        try {
            JSONObject privacyJson = new JSONObject(getSettingsString("privacy"));

            String language = localeUpdater.getCurrentLocaleCode();

            if (privacyJson.has(language)) {
                privacyText = privacyJson.getString(language);
            } else {
                privacyText = privacyJson.getString("it");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            Log.e(TAG, "Something went wrong when parsing the privacy text");
            Toast.makeText(this, getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View promptsView = inflater.inflate(R.layout.view_info_privacy, null);
        TextView alertDialogText = promptsView.findViewById(R.id.privacy_text);
        // The text is HTML, and LinkMovementMethod makes its links tappable inside the dialog.
        alertDialogText.setText(Html.fromHtml(privacyText));
        alertDialogText.setMovementMethod(LinkMovementMethod.getInstance());

        // The dialog is not cancelable, so the user must pick a button. Accept ticks the privacy
        // checkbox; Not now clears it, and onClick then refuses to send.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(promptsView);
        builder.setCancelable(false)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        privacyCheckbox.setChecked(true);
                    }
                })
                .setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        privacyCheckbox.setChecked(false);
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Exact comparison with the empty string, so a value of a single space is not empty.
     */
    private boolean hasEmptyFields(String name, String email, String subject, String body, String selectedValue) {
        return name.equals("") || email.equals("") || subject.equals("") || selectedValue.equals("") || body.equals("");
    }

    private void highlightEmptyFields(String name, String email, String subject, String body) {
        nameTextView.setBackgroundResource(name.isEmpty() ? requiredBackground : defaultBackground);
        emailTextView.setBackgroundResource(email.isEmpty() ? requiredBackground : defaultBackground);
        subjectTextView.setBackgroundResource(subject.isEmpty() ? requiredBackground : defaultBackground);
        messageTextView.setBackgroundResource(body.isEmpty() ? requiredBackground : defaultBackground);
    }

    private boolean isEmailValid(String email) {
        boolean isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        emailTextView.setBackgroundResource(isValid ? defaultBackground : requiredBackground);
        return isValid;
    }

    /**
     * Clears the four text fields and their highlights after a successful send; the spinner choice
     * and privacy checkbox keep their state.
     */
    private void resetFields() {
        nameTextView.setText("");
        emailTextView.setText("");
        subjectTextView.setText("");
        messageTextView.setText("");
        nameTextView.setBackgroundResource(R.drawable.edit_text);
        emailTextView.setBackgroundResource(R.drawable.edit_text);
        subjectTextView.setBackgroundResource(R.drawable.edit_text);
        messageTextView.setBackgroundResource(R.drawable.edit_text);
    }

    /**
     * The progress dialog opens before the request so that either gateway callback can dismiss it.
     */
    private void sendEmail(String name, String email, String subject, String contact, String body) {
        String title = getResources().getString(R.string.please_wait);
        showProgressDialog(title);
        reportGateway.sendEmail(name, email, subject, contact, body);
    }

    private void showShortSnackBar(int messageId) {
        Snackbar.make(findViewById(R.id.main_content), messageId, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onReportSent() {
        Toast.makeText(EmailActivity.this, R.string.report_success, Toast.LENGTH_LONG).show();
        resetFields();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The retry action re-reads the fields as they are now and calls sendEmail directly, not
     * through onClick. It looks up the contact by spinner position as onClick does.
     */
    @Override
    public void onReportError() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content), R.string.report_error, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameTextView.getText().toString();
                String email = emailTextView.getText().toString();
                String subject = subjectTextView.getText().toString();
                String body = messageTextView.getText().toString();
                List<String> contactValuesList = new ArrayList<>(contacts.values());
                String contactSelected = contactValuesList.get(departmentSpinner.getSelectedItemPosition());
                sendEmail(name, email, subject, contactSelected, body);
            }
        });
        snackbar.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_drawer;
    }

    @Override
    protected int getTitleId() {
        return R.string.email_title;
    }
}
