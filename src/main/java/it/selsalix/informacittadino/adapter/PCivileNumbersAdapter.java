/*
 * Lists phone entries from a JSONArray, each row with a title and a call button. A click reads the
 * "number" of that row's entry and passes it to the fragment's call method. The title comes from
 * the entry's "title" key. Both views use the BebasNeueBold font loaded from the fragment's
 * activity assets. The fragment supplies the context for inflation, the assets and the call
 * action.
 */
package it.selsalix.informacittadino.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.activity.pcivile.PCivileNumbersFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCivileNumbersAdapter extends BaseAdapter {

    private JSONArray list;
    private PCivileNumbersFragment fragment;

    public PCivileNumbersAdapter(PCivileNumbersFragment fragment, JSONArray list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            // A missing or non-object entry is printed and returns null.
            return list.getJSONObject(position);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_pcivile_call, parent, false);
        }

        JSONObject item = (JSONObject) getItem(position);

        Button callButton = convertView.findViewById(R.id.btnCall);
        // The listener is replaced on every bind, so a recycled button dials the current row. The
        // number is read from the list at click time, not from the item fetched above.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String number = list.getJSONObject(position).getString("number");
                    fragment.call(number);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        TextView textView = convertView.findViewById(R.id.menuVoice);

        // The font is loaded again on every bind. The fragment must be attached to an activity,
        // since assets come from getActivity().
        Typeface font = Typeface.createFromAsset(fragment.getActivity().getAssets(), "fonts/BebasNeueBold.ttf");
        callButton.setTypeface(font);
        textView.setTypeface(font);

        try {
            // A missing "title" is printed, and the text view keeps whatever it showed before.
            textView.setText(item.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
