/*
 * Backs a list of an info page's children, given as a JSONArray of objects. Each row shows the
 * child's Italian title, read from "it" inside "title", and getItem returns the raw JSONObject to
 * the code that handles clicks.
 */
package it.selsalix.informacittadino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.selsalix.informacittadino.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the children of an info page by their "it" title. Clicks are handled by the activity.
 */
public class InfoAdapter extends BaseAdapter {

    private JSONArray children;
    private Context context;

    public InfoAdapter(Context context, JSONArray children) {
        this.context = context;
        this.children = children;
    }

    @Override
    public int getCount() {
        return children.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the entry at this position is not a JSON object.
        try {
            return children.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a new row is inflated only when the list has none to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_info_row, parent, false);
        }

        TextView titleView = convertView.findViewById(R.id.title);
        try {
            titleView.setText(children.getJSONObject(position).getJSONObject("title").getString("it"));
        } catch (JSONException e) {
            e.printStackTrace();
            titleView.setText("");
        }

        return convertView;
    }
}
