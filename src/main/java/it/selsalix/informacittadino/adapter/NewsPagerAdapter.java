/*
 * Builds one detail fragment per News item for a ViewPager. getItem copies the item's fields into
 * an argument Bundle under NewsDetailsFragment keys, with the date formatted through the stored
 * context. Items of type "event" get an EventDetailsFragment with the raw completeJson added; all
 * others get a NewsDetailsFragment. Unlike the tab adapters, no cache is kept, so each getItem
 * call creates a new fragment.
 */
package it.selsalix.informacittadino.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import it.selsalix.informacittadino.activity.news.EventDetailsFragment;
import it.selsalix.informacittadino.activity.news.NewsDetailsFragment;
import it.selsalix.informacittadino.entity.News;

import java.util.List;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {

    private List<News> newsList;
    private Context context;

    public NewsPagerAdapter(FragmentManager fm, List<News> newsList, Context context) {
        super(fm);
        this.newsList = newsList;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle arguments = new Bundle();
        News content = newsList.get(position);

        // Event pages receive the same base keys as news pages, and COMPLETE_JSON is added below
        // for them.
        arguments.putString(NewsDetailsFragment.TYPE, content.type);
        arguments.putString(NewsDetailsFragment.TITLE, content.title);
        arguments.putString(NewsDetailsFragment.PUBLISHED_AT, content.getDate(context));
        arguments.putString(NewsDetailsFragment.TEXT, content.text);
        arguments.putString(NewsDetailsFragment.URL, content.url);
        arguments.putString(NewsDetailsFragment.ATTACHMENTS, content.attachments);
        arguments.putString(NewsDetailsFragment.EXTRA_ATTACHMENTS, content.extraAttachments);
        arguments.putString(NewsDetailsFragment.IMAGE_URL, content.getImageUrl());

        Fragment fragment;
        // content.type must be non-null here, since equals is called on it.
        if (content.type.equals("event")) {
            arguments.putString(EventDetailsFragment.COMPLETE_JSON, content.completeJson);
            fragment = new EventDetailsFragment();
        } else {
            fragment = new NewsDetailsFragment();
        }

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so its size at call time sets the page count.
        return newsList.size();
    }
}
