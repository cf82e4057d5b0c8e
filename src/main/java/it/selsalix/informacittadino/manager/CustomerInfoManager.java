/*
 * Reads contact details and opening hours stored as JSON strings in Settings and turns them into
 * lists for display, picking the text for the current language with Italian as the fallback.
 * Phone, email and certified-mail lists come from plain string arrays, opening hours from an
 * openingTime object holding a localized message and a days array, and sections from an array of
 * localized title and text pairs. Parse errors are logged and yield whatever was collected, an
 * empty list, or an empty string.
 */
package it.selsalix.informacittadino.manager;

import it.selsalix.informacittadino.locale.LocaleUpdater;
import it.selsalix.informacittadino.settings.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfoManager {

	private Settings settings;
	
	private LocaleUpdater localeUpdater;
	
	public CustomerInfoManager(Settings settings, LocaleUpdater localeUpdater) {
		this.settings = settings;
		this.localeUpdater = localeUpdater;
	}
	
	public List<String> getPhoneNumbers() {
		return parseListFromSettings("phoneNumber");
	}
	
	public List<String> getEmails() {
		return parseListFromSettings("email");
	}
	
	public List<String> getCertifiedEmails() {
		return parseListFromSettings("certifiedMail");		
	}
	
	public String getOpeningDaysMessage() {
		String lang = localeUpdater.getCurrentLocaleCode();
		
		try {
			JSONObject openingTimeJson = getOpeningTimeJson();
			JSONObject messagesJson = openingTimeJson.getJSONObject("message");
			// Example: with lang de and message {"it":"...","en":"..."}, de is missing so the
			// Italian text is returned; if it is missing too, getString throws and the method
			// returns an empty string.
			return messagesJson.has(lang) ? messagesJson.getString(lang) : messagesJson.getString("it");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return "";
	}

	public List<String[]> getOpeningDays() {
		String lang = localeUpdater.getCurrentLocaleCode();
		List<String[]> openingDays = new ArrayList<String[]>();
		
		try {
			JSONObject openingTimeJson = getOpeningTimeJson();
			JSONArray daysJson = openingTimeJson.getJSONArray("days");
			
			for (int i = 0; i < daysJson.length(); i++) {
				JSONObject dayJson = daysJson.getJSONObject(i);
				JSONObject nameJson = dayJson.getJSONObject("name");
				// Each day becomes a two-element array, name first then value, each localized on
				// its own.
				String name = nameJson.has(lang) ? nameJson.getString(lang) : nameJson.getString("it");
				JSONObject valueJson = dayJson.getJSONObject("value");
				String value = valueJson.has(lang) ? valueJson.getString(lang) : valueJson.getString("it");
				
				openingDays.add(new String[]{name,value});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return openingDays;
	}	
	
	public List<String[]> getSections() {
		String lang = localeUpdater.getCurrentLocaleCode();
		List<String[]> sections = new ArrayList<String[]>();
		
		try {
			// Without the sections key the list stays empty; with it, a value that fails to parse
			// stops at the failing entry.
			if (settings.hasKey("sections")) {
				String sectionJsonString = settings.getString("sections", "[]");
				JSONArray sectionsJson = new JSONArray(sectionJsonString);
				for (int i = 0; i < sectionsJson.length(); i++) {
					JSONObject sectionInfoJson = sectionsJson.getJSONObject(i);
					JSONObject titleJson = sectionInfoJson.getJSONObject("title");
					String title = titleJson.has(lang) ? titleJson.getString(lang) : titleJson.getString("it");
					JSONObject textJson = sectionInfoJson.getJSONObject("text");
					String text = textJson.has(lang) ? textJson.getString(lang) : textJson.getString("it");
					
					sections.add(new String[]{title,text});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return sections;		
	}
	
	public String getNewsTypesParams() {
		return settings.getString("newsTypesParams", "");
	}
	
	public void setNewsTypesParams(String params) {
		settings.setString("newsTypesParams", params);
	}
	
	private List<String> parseListFromSettings(String key) {
		List<String> result = new ArrayList<String>();
		
		if (settings.hasKey(key)) {
			try {
				JSONArray values = new JSONArray(settings.getString(key));
				for (int i = 0; i < values.length(); i++) {
					String value = values.getString(i);
					result.add(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	private JSONObject getOpeningTimeJson() throws JSONException {
		// A missing openingTime setting parses as an empty object, so the getJSONObject or
		// getJSONArray call that follows throws and the callers fall back to empty results.
		String openingTimeJsonString = settings.getString("openingTime", "{}");
		return new JSONObject(openingTimeJsonString);
	}

}
