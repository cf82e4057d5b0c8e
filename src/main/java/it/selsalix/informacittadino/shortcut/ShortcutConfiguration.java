/*
 * Plain holder for one shortcut's short and long title, action, icon and parameters, set once in
 * the constructor and read through getters.
 */
package it.selsalix.informacittadino.shortcut;

/**
 * One entry of dashboard_shortcuts.json. Titles and icon are resource names.
 */
public class ShortcutConfiguration {

    /**
     * The values are stored as given, without any checks.
     */
    public ShortcutConfiguration(String titleShort, String titleLong, String action, String icon, String parameters) {
        this.titleShort = titleShort;
        this.titleLong = titleLong;
        this.action = action;
        this.icon = icon;
        this.parameters = parameters;
    }

    public String getTitleShort() {
        return titleShort;
    }

    public String getTitleLong() {
        return titleLong;
    }

    public String getAction() {
        return action;
    }

    public String getIcon() {
        return icon;
    }

    public String getParameters() {
        return parameters;
    }

    private String titleShort;
    private String titleLong;
    private String action;
    private String icon;
    private String parameters;
}
