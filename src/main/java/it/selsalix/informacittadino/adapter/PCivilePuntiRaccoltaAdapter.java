/*
 * Lists points from a JSONArray as numbered rows with a name, an address and a marker image
 * downloaded by Picasso. getView numbers the name from 1, appends the "marker" path to base_url,
 * and loads that image center-cropped to 120 by 120 pixels. getItem returns null when lookup
 * fails. getContext exposes the stored context used for inflation, the base URL and Picasso.
 */
package it.selsalix.informacittadino.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.selsalix.informacittadino.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCivilePuntiRaccoltaAdapter extends BaseAdapter {

    private JSONArray objects;
    private Context context;

    public PCivilePuntiRaccoltaAdapter(Context context, JSONArray objects) {
        this.objects = objects;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_pcivile_punto_raccolta, parent, false);
        }

        TextView nomeTextView = convertView.findViewById(R.id.nome);
        TextView indirizzoTextView = convertView.findViewById(R.id.indirizzo);
        ImageView imageView = convertView.findViewById(R.id.imgIcon);

        JSONObject item = (JSONObject) getItem(position);
        // base_url comes from string resources and is joined to the marker path as is, with no
        // separator or scheme check.
        String baseUrl = context.getString(R.string.base_url);

        try {
            // Numbering is 1-based, so position 0 shows "1) " followed by "nome".
            nomeTextView.setText((position + 1) + ") " + item.getString("nome"));
            indirizzoTextView.setText(item.getString("indirizzo"));
            String markerUrl = baseUrl + item.getString("marker");

            // centerCrop needs the target size set by resize; the image is scaled to fill 120 by
            // 120 pixels and the overflow is cropped.
            Picasso.with(getContext()).load(markerUrl).centerCrop().resize(120, 120).into(imageView);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return objects.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            // Index errors are swallowed without logging and turn into null.
            return objects.get(position);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The same context backs inflation and Picasso in getView.
     */
    public Context getContext() {
        return context;
    }
}
