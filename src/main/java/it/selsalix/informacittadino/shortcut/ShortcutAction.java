/*
 * Common contract: each action starts its own screen from the given Context.
 */
package it.selsalix.informacittadino.shortcut;

import android.content.Context;

public interface ShortcutAction {

    public void execute(Context context);

}
