/*
 * Builds a display list of contacts from the contacts setting, a JSON array of objects with a
 * localized name map and a code, choosing the name in the current language or Italian otherwise.
 */
package it.selsalix.informacittadino.manager;

import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.settings.Settings;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsManager {

	private final LocaleUpdater localeUpdater;

	private final Settings settings;
	
	public ContactsManager(Settings settings, LocaleUpdater localeUpdater) {
		this.settings = settings;
		this.localeUpdater = localeUpdater;
	}
	
	public LinkedHashMap<String,String> getContacts() {
		// Insertion order keeps the JSON order; two contacts with the same localized name collapse
		// into the last one.
		LinkedHashMap<String,String> contacts = new LinkedHashMap<String, String>();
		
		try {
			String jsonString = settings.getString("contacts");
			JSONArray contactsJson = new JSONArray(jsonString);
			
			for (int i = 0; i != contactsJson.length() ; i++) {
				JSONObject contactJson = contactsJson.getJSONObject(i);
				JSONObject contactNameJson = contactJson.getJSONObject("name");
				
				String currentLang = localeUpdater.getCurrentLocaleCode();
				String contactName = contactNameJson.has(currentLang) 
						? contactNameJson.getString(currentLang) 
						: contactNameJson.getString("it");
				String contactCode = contactJson.getString("code");
				contacts.put(contactName, contactCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return contacts;
	}
}
