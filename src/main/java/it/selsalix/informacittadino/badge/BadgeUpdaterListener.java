package it.selsalix.informacittadino.badge;

import com.readystatesoftware.viewbadger.BadgeView;

/**
 * Shows a BadgeLoader count on a badge view, which is hidden when the count is 0.
 */
public class BadgeUpdaterListener {

    private final BadgeView badgeView;

    public BadgeUpdaterListener(BadgeView badgeView) {
        this.badgeView = badgeView;
    }

    public void onBadgeUpdated(int count) {
        if (count > 0) {
            badgeView.setText(String.valueOf(count));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }
}
