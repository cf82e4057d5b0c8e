/*
 * Runs the final step of the report wizard. It reads the subject, message, coordinates, venue,
 * category and parent JSON, and the attachment lists from the launching intent, then shows a
 * summary. It also collects a name and email unless the user is logged in. Sending requires
 * privacy consent. Attachments are base64-encoded and a SendReportAsyncTask is started with the
 * reportGateway. Because this activity registers itself as the gateway's listener in onCreate and
 * removes itself in onDestroy, results come back through onReportSent or onReportError. The
 * isSendingReport flag connects the click handler, sendReport and both callbacks so that only one
 * send runs at a time.
 */
package it.selsalix.informacittadino.activity.wizard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.OnLinkClicked;
import it.selsalix.informacittadino.activity.ToolbarActivity;
import it.selsalix.informacittadino.gateway.OnSendReportListener;
import it.selsalix.informacittadino.gateway.ReportGateway;
import it.selsalix.informacittadino.model.Attachment;
import it.selsalix.informacittadino.task.SendReportAsyncTask;
import it.selsalix.informacittadino.util.BitmapUtil;
import it.selsalix.informacittadino.util.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class WizardReportPrivacyActivity extends ToolbarActivity implements OnLinkClicked, OnSendReportListener {

    /**
     * Intent extra keys; earlier wizard steps must use these constants when launching this screen.
     */
    public static final String PARAMS_SUBJECT = "subject";
    public static final String PARAMS_MESSAGE = "message";
    public static final String PARAMS_LATITUDE = "lat";
    public static final String PARAMS_LONGITUDE = "lon";
    public static final String PARAMS_VENUE = "venue";
    public static final String PARAMS_CATEGORY = "category";
    public static final String PARAMS_PARENT = "parent";
    /**
     * The URI list and the type list are parallel: index i of one pairs with index i of the other.
     * The type list must be at least as long as the URI list.
     */
    public static final String PARAMS_ATTACHMENTS_URIS = "uris";
    public static final String PARAMS_ATTACHMENTS_TYPES = "types";
    private static final String TAG = WizardReportPrivacyActivity.class.toString();
    public static final String TYPE_DOCUMENT = "document";
    /**
     * Only TYPE_PICTURE is encoded through BitmapUtil; any other type, TYPE_DOCUMENT included, is
     * read by FileUtil.
     */
    public static final String TYPE_PICTURE = "picture";
    @Inject
    ReportGateway reportGateway;
    private String subject;
    private String message;
    private double latitude;
    private double longitude;
    /**
     * Parsed from the category extra; categoryCode is the value sent with the report.
     */
    private JSONObject category;
    private String categoryCode;
    private EditText txtName;
    private EditText txtEmail;
    private CheckBox privacyCheckbox;
    /**
     * Background for an empty or invalid field; defaultBackground restores the normal look.
     */
    private int requiredBackground = R.drawable.edit_text_empty;
    private int defaultBackground = R.drawable.edit_text;
    /**
     * Kept so onDestroy can cancel a send that is still running.
     */
    private SendReportAsyncTask sendReportAsyncTask;
    /**
     * Set before encoding starts and cleared in both callbacks; while it is true, further send
     * clicks are ignored.
     */
    private boolean isSendingReport = false;

    @Override
    public void setContentView(int layoutResID) {
        // Ignores layoutResID and always uses the drawer layout from getLayoutId. The
        // orientation-specific form is then inflated into main_content, so setupView can find the
        // form views.
        super.setContentView(getLayoutId());

        ViewGroup viewGroup = findViewById(R.id.main_content);
        int layoutId = isPortrait() ? R.layout.activity_wizard_report_privacy : R.layout.activity_wizard_report_privacy_landscape;
        getLayoutInflater().inflate(layoutId, viewGroup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportGateway.setOnSendReportListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared before cancelling so the gateway no longer keeps this activity as its listener
        // once the activity is destroyed.
        reportGateway.setOnSendReportListener(null);

        if (sendReportAsyncTask != null) {
            sendReportAsyncTask.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        final Intent intent = getIntent();
        subject = intent.getStringExtra(PARAMS_SUBJECT);
        message = intent.getStringExtra(PARAMS_MESSAGE);
        // Missing coordinates fall back to 0, and 0 is what gets sent.
        latitude = intent.getDoubleExtra(PARAMS_LATITUDE, 0);
        longitude = intent.getDoubleExtra(PARAMS_LONGITUDE, 0);

        final String venue = intent.getStringExtra(PARAMS_VENUE);
        TextView venueLayout = findViewById(R.id.venue);

        // Without a venue extra, the view keeps its layout text.
        if (venue != null) {
            venueLayout.setText(venue);
        }

        final String categoryJson = getIntent().getStringExtra(PARAMS_CATEGORY);
        final String parentJson = getIntent().getStringExtra(PARAMS_PARENT);

        TextView txtCategories = findViewById(R.id.categories);
        ImageView categoryPic = findViewById(R.id.categoryPic);

        // Expects the category to have "code" and a "name" object with an "it" label, and the
        // parent to have "iconUrl" and the same name shape. For example, parent "Strade" and
        // category "Buche" display as "Strade > Buche".
        try {
            if (categoryJson != null) {
                category = new JSONObject(categoryJson);
                categoryCode = category.getString("code");
            }

            if (parentJson != null) {
                JSONObject parent = new JSONObject(parentJson);
                String parentIconUrl = parent.getString("iconUrl");

                // Shows the placeholder drawable until the parent's icon finishes loading.
                Picasso.with(this)
                        .load(parentIconUrl)
                        .placeholder(ContextCompat.getDrawable(this, R.drawable.cat_placeholder))
                        .into(categoryPic);

                String parentLabel = parent.getJSONObject("name").getString("it");
                String categoryLabel = category.getJSONObject("name").getString("it");
                txtCategories.setText(String.format("%s > %s", parentLabel, categoryLabel));
            }
            else {
                txtCategories.setText(category.getJSONObject("name").getString("it"));
            }
        }
        catch (JSONException ex) {
            // A malformed JSON only leaves the summary incomplete; categoryCode stays unset if
            // parsing failed before it was read.
            ex.printStackTrace();
        }

        txtName = findViewById(R.id.name);
        txtEmail = findViewById(R.id.email);

        TextView tvMail = findViewById(R.id.loggedEmail);
        TextView tvName = findViewById(R.id.loggedName);
        LinearLayout loggedPanel = findViewById(R.id.loggedUserPanel);
        LinearLayout editPanel = findViewById(R.id.formUser);
        // Logged-in users see their stored name and username instead of the editable form; the
        // same settings values are sent with the report.
        if (isLogged()) {
            editPanel.setVisibility(View.GONE);
            loggedPanel.setVisibility(View.VISIBLE);
            tvName.setText(settings.getString("logged_name"));
            tvMail.setText(settings.getString("username"));
        }
        else {
            editPanel.setVisibility(View.VISIBLE);
            loggedPanel.setVisibility(View.GONE);
        }

        privacyCheckbox = findViewById(R.id.privacy);
        TextView privacyLabel = findViewById(R.id.privacy_text);
        // Tapping the link in the privacy label calls onLinkClicked on this activity.
        setLinkableTextView(privacyLabel, getString(R.string.privacy_title), this);

        Button sendReport = findViewById(R.id.send_report);
        sendReport.setOnClickListener(this);
    }

    /**
     * The "privacy" setting is a JSON object keyed by locale code. If the current code has no
     * entry, the "it" text is used; for example, locale "en" with only "it" present shows the
     * Italian text. A parse failure shows a generic error snackbar and opens no dialog.
     */
    @Override
    public void onLinkClicked() {
        String privacyTxt;

        try {
            JSONObject privacyByLocale = new JSONObject(getSettingsString("privacy"));
            String locale = localeUpdater.getCurrentLocaleCode();
            if (privacyByLocale.has(locale)) {
                privacyTxt = privacyByLocale.getString(locale);
            }
            else {
                privacyTxt = privacyByLocale.getString("it");
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            Log.e(TAG, "Something went wrong when parsing the privacy text");
            showShortSnackBar(R.string.error_generic);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View privacyView = inflater.inflate(R.layout.view_info_privacy, null);

        TextView txtInfoPrivacy = privacyView.findViewById(R.id.privacy_text);
        // The text is HTML, and LinkMovementMethod makes its links tappable.
        txtInfoPrivacy.setText(Html.fromHtml(privacyTxt));
        txtInfoPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(privacyView);

        // The dialog cannot be cancelled, so the user has to pick a button. Accept checks the
        // consent box, and not now clears it.
        builder.setCancelable(false)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        privacyCheckbox.setChecked(true);
                    }
                })
                .setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        privacyCheckbox.setChecked(false);
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_drawer;
    }

    @Override
    protected int getTitleId() {
        return R.string.report_title;
    }

    @Override
    public void onClick(View view) {
        // The send button is handled here; every click, that one included, is still passed to the
        // parent class.
        if (view.getId() == R.id.send_report) {
            handleSendReportClick();
        }

        super.onClick(view);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes, returning to the previous wizard screen with its state
        // kept.
        finish();
        return true;
    }

    @Override
    public void onReportSent() {
        // Clearing the flag allows a new send. The form is then emptied, and the greetings screen
        // is opened on top of this one.
        isSendingReport = false;
        Toast.makeText(this, R.string.report_success, Toast.LENGTH_LONG).show();

        resetFields();

        dismissProgressDialog();

        Intent intent = new Intent(this, WizardReportGreetingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onReportError() {
        isSendingReport = false;
        dismissProgressDialog();

        final Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content), R.string.report_error, Snackbar.LENGTH_LONG);
        // Retry runs the full validation again, because the fields or consent may have changed
        // since the failed attempt.
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSendReportClick();
            }
        });

        snackbar.show();
    }

    /**
     * Checks run in this order: duplicate guard, name and email (only when logged out), privacy
     * consent, and then sending. The first failing check shows its message and stops.
     */
    private void handleSendReportClick() {
        // If someone has clicked twice in a very short amount of time we want to prevent a new async task
        // from starting and causing the double sending.
        if (isSendingReport) {
            return;
        }

        final String name;
        final String email;

        if (!isLogged()) {
            name = txtName.getText().toString();
            email = txtEmail.getText().toString();

            // We enforce the compilation of name and email form fields only if the user is not logged in
            if (name.isEmpty() || email.isEmpty()) {
                highlightEmptyFields(name, email);

                showShortSnackBar(R.string.fill_all_fields);
                return;
            }
            else if (!isEmailValid(email)) {
                showShortSnackBar(R.string.email_not_valid);
                return;
            }
        }
        else {
            // Logged-in users skip validation; their identity comes from the stored settings.
            email = settings.getString("username");
            name = settings.getString("logged_name");
        }

        // Consent is checked only after the fields pass, so field errors are shown first.
        if (!privacyCheckbox.isChecked()) {
            showShortSnackBar(R.string.accept_privacy);
            return;
        }

        // The progress dialog appears before sendReport, which encodes every attachment on the
        // calling thread before it starts the task.
        showProgressDialog(getResources().getString(R.string.sending_report));
        sendReport(name, email);
    }

    private void highlightEmptyFields(String name, String email) {
        // Each field is styled on its own. For example, an empty name and a filled email mark only
        // the name field.
        txtName.setBackgroundResource(name.isEmpty() ? requiredBackground : defaultBackground);
        txtEmail.setBackgroundResource(email.isEmpty() ? requiredBackground : defaultBackground);
    }

    /**
     * Has a side effect: it also restyles the email field to show the result.
     */
    private boolean isEmailValid(String email) {
        boolean isEmailValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        txtEmail.setBackgroundResource(isEmailValid ? defaultBackground : requiredBackground);

        return isEmailValid;
    }

    /**
     * Clears the logged-out form after a successful send so a new report starts empty.
     */
    private void resetFields() {
        txtName.setText("");
        txtEmail.setText("");

        txtName.setBackgroundResource(R.drawable.edit_text);
        txtEmail.setBackgroundResource(R.drawable.edit_text);
    }

    private void sendReport(String name, String email) {
        // Set first, so a second click during encoding or sending returns early.
        isSendingReport = true;
        final Intent intent = getIntent();

        // Files
        List<Uri> files = intent.getParcelableArrayListExtra(PARAMS_ATTACHMENTS_URIS);
        List<String> fileTypes = intent.getStringArrayListExtra(PARAMS_ATTACHMENTS_TYPES);
        ArrayList<Attachment> attachments = new ArrayList<>();

         // We convert each file to a base64 string, pictures through BitmapUtil
        for (int i = 0; i < files.size(); i++) {
            Uri uri = files.get(i);
            String type = fileTypes.get(i);
            // Stays null if reading throws IOException.
            String base64 = null;

            try {
                if (type.equals(TYPE_PICTURE)) {
                    base64 = BitmapUtil.getPictureBase64(uri, getContentResolver(), this);
                }
                else {
                    base64 = FileUtil.getFileBase64(uri, getContentResolver());
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }

            // Files that couldn't be read are skipped
            if (base64 != null) {
                // Only readable files are attached; a failed file is dropped without telling the
                // user.
                attachments.add(new Attachment(getAttachmentFileName(uri), base64));
            }
        }

        // The task talks to the gateway, and the gateway reports back to this activity through the
        // listener set in onCreate.
        sendReportAsyncTask = new SendReportAsyncTask(reportGateway, WizardReportPrivacyActivity.this);
        sendReportAsyncTask.setReportData(name, email, subject, categoryCode, message, latitude, longitude, attachments);
        sendReportAsyncTask.execute();
    }

    /**
     * Appends the correct extension to an attached file name
     *
     * @param fileUri The file's uri
     * @return The new file name
     */
    private String getAttachmentFileName(Uri fileUri) {
        // The extension comes from the MIME type the content resolver reports, not from the URI.
        // With no type, ".jpg" is used; an unlisted type adds no extension. For example,
        // "image/png" on segment "1234" gives "1234.png".
        final String lastPathSegment = fileUri.getLastPathSegment();
        final String mimeType = getContentResolver().getType(fileUri);

        if (mimeType == null) {
            return lastPathSegment + ".jpg";
        }

        String extension = "";

        switch (mimeType) {
            case "application/pdf":
                extension = ".pdf";
                break;
            case "application/msword":
                extension = ".doc";
                break;
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                extension = ".docx";
                break;
            case "image/jpeg":
                extension = ".jpg";
                break;
            case "image/png":
                extension = ".png";
                break;
        }

        return lastPathSegment + extension;
    }

    private void showShortSnackBar(int messageId) {
        // Every short message is anchored to main_content, the container the form was inflated
        // into.
        Snackbar.make(findViewById(R.id.main_content), messageId, Snackbar.LENGTH_SHORT).show();
    }
}
