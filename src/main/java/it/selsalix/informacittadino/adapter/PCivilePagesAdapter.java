/*
 * Lists civil-protection pages held as JSONObjects and opens a page in PCivilePageActivity when
 * its row is tapped. The adapter and its caller share one list, which setPages empties and refills
 * in place from a JSONArray.
 */
package it.selsalix.informacittadino.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.pcivile.PCivilePageActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the pages of a civil-protection category by their "it" title. The lists using it have a
 * header and no item listener, so each row opens its page itself.
 */
public class PCivilePagesAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<JSONObject> pages;

    public PCivilePagesAdapter(Context context, JSONObject category, ArrayList<JSONObject> pages) {
        this.context = context;
        this.pages = pages;
    }

    /**
     * Refills the same list object, so the caller's list changes too. Entries that are not JSON
     * objects are skipped: an array of three where the second entry is a string yields two pages.
     * The list view still has to be notified before it redraws.
     */
    public void setPages(JSONArray pages) {
        this.pages.clear();
        for (int i = 0; i < pages.length(); i++) {
            try {
                this.pages.add(pages.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pcivile_page, parent, false);
        }

        // Final so that the click listener below captures this row's page. The listener is set
        // again on every bind, so a recycled row never opens the page it showed before.
        final JSONObject page = pages.get(position);

        TextView titleView = convertView.findViewById(R.id.title);
        try {
            titleView.setText(page.getJSONObject("title").getString("it"));
        } catch (JSONException e) {
            e.printStackTrace();
            titleView.setText("");
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PCivilePageActivity.class);
                // The page is passed as a JSON string because an Intent extra cannot hold a
                // JSONObject directly.
                intent.putExtra("page", page.toString());
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
