/*
 * Builds the detail view for one news item from string arguments. The view holds a title, a
 * publication date, an HTML body in a WebView, an optional picture, a list of attachment links and
 * a share menu item carrying the item's URL. Subclasses supply their own layout through
 * inflateView and can then adjust shared views such as publishedAtView. Boolean resources decide
 * whether the picture and the attachments are shown at all. Attachment taps and sharing hand the
 * URL to other apps through intents.
 */
package it.selsalix.informacittadino.activity.news;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.view.AttachmentView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsFragment extends Fragment implements AttachmentView.OnAttachmentListener {

    /**
     * Argument keys. Every value is read as a string from getArguments(), so the arguments must be
     * set before the view is created.
     */
    public final static String TYPE = "type";
    public final static String TITLE = "title";
    public final static String TEXT = "text";
    public final static String PUBLISHED_AT = "published_at";
    public final static String EXTRA_ATTACHMENTS = "extra_attachments";
    public final static String IMAGE_URL = "image_url";
    public final static String URL = "url";
    public final static String ATTACHMENTS = "attachments";

    /**
     * Protected so a subclass can rewrite or hide the date after this onCreateView returns.
     */
    protected TextView publishedAtView;

    /**
     * Set in onCreateOptionsMenu; null before that, or when the menu item has no action provider.
     */
    private ShareActionProvider shareActionProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView(inflater, container);

        TextView titleView = view.findViewById(R.id.title);
        publishedAtView = view.findViewById(R.id.published_at);
        WebView textWebView = view.findViewById(R.id.text);

        titleView.setText(getArguments().getString(TITLE));
        publishedAtView.setText(getArguments().getString(PUBLISHED_AT));

        String baseUrl = getContext().getResources().getString(R.string.base_url);

        // base_url is the base for relative links and images inside the HTML body, which is loaded
        // as UTF-8 text/html.
        textWebView.loadDataWithBaseURL(baseUrl, getArguments().getString(TEXT),"text/html", "UTF-8",null);

        // Without this call onCreateOptionsMenu never runs, so the share item would not appear.
        setHasOptionsMenu(true);

        displayAttachments(view);

        final ImageView newsPicture = view.findViewById(R.id.news_picture);

        String type = getArguments().getString(TYPE, "");
        // Alerts and other types have separate resource switches. A missing type argument defaults
        // to "" and counts as a non-alert.
        boolean showImage = type.equals("alert") ? getResources().getBoolean(R.bool.show_alert_image_in_detail) : getResources().getBoolean(R.bool.show_news_image_in_detail);

        if (!showImage) {
            newsPicture.setVisibility(View.GONE);
        } else {
            String imageUrl = getArguments().getString(IMAGE_URL);
            // A null, empty or whitespace-only URL hides the picture.
            if (imageUrl != null && imageUrl.trim().length() > 0) {

                // URLs without an http or https scheme are treated as relative and get base_url
                // prepended, e.g. "/img/a.jpg" becomes base_url followed by "/img/a.jpg".
                if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                    imageUrl = baseUrl + imageUrl;
                }

                // The padding frames the placeholder while loading and is removed in onSuccess. On
                // an error the padded placeholder stays visible.
                int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.margin_large);
                newsPicture.setPadding(padding, padding, padding, padding);

                Picasso.with(getContext())
                        .load(imageUrl)
                        .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.picture_placeholder))
                        .into(newsPicture, new Callback() {
                            @Override
                            public void onSuccess() {
                                newsPicture.setPadding(0, 0, 0, 0);
                            }

                            @Override
                            public void onError() {
                            }
                        });
            } else {
                newsPicture.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Subclasses override this to use another layout, which must keep the ids that onCreateView
     * looks up.
     */
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_news_details, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_sharing, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);

        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The item's URL argument is shared as plain text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getArguments().getString(URL));
        Log.d("fragment",  "ATTENTION" +   getArguments().getString(URL));

        setShareIntent(sendIntent);
    }

    @Override
    public void onAttachmentClicked(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try {
            // Opens the attachment URL with any app that handles ACTION_VIEW; if none is
            // installed, a generic error toast is shown instead of crashing.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_generic, Toast.LENGTH_SHORT).show();
        }
    }

    // Call to update the share intent
    private void setShareIntent(Intent shareIntent) {
        // The provider is null when the menu item declares no action provider, and then sharing is
        // skipped.
        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(shareIntent);
        }
    }

    private void displayAttachments(View view) {
        final LinearLayout attachmentsLayout = view.findViewById(R.id.attachments_list);

        // When this resource switch is off, both the list and its heading are hidden and no JSON
        // is parsed.
        boolean showAttachments = getResources().getBoolean(R.bool.show_news_attachments);

        if (!showAttachments) {
            attachmentsLayout.setVisibility(View.GONE);
            view.findViewById(R.id.attachments_title).setVisibility(View.GONE);
        } else {
            // Each entry is {name, url}, collected from ATTACHMENTS first and then
            // EXTRA_ATTACHMENTS, keeping their order.
            ArrayList<String[]> attachments = new ArrayList<>();

            try {
                String attachmentsStr = getArguments().getString(ATTACHMENTS);
                if (attachmentsStr != null) {
                    JSONArray attachmentsArray = new JSONArray(attachmentsStr);
                    parseAttachments(attachmentsArray, attachments);
                }
                attachmentsStr = getArguments().getString(EXTRA_ATTACHMENTS);
                if (attachmentsStr != null) {
                    JSONArray attachmentsArray = new JSONArray(attachmentsStr);
                    parseAttachments(attachmentsArray, attachments);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With no entries, the heading is hidden together with the empty list.
            if (attachments.size() == 0) {
                view.findViewById(R.id.attachments_title).setVisibility(View.GONE);
                attachmentsLayout.setVisibility(View.GONE);
            } else {
                for (String[] attachment : attachments) {
                    AttachmentView attachmentView = new AttachmentView(getActivity());
                    // This fragment is passed as the listener, and its onAttachmentClicked opens
                    // the URL.
                    attachmentView.setAttachment(attachment[0], attachment[1], this);
                    attachmentsLayout.addView(attachmentView);
                }
            }
        }
    }

    /**
     * Appends to the shared list, so unnamed entries are numbered from the combined count. For
     * example, an empty name after two earlier attachments becomes the attachment string followed
     * by 3.
     */
    private void parseAttachments(JSONArray attachmentsArray, ArrayList<String[]> attachments) throws JSONException {
        for (int i = 0; i < attachmentsArray.length(); i++) {
            JSONObject attachment = attachmentsArray.getJSONObject(i);
            String attachmentName = attachment.getString("name");

            if (attachmentName.isEmpty()) {
                attachmentName = getString(R.string.attachment) + (attachments.size() + 1);
            }

            attachments.add(new String[]{attachmentName, attachment.getString("url")});
        }
    }
}
