/*
 * Credits screen that builds its view in the setupView override, fills the version label from the
 * build's version name, and closes itself when the action-bar up arrow is pressed.
 */
package it.selsalix.informacittadino.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import it.selsalix.informacittadino.BuildConfig;
import it.selsalix.informacittadino.R;

/**
 * Shows the app name, its version and the credits.
 */
public class CreditsActivity extends BaseActivity {

    @Override
    protected void setupView(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.label_credits_title);
        setContentView(R.layout.activity_credits);

        TextView versionLabel = findViewById(R.id.version);
        versionLabel.setText(getString(R.string.label_credits_version, BuildConfig.VERSION_NAME));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes this activity, so the user returns to whichever screen opened
        // it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
