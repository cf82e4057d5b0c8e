/*
 * Callback receiving the new language code after LocaleUpdater stores it.
 */
package it.selsalix.informacittadino.locale;

public interface OnLocaleListener {
	void onLocaleChanged(String newLocale);
}
