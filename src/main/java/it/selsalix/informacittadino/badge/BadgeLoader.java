package it.selsalix.informacittadino.badge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import it.selsalix.informacittadino.entity.Database;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.settings.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts unread items per key and tells the listeners of that key, always on the main thread.
 * Keys: a news type, "alert" (all alerts), "new_alerts" and "old_alerts" (split by the
 * archiveThreshold setting) and "all" (every unread news except alerts). It also keeps the
 * "badgeNumber" setting shown on notifications.
 */
public class BadgeLoader {

    public static final String ALL = "all";

    private final Settings settings;
    private final Database database;
    private final Handler mainHandler;
    private final Map<String, List<BadgeUpdaterListener>> listeners = new HashMap<>();

    public BadgeLoader(Context context, Settings settings, Database database) {
        this.settings = settings;
        this.database = database;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Several listeners may share a key. The new listener is told the current count at once.
     */
    public void addListener(String key, BadgeUpdaterListener listener) {
        synchronized (listeners) {
            List<BadgeUpdaterListener> keyListeners = listeners.get(key);
            if (keyListeners == null) {
                keyListeners = new ArrayList<>();
                listeners.put(key, keyListeners);
            }
            keyListeners.add(listener);
        }
        List<BadgeUpdaterListener> single = new ArrayList<>();
        single.add(listener);
        tell(single, count(key));
    }

    /**
     * Stops telling the listener, under whichever key it was added.
     */
    public void removeListener(BadgeUpdaterListener listener) {
        synchronized (listeners) {
            for (List<BadgeUpdaterListener> keyListeners : listeners.values()) {
                keyListeners.remove(listener);
            }
        }
    }

    /**
     * Recounts every key that has listeners and sets badgeNumber to the unread total.
     */
    public void refresh() {
        List<String> keys;
        synchronized (listeners) {
            keys = new ArrayList<>(listeners.keySet());
        }
        for (String key : keys) {
            refreshKey(key);
        }
        settings.setInt(Settings.BADGE_NUMBER, database.countAllUnreadNews() + database.countUnreadAlerts());
    }

    /**
     * "alert" also refreshes "new_alerts" and "old_alerts".
     */
    public void refresh(String key) {
        refreshKey(key);
        if (News.ALERT_TYPE.equals(key)) {
            refreshKey(News.NEW_ALERTS);
            refreshKey(News.OLD_ALERTS);
        }
    }

    /**
     * Adds one to badgeNumber, e.g. for a push message just received.
     */
    public void increment() {
        settings.setInt(Settings.BADGE_NUMBER, settings.getInt(Settings.BADGE_NUMBER, 0) + 1);
    }

    private void refreshKey(String key) {
        List<BadgeUpdaterListener> keyListeners;
        synchronized (listeners) {
            if (!listeners.containsKey(key)) return;
            keyListeners = new ArrayList<>(listeners.get(key));
        }
        tell(keyListeners, count(key));
    }

    private int count(String key) {
        int threshold = settings.getInt(Settings.ARCHIVE_THRESHOLD, 7);
        switch (key) {
            case ALL: return database.countAllUnreadNews();
            case News.ALERT_TYPE: return database.countUnreadAlerts();
            case News.NEW_ALERTS: return database.countUnreadNewAlerts(threshold);
            case News.OLD_ALERTS: return database.countUnreadOldAlerts(threshold);
            default: return database.countUnreadNewsByType(key);
        }
    }

    private void tell(final List<BadgeUpdaterListener> keyListeners, final int count) {
        Runnable update = new Runnable() {
            @Override
            public void run() {
                for (BadgeUpdaterListener listener : keyListeners) {
                    listener.onBadgeUpdated(count);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update.run();
        } else {
            mainHandler.post(update);
        }
    }
}
