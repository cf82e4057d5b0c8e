/*
 * Shows the normal news list only when a non-empty "Session-Token" setting is present, and an
 * anonymous placeholder layout otherwise.
 */
package it.selsalix.informacittadino.activity.news;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.selsalix.informacittadino.R;

public class UserSelectedNewsListFragment extends NewsListFragment {

    public UserSelectedNewsListFragment() {
    }

    @Override
    protected View setupView(LayoutInflater inflater, @Nullable ViewGroup container) {

        if (isLogged()) {
            return super.setupView(inflater, container);
        } else {
            this.rootView = inflater.inflate(R.layout.fragment_anonymous_user_selected_news, container, false);
            return this.rootView;
        }
    }

    @Override
    protected void setupReceiver() {
        // Anonymous users get no receiver, and onDestroyView skips unregistering when it is null.
        if (isLogged()) {
            super.setupReceiver();
        }
    }

    /**
     * Archiving does nothing here, so neither the database nor the badges change.
     */
    @Override
    public void setNewsAsArchived() {}

    private boolean isLogged() {
        // A missing token reads as an empty string and counts as signed out.
        return !settings.getString("Session-Token", "").isEmpty();
    }
}
