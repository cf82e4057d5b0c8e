package it.selsalix.informacittadino.config;

import android.content.Context;
import android.content.Intent;

/**
 * One entry of the dashboard or the side menu, built by ActionFactory. Executing it starts its
 * screen with the "params", "url" and "title" extras that the entry sets.
 */
public class Action {

    public Action(Class<?> activityClass, String title, String params, String url, String badge, boolean onlyLogged) {
        this.activityClass = activityClass;
        this.title = title;
        this.params = params;
        this.url = url;
        this.badge = badge;
        this.onlyLogged = onlyLogged;
    }

    public void execute(Context context) {
        Intent intent = new Intent(context, activityClass);
        if (params != null) {
            intent.putExtra(PARAMS_EXTRA, params);
        }
        if (url != null) {
            intent.putExtra(URL_EXTRA, url);
            intent.putExtra(TITLE_EXTRA, title);
        }
        context.startActivity(intent);
    }

    public boolean hasBadge() {
        return badge != null;
    }

    /**
     * A BadgeLoader key, or null when the entry has no badge.
     */
    public String getBadge() {
        return badge;
    }

    public boolean isForOnlyLogged() {
        return onlyLogged;
    }

    private Class<?> activityClass;
    private String title;
    private String params;
    private String url;
    private String badge;
    private boolean onlyLogged;

    private static final String PARAMS_EXTRA = "params";
    private static final String URL_EXTRA = "url";
    private static final String TITLE_EXTRA = "title";
}
