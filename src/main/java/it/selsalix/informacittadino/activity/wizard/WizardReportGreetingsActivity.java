/*
 * Shows the screen that thanks the user once a report is sent, with the entity's name taken from
 * settings. Its single button opens the category step for a new report and finishes this screen.
 * The back button is ignored, so that button is the only way forward shown here.
 */
package it.selsalix.informacittadino.activity.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.ToolbarActivity;

public class WizardReportGreetingsActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // Chooses a separate layout for portrait and landscape; both must contain the nomeEnte and
        // nuova_comunicazione views.
        return isPortrait() ? R.layout.activity_wizard_report_greetings : R.layout.activity_wizard_report_greetings_landscape;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        TextView titleTextView = findViewById(R.id.nomeEnte);
        // The "name" settings value is shown as the title text.
        titleTextView.setText(getSettingsString("name"));

        Button newCommunication = findViewById(R.id.nuova_comunicazione);
        newCommunication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WizardReportGreetingsActivity.this, WizardReportCategoriesActivity.class);
                startActivity(intent);
                // Finishing here keeps the greetings screen out of the back stack, so a new wizard
                // run does not return to it.
                finish();
            }
        });
    }

    @Override
    protected int getTitleId() {
        return R.string.report_title;
    }

    /**
     * Left empty on purpose so the back button does nothing.
     */
    @Override
    public void onBackPressed() {
        // We disallow the back button on this activity
    }
}
