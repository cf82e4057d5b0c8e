/*
 * Runs the sign-up screen: it collects name, email, two password entries and a privacy consent
 * box, checks them locally, and hands valid input to the profile gateway. A send tap calls
 * register, which clears old highlights, runs validateFields, shows a progress dialog and starts
 * the gateway request with this activity as the OnRegistrationListener. The gateway answers
 * through one of three callbacks, each of which first dismisses that dialog. Success finishes with
 * RESULT_OK, errors show a snackbar, and a generic error offers a retry that repeats the whole
 * register path. Tapping the privacy link opens a dialog whose buttons set the consent box.
 */
package it.selsalix.informacittadino.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.gateway.OnRegistrationListener;
import it.selsalix.informacittadino.gateway.ProfileGateway;
import it.selsalix.informacittadino.util.StringUtil;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener, OnRegistrationListener, OnLinkClicked {

    private static final String TAG = RegistrationActivity.class.toString();
    /**
     * Assigned by RegistrationActivity_MembersInjector; register reads it when sending the
     * request.
     */
    @Inject ProfileGateway profileGateway;

    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText passwordField;
    private EditText repeatPasswordField;
    private CheckBox privacyCheckbox;


    @Override
    protected void setupView(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.registrazione));
        setContentView(R.layout.activity_registration);

        Button sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(this);

        firstNameField = findViewById(R.id.firstname);
        lastNameField = findViewById(R.id.lastname);
        emailField = findViewById(R.id.email);
        passwordField = findViewById(R.id.password);
        repeatPasswordField = findViewById(R.id.password_repeat);
        privacyCheckbox = findViewById(R.id.privacy);

        TextView privacyTextView = findViewById(R.id.privacy_text);
        // Binds the privacy text view to this activity's onLinkClicked, so tapping the link opens
        // the consent dialog.
        setLinkableTextView(privacyTextView, getString(R.string.privacy_title), this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen with RESULT_CANCELED so the caller can tell it apart
        // from a completed sign-up; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            register();
        }
    }

    @Override
    public void onRegistrationSuccess() {
        // The progress dialog shown by register has to be dismissed on every outcome, so each
        // gateway callback starts with this call.
        dismissProgressDialog();
        showToast(R.string.registration_successful);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRegistrationSpecificError(String error) {
        dismissProgressDialog();

        int messageId = R.string.error_generic;
        // Only the code "user_exists_yet" has its own message; any other code from the gateway
        // falls back to the generic error text.
        if (error.equals("user_exists_yet")) {
            messageId = R.string.registration_error_user_exists;
        }
        showSnackBar(messageId);
    }

    @Override
    public void onRegistrationGenericError() {
        dismissProgressDialog();

        Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content), R.string.error_generic, Snackbar.LENGTH_LONG);
        // The retry action re-runs register from the start, so the fields are revalidated and a
        // new progress dialog is shown before the request is sent again.
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        snackbar.show();
    }

    @Override
    public void onLinkClicked() {

        String privacyText;
        try {
            // The privacy setting is parsed as a JSON object keyed by locale code, for example
            // {"it": "...", "en": "..."}; with the current locale "en" the English entry is shown.
            JSONObject json = new JSONObject(getSettingsString("privacy"));
            String currentLanguage = localeUpdater.getCurrentLocaleCode();
            if (json.has(currentLanguage)) {
                privacyText = json.getString(currentLanguage);
            } else {
                // If current user locale is not available, select the terms in Italian
                privacyText = json.getString("it");
            }
        } catch (JSONException e) {
            // Unparseable JSON, or a missing key for both the current locale and "it", lands here:
            // an error is logged, a toast is shown and no dialog opens.
            e.printStackTrace();
            Log.e(TAG, "Something went wrong when parsing the privacy text");
            Toast.makeText(this, getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
            return;
        }

        LayoutInflater li = LayoutInflater.from(RegistrationActivity.this);
        View promptsView = li.inflate(R.layout.view_info_privacy, null);

        TextView tv = promptsView.findViewById(R.id.privacy_text);
        // The text is rendered as HTML, and LinkMovementMethod makes any anchors in it tappable.
        tv.setText(Html.fromHtml(privacyText));
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        // Not cancelable, so the dialog closes only through one of its two buttons, and each
        // button sets the consent checkbox explicitly.
        alertDialogBuilder.setCancelable(false)
            .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int id) {
                    privacyCheckbox.setChecked(true);
                }
            })
            .setNegativeButton(R.string.not_now,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int id) {
                    privacyCheckbox.setChecked(false);
                    dialog.cancel();
                }
            });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void register() {
        // Highlights from a previous attempt are cleared first, so after validation only the field
        // that failed this time is marked.
        resetFieldsBackground();

        // validateFields returns true when a check fails, so a true result stops the request here.
        if (validateFields()) {
            return;
        }

        showProgressDialog(getResources().getString(R.string.please_wait));

        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // The repeated password is used only for validation; the gateway receives the other four
        // values and reports back through this activity's listener methods.
        profileGateway.register(this, firstName, lastName, email, password);
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure, showing one snackbar and
     * highlighting the offending field; it returns true on failure and false only when every check
     * passes. Emptiness comes first, then email format, then that both passwords match, then
     * length, then consent.
     */
    private boolean validateFields() {

        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        String repeatedPassword = repeatPasswordField.getText().toString();

        if (firstName.isEmpty() || lastName.isEmpty() || email.isEmpty() || password.isEmpty() || repeatedPassword.isEmpty()) {
            highlightEmptyFields(firstName, lastName, email, password, repeatedPassword);
            showSnackBar(R.string.fill_all_fields);
            return true;
        }

        if (!email.isEmpty() && !StringUtil.isEmailValid(email)) {
            showSnackBar(R.string.email_not_valid);
            setFieldBackground(emailField, true);
            return true;
        }

        if (!password.isEmpty() && !repeatedPassword.isEmpty() && !password.equals(repeatedPassword)) {
            showSnackBar(R.string.password_not_matching);
            setFieldBackground(repeatPasswordField, true);
            return true;
        }

        // Reached only after the match check, so for example matching passwords "ab" and "ab" get
        // here and fail because their length 2 is below 3; a 3-character password passes.
        if (password.length() < 3) {
            showSnackBar(R.string.password_too_short);
            setFieldBackground(passwordField, true);
            setFieldBackground(repeatPasswordField, true);
            return true;
        }

        if (!privacyCheckbox.isChecked()) {
            showSnackBar(R.string.accept_privacy);
            // The checkbox gets a red corner drawable rather than the edit text backgrounds used
            // for the text fields.
            privacyCheckbox.setBackgroundResource(R.drawable.red_corner);
            return true;
        }

        return false;
    }

    private void showToast(int idMessage) {
        Toast.makeText(getBaseContext(), idMessage, Toast.LENGTH_LONG).show();
    }

    private void showSnackBar(int idMessage) {
        Snackbar.make(findViewById(R.id.main_content), idMessage, Snackbar.LENGTH_SHORT).show();
    }

    private void setFieldBackground(View field, boolean isEmpty) {
        int background = isEmpty ? R.drawable.edit_text_empty : R.drawable.edit_text;
        field.setBackgroundResource(background);
    }

    private void resetFieldsBackground() {
        setFieldBackground(firstNameField, false);
        setFieldBackground(lastNameField, false);
        setFieldBackground(emailField, false);
        setFieldBackground(passwordField, false);
        setFieldBackground(repeatPasswordField, false);
        // Resource 0 removes any background, undoing the red corner that a failed consent check
        // puts on the checkbox.
        privacyCheckbox.setBackgroundResource(0);
    }

    /**
     * Marks every empty field at once, unlike the later checks which mark a single field; filled
     * fields get the normal background.
     */
    private void highlightEmptyFields(String firstName, String lastName, String email, String password, String repeatPassword) {
        setFieldBackground(firstNameField, firstName.isEmpty());
        setFieldBackground(lastNameField, lastName.isEmpty());
        setFieldBackground(emailField, email.isEmpty());
        setFieldBackground(passwordField, password.isEmpty());
        setFieldBackground(repeatPasswordField, repeatPassword.isEmpty());
    }

}
