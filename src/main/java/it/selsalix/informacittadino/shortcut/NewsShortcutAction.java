/*
 * Opens NewsTabActivity with the news configuration text given to the constructor, carried as the
 * "params" extra; ShortcutActionFactory creates it for the shortcut_news action.
 */
package it.selsalix.informacittadino.shortcut;

import android.content.Context;
import android.content.Intent;

import it.selsalix.informacittadino.activity.news.NewsTabActivity;

public class NewsShortcutAction implements ShortcutAction{

    public NewsShortcutAction(String newsConfig) {
        this.newsConfig = newsConfig;
    }

    @Override
    public void execute(Context context) {
        Intent intent = new Intent(context, NewsTabActivity.class);
        intent.putExtra(NEWS_PARAMS, newsConfig);
        context.startActivity(intent);
    }

    private String newsConfig;
    private static final String NEWS_PARAMS = "params";
}
