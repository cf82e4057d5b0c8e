/*
 * Signs a user in by email and password, Facebook, Google, or an access token kept in settings,
 * which onResume uses to log in automatically. The Google and Facebook routes, like password
 * login, end in a profileGateway call with this activity as OnLoginListener. A success posts a
 * LoginResponse notification, fetches all news and finishes the activity once the fetch ends
 * either way. An error closes the progress dialog and shows a snackbar chosen by the error code.
 * onActivityResult routes activity results by request code to registration, the Facebook callback
 * manager and Google sign-in.
 */
package it.selsalix.informacittadino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import it.selsalix.informacittadino.NotificationCenter;
import it.selsalix.informacittadino.NotificationType;
import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.gateway.NewsGateway;
import it.selsalix.informacittadino.gateway.OnFetchedNewsListener;
import it.selsalix.informacittadino.gateway.OnLoginListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class LoginActivity extends ToolbarActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        OnLoginListener {

    private static final String TAG = SettingsActivity.class.toString();
    /**
     * Request codes that tell onActivityResult which flow a result belongs to.
     */
    private static final int REQUEST_CODE_REGISTRATION = 1;
    private static final int RC_SIGN_IN = 9001;
    private static final int CLOSE_LOGIN = 778;

    private CallbackManager callbackManager;
    /**
     * Built in onCreate with auto-management, so its connection follows this activity's lifecycle
     * and failures reach onConnectionFailed.
     */
    private GoogleApiClient mGoogleApiClient;

    private EditText emailEditText;
    private EditText passwordEditText;

    @Inject
    NewsGateway newsGateway;

    /**
     * Lets the anonymous callbacks below refer to the activity, where this would mean the inner
     * object.
     */
    private final LoginActivity self = this;
    /**
     * Set when registration returns RESULT_OK. onActivityResult runs before onResume, so the next
     * onResume skips the token login once and then clears the flag.
     */
    private boolean skipAutoLogin = false;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(getLayoutId());
        ViewGroup contentFrameLayout = findViewById(R.id.main_content);
        int layout = isPortrait() ? R.layout.activity_login : R.layout.activity_login_landscape;
        getLayoutInflater().inflate(layout, contentFrameLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configuring the Google SignIn
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.server_client_id))
                .build();
        // The options above request an ID token for server_client_id, which handleSignInResult
        // later passes to profileGateway.googleLogin.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        //NASCONDO I TASTI SOCIAL SE I SETTINGS NON ESISTONO
        if (!(settings.hasKey("googleSignin") || settings.hasKey("facebookSignin"))) {
            // The social block is hidden only when neither googleSignin nor facebookSignin exists;
            // having either key shows both buttons.
            findViewById(R.id.loginWith).setVisibility(View.GONE);
            findViewById(R.id.socialButtons).setVisibility(View.GONE);
            findViewById(R.id.orInsert).setVisibility(View.GONE);
        }

        emailEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);

        Button btRegister = findViewById(R.id.btnRegistration);
        btRegister.setOnClickListener(this);

        //NASCONDO IL TASTO REGISTRATI SE L'URL DI REGISTRAZIONE NON ESISTE
        if (settings.getString("registerUrl", null) != null) {
            // Registration is offered only when a registerUrl setting is present.
            btRegister.setVisibility(View.VISIBLE);
        } else {
            btRegister.setVisibility(View.GONE);
        }

        Button btLogin = findViewById(R.id.login);
        btLogin.setOnClickListener(this);

        ImageView btnFb = findViewById(R.id.btnFb);
        ImageView btnGoogle = findViewById(R.id.btnGoogle);

        //Feeding the facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Facebook Callbacks
        callbackManager = CallbackManager.Factory.create();
        // Facebook results arrive only because onActivityResult forwards every result to
        // callbackManager. A successful login passes the access token to profileGateway.fbLogin,
        // with this activity as the listener.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        String accessToken = loginResult.getAccessToken().getToken();
                        profileGateway.fbLogin(self, accessToken);
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(self, "fb cancel", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(self, "fb error", Toast.LENGTH_SHORT).show();
                    }
                });

        // Facebook click handler
        btnFb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Requests the public_profile and email read permissions; the answer comes back
                // through onActivityResult.
                LoginManager.getInstance()
                        .logInWithReadPermissions(
                        self,
                        Arrays.asList("public_profile", "email"));
            }
        });


        // Google click handler
        btnGoogle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                googleSignIn();
            }
        });
    }

    /**
     * Runs on every return to the screen. If an accessToken setting exists, it shows the progress
     * dialog and logs in with that token. This is skipped once when a successful registration just
     * set skipAutoLogin.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!skipAutoLogin) {
            // If the user is already logged in, autologin.
            if (settings.hasKey("accessToken")) {
                // Do auto login
                String title = getResources().getString(R.string.please_wait);
                showProgressDialog(title);
                profileGateway.loginWithAccessToken(this, false);
            }
        }
        skipAutoLogin = false;
    }

    /**
     * After registration or login is handled, the click is passed to the superclass as well, for
     * every view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegistration:
                Intent intent = new Intent(this, RegistrationActivity.class);
                startActivityForResult(intent, REQUEST_CODE_REGISTRATION);
                break;
            case R.id.login:
                doLogin();
                break;
        }
        super.onClick(v);
    }

    /**
     * The response string is not read. Both outcomes of the news fetch lead to onFetchedNews, so a
     * failed fetch still completes the login and closes the screen.
     */
    @Override
    public void onLoginSuccess(String response) {

        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("isSuccess", String.valueOf(false));
        NotificationCenter.postNotification(self, NotificationType.LoginResponse, userInfo);

        newsGateway.fetchAllNews(new OnFetchedNewsListener() {
            @Override
            public void onFetchedNewsSuccess(List<News> newsList) {
                onFetchedNews();
            }
            @Override
            public void onError(int error) {
                onFetchedNews();
            }
        });

    }

    /**
     * Closes the progress dialog first, then maps known codes to specific messages and anything
     * else to a generic error. Switching on a null code throws a NullPointerException.
     */
    @Override
    public void onLoginError(String errorCode) {
        dismissProgressDialog();

        switch (errorCode) {
            case "invalid_credentials":
                showShortSnackBar(R.string.login_error_invalid_credentials);
                break;
            case "invalid_access_token":
                showShortSnackBar(R.string.login_error_invalid_access_token);
                break;
            case "user_not_active":
                showShortSnackBar(R.string.login_error_user_not_active);
                break;
            default:
                showShortSnackBar(R.string.error_generic);
                break;
        }
    }

    /**
     * The checks are independent, not a chain. A RESULT_OK registration sets skipAutoLogin, and
     * every result goes to the Facebook callback manager. CLOSE_LOGIN with RESULT_OK finishes the
     * activity, and an RC_SIGN_IN result is parsed as a Google sign-in.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REGISTRATION && resultCode == RESULT_OK) {
            skipAutoLogin = true;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CLOSE_LOGIN && resultCode == RESULT_OK) {
            finish();
        }

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }

    }

    /**
     * Only a successful result continues, by showing the progress dialog and sending the account's
     * ID token to profileGateway.googleLogin. A failure is only logged.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            String idToken = acct.getIdToken();
            String title = getResources().getString(R.string.please_wait);
            showProgressDialog(title);
            profileGateway.googleLogin(this, idToken);
        }
    }

    /**
     * Starts the Google sign-in flow; its answer returns to onActivityResult under RC_SIGN_IN.
     */
    private void googleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    /**
     * Both fields must be non-empty, or they are highlighted and a toast is shown. Whitespace
     * counts as content, and the username gets no format check.
     */
    private void doLogin() {
        String username = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        if (username.isEmpty() || password.isEmpty()) {
            highlightEmptyFields();
            Toast.makeText(this, R.string.fill_all_fields, Toast.LENGTH_LONG).show();
        } else {
            profileGateway.loginWithCredentials(this, username, password);
            String title = getResources().getString(R.string.please_wait);
            showProgressDialog(title);
        }
    }

    /**
     * Marks each empty field and restores the default background on filled ones.
     */
    private void highlightEmptyFields() {
        setFieldBackground(emailEditText);
        setFieldBackground(passwordEditText);
    }

    private void setFieldBackground(EditText field){
        field.setBackgroundResource(field.getText().toString().isEmpty() ?
                R.drawable.edit_text_empty : R.drawable.edit_text);
    }

    /**
     * The common end of a successful login, reached whether or not the news fetch succeeded.
     */
    private void onFetchedNews() {
        dismissProgressDialog();
        Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showShortSnackBar(int messageId) {
        Snackbar.make(findViewById(R.id.main_content), messageId, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_drawer;
    }

    @Override
    protected int getTitleId() {
        return R.string.login_title;
    }
}
