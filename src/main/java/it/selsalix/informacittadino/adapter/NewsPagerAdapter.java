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

/**
 * One detail fragment per News item. Unlike the tab adapters, nothing is cached: each getItem call
 * builds a new fragment with fresh arguments.
 */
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

        arguments.putString("type", content.type);
        arguments.putString("title", content.title);
        // The fragment receives the display string formatted with this adapter's context, not a
        // raw date.
        arguments.putString("published_at", content.getDate(context));
        arguments.putString("text", content.text);
        arguments.putString("url", content.url);
        arguments.putString("attachments", content.attachments);
        arguments.putString("extra_attachments", content.extraAttachments);
        arguments.putString("image_url", content.getImageUrl());

        Fragment fragment;
        // Only event items carry complete_json in their arguments.
        if (content.type.equals("event")) {
            arguments.putString("complete_json", content.completeJson);
            fragment = new EventDetailsFragment();
        } else {
            fragment = new NewsDetailsFragment();
        }

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }
}
