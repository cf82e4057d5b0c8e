/*
 * Opens WizardReportCategoriesActivity for the shortcut_report action, passing the literal
 * "report_title" as the title extra; it keeps no state.
 */
package it.selsalix.informacittadino.shortcut;

import android.content.Context;
import android.content.Intent;

import it.selsalix.informacittadino.activity.wizard.WizardReportCategoriesActivity;

public class ReportShortcutAction implements ShortcutAction{

    @Override
    public void execute(Context context) {
        Intent intent = new Intent(context, WizardReportCategoriesActivity.class);
        intent.putExtra("title", "report_title");
        context.startActivity(intent);
    }
}
