/*
 * Shows categories from a JSONArray as rows with an icon and the category's "it" name. getView
 * reads each object's name.it and builds an icon file path under the external cache directory from
 * the object's code and icon. It then decodes that file with Drawable.createFromPath. getItem
 * returns null when lookup fails, and item ids are simply positions.
 */
package it.selsalix.informacittadino.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCivileCategoriesAdapter extends BaseAdapter {

    private JSONArray objects;
    private Context context;

    public PCivileCategoriesAdapter(Context context, JSONArray objects) {
        this.objects = objects;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the row's layout params
            // without adding it twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        }

        ImageView imageView = convertView.findViewById(R.id.img);
        TextView nameTextView = convertView.findViewById(R.id.catname);

        JSONObject item = (JSONObject) getItem(position);
        try {
            // "name" must be an object with an "it" key. If any key is missing, the exception
            // skips the icon step too, so a recycled row keeps its previous icon.
            nameTextView.setText(item.getJSONObject("name").getString("it"));
            String path = getIconPath(item);

            // createFromPath yields null when the file is missing or cannot be decoded, which
            // leaves the image view empty.
            Drawable iconImage = Drawable.createFromPath(path);
            imageView.setImageDrawable(iconImage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // The count follows the live length of the array held by reference.
        return objects.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            // An out-of-range index makes JSONArray.get throw; the error is printed and null is
            // returned.
            return objects.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getIconPath(JSONObject item) throws JSONException {
        // With code "fire" and icon "f.png", the path is the cache directory string, then
        // "/pcivile/categories/fire/f.png".
        return String.format("%s/pcivile/categories/%s/%s", ResourceUtil.getExternalCacheDir(context), item.getString("code"), item.getString("icon"));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
