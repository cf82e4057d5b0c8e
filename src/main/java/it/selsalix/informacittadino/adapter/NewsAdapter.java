/*
 * Renders News items as list rows: a title styled by read state, short text, a date, an
 * alert-level colour strip, a from/to range for timed events and, optionally, a picture loaded
 * with Picasso. getView reuses rows through a ViewHolder kept in the view's tag and calls
 * setupAlertColor and setupEventDates. setupEventDates parses the item's completeJson.
 * markItemRead sets an item's read flag and refreshes the list. setShowPictures decides whether
 * rows bound afterwards load pictures.
 */
package it.selsalix.informacittadino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.entity.News;
import it.selsalix.informacittadino.util.DateUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdapter extends ArrayAdapter<News> {

    /**
     * Built from the Class object's toString, so the tag reads "class " followed by the full class
     * name.
     */
    private static final String TAG = NewsAdapter.class.toString();

    /**
     * Off by default, so rows hide their picture container until setShowPictures(true) is called.
     */
    private boolean showPictures = false;

    public NewsAdapter(Context context, int resource, List<News> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        // View lookups run once per inflated row; recycled rows get their views back from the tag
        // set below.
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout params are not resolved
            // against the list.
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_news_row, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.text = convertView.findViewById(R.id.text);
            holder.publishedAt = convertView.findViewById(R.id.published_at);
            holder.alertColor = convertView.findViewById(R.id.alert_color);
            holder.eventDatesContainer = convertView.findViewById(R.id.eventDates);
            holder.fromTextView = convertView.findViewById(R.id.fromDate);
            holder.toTextView = convertView.findViewById(R.id.toDate);
            holder.newsPictureView = convertView.findViewById(R.id.news_picture);
            holder.newsPictureContainerView = convertView.findViewById(R.id.news_picture_container);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        News content = getItem(position);

        // Set news title and font style
        holder.title.setText(content.title);
        // Unread items show bold italic in black; read items show normal style in the heading2
        // colour.
        holder.title.setTypeface(null, content.read ? Typeface.NORMAL : Typeface.BOLD_ITALIC);

        int headingColor = ContextCompat.getColor(getContext(), R.color.heading2);
        holder.title.setTextColor(!content.read ? Color.BLACK : headingColor);

        holder.text.setText(content.shortText);
        holder.publishedAt.setText(content.getDate(getContext()));
        // shortText must be non-null, since isEmpty is called on it; an empty string hides the
        // text view.
        holder.text.setVisibility(content.shortText.isEmpty() ? View.GONE : View.VISIBLE);

        setupAlertColor(holder, content);

        // Non-event rows reset both views, because a recycled row may have been showing an event's
        // date range.
        if (content.type.equals("event")) {
            setupEventDates(holder, content);
        } else {
            holder.eventDatesContainer.setVisibility(View.GONE);
            holder.publishedAt.setVisibility(View.VISIBLE);
        }

        // Show news/event picture
        if (!showPictures) {
            holder.newsPictureContainerView.setVisibility(View.GONE);
        } else {
            // A recycled row may come from a row whose picture was hidden or still loading.
            holder.newsPictureContainerView.setVisibility(View.VISIBLE);
            // Cancelling stops an earlier request from finishing into this reused ImageView.
            // Clearing the drawable leaves the view empty while loading and when the item has no
            // image URL.
            Picasso.with(getContext()).cancelRequest(holder.newsPictureView);
            holder.newsPictureView.setImageDrawable(null);
            String baseUrl = getContext().getResources().getString(R.string.base_url);
            String newsPictureUrl = content.getImageUrl();
            if (newsPictureUrl != null) {
                // If the image URL has no HTTP protocol information then prepend the base URL
                if (!newsPictureUrl.startsWith("http://") && !newsPictureUrl.startsWith("https://")) {
                    newsPictureUrl = baseUrl + newsPictureUrl;
                }

                // Add a padding around the placeholder
                final int margin = getContext().getResources().getDimensionPixelOffset(R.dimen.margin_large);
                // The padding stays if loading fails, so the placeholder keeps its inset; only
                // onSuccess removes it.
                holder.newsPictureView.setPadding(margin, margin, margin, margin);

                // Load the image
                final ViewHolder viewHolder = holder;
                Picasso.with(getContext()).load(newsPictureUrl).placeholder(ContextCompat.getDrawable(getContext(), R.drawable.picture_placeholder)).into(holder.newsPictureView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Reset image padding
                        viewHolder.newsPictureView.setPadding(0, 0, 0, 0);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }

        return convertView;
    }

    private void setupAlertColor(ViewHolder holder, News content) {
        // Levels 1 to 4 select allerta_giallo, allerta_arancione, allerta_rosso and allerta_nero
        // in that order, and any other value selects allerta_no; a null level leaves the strip's
        // current background unchanged.
        if (content.level != null) {
            // Set alert color
            switch (content.level) {
                case 1:
                    holder.alertColor.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.allerta_giallo));
                    break;
                case 2:
                    holder.alertColor.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.allerta_arancione));
                    break;
                case 3:
                    holder.alertColor.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.allerta_rosso));
                    break;
                case 4:
                    holder.alertColor.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.allerta_nero));
                    break;
                default:
                    holder.alertColor.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.allerta_no));
            }
        }
    }

    private void setupEventDates(ViewHolder holder, News content) {
        // Set event dates
        try {
            // completeJson must hold "allday", "from_time" and "to_time". Bad JSON or a missing
            // key throws, is printed, and leaves the row's date views as the earlier steps set
            // them.
            JSONObject rawData = new JSONObject(content.completeJson);
            boolean allDay = rawData.getBoolean("allday");
            String rawFrom = rawData.getString("from_time");
            String rawTo = rawData.getString("to_time");

            if (allDay) {
                holder.eventDatesContainer.setVisibility(View.GONE);
                holder.publishedAt.setVisibility(View.VISIBLE);
                // All-day events show only the start, formatted with date_format, in publishedAt;
                // "to_time" must still be present, because it is read above.
                Date fromDate = DateUtil.parseDate(rawFrom, "yy-MM-dd HH:mm");
                String formattedDate = DateUtil.formatDate(fromDate, getContext().getString(R.string.date_format));
                holder.publishedAt.setText(formattedDate);
            } else {
                // Timed events swap publishedAt for the from/to pair, both formatted with
                // date_time_format.
                Date from = DateUtil.parseDate(rawFrom, "yy-MM-dd HH:mm");
                Date to = DateUtil.parseDate(rawTo, "yy-MM-dd HH:mm");

                String formattedFrom = DateUtil.formatDate(from, getContext().getString(R.string.date_time_format));
                String formattedTo = DateUtil.formatDate(to, getContext().getString(R.string.date_time_format));

                holder.eventDatesContainer.setVisibility(View.VISIBLE);
                holder.publishedAt.setVisibility(View.GONE);
                holder.fromTextView.setText(formattedFrom);
                holder.toTextView.setText(formattedTo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void markItemRead(int position, String type) {
        Log.d(TAG, "position: " + position);
        // Positions at or beyond the count are ignored; for example, with 5 items position 5 does
        // nothing.
        if (this.getCount() > position) {
            News news = getItem(position);
            // The item is marked only when its type matches the caller's type; otherwise the
            // adapter is left untouched.
            if (news.type.equals(type)) {
                news.read = true;
                notifyDataSetChanged();
            }
        }
    }

    public void setShowPictures(boolean showPictures) {
        // Does not refresh the list; rows change only when they are next bound.
        this.showPictures = showPictures;
    }

    /**
     * Caches a row's child views so that getView skips findViewById on reuse.
     */
    private class ViewHolder {
        TextView title;
        TextView text;
        TextView publishedAt;
        TextView fromTextView;
        TextView toTextView;
        View alertColor;
        View eventDatesContainer;
        ImageView newsPictureView;
        View newsPictureContainerView;
    }
}
