/*
 * Opens AlertsActivity for the shortcut_alerts action, passing the literal "alert_title" as the
 * title extra; it holds no state between calls.
 */
package it.selsalix.informacittadino.shortcut;

import android.content.Context;
import android.content.Intent;

import it.selsalix.informacittadino.activity.alerts.AlertsActivity;

public class AlertsShortcutAction implements ShortcutAction{

    @Override
    public void execute(Context context) {
        Intent intent = new Intent(context, AlertsActivity.class);
        intent.putExtra("title", "alert_title");
        context.startActivity(intent);
    }
}
