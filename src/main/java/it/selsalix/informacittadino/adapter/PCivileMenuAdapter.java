/*
 * Text-only list adapter over a list of menu voice strings, with one row per string in list order
 * and the position used as the item id.
 */
package it.selsalix.informacittadino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.selsalix.informacittadino.R;

import java.util.ArrayList;

/**
 * One row per menu voice. Clicks are handled by PCivileMenuFragment.
 */
public class PCivileMenuAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so later changes to the caller's list appear once the list
     * view is notified.
     */
    private ArrayList<String> voices;
    private Context context;

    public PCivileMenuAdapter(Context context, ArrayList<String> voices) {
        this.context = context;
        this.voices = voices;
    }

    @Override
    public int getCount() {
        return voices.size();
    }

    @Override
    public Object getItem(int position) {
        return voices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view offers none to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pcivile_menu, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.menuVoice);
        textView.setText(voices.get(position));

        return convertView;
    }
}
