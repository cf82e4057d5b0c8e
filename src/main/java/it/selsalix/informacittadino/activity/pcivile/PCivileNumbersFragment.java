/*
 * Shows emergency phone numbers read from the bundled asset pcivile_numbers.json, and places a
 * call when the adapter calls call. The CALL_PHONE permission is checked once in onCreate. Without
 * it, call stores the number and requests the permission. onRequestPermissionsResult then dials
 * the stored number if the permission is granted, or shows a snackbar if it is refused. Calls go
 * out through ACTION_CALL, which dials directly rather than opening the dialer.
 */
package it.selsalix.informacittadino.activity.pcivile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import it.selsalix.informacittadino.R;
import it.selsalix.informacittadino.adapter.PCivileNumbersAdapter;
import it.selsalix.informacittadino.config.JsonReader;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCivileNumbersFragment extends PCivileFragment {

    /**
     * This request code links the request sent from call to its answer in
     * onRequestPermissionsResult.
     */
    private static final int RC_CALL_PERM = 892;
    private PCivileNumbersAdapter adapter;
    /**
     * Holds only a number waiting for a permission answer.
     */
    private String callingNumber;
    /**
     * Cached permission state, refreshed whenever a permission answer arrives.
     */
    private boolean hasPermissions = false;

    @Override
    protected int getLayoutId() {
        return isPortrait() ? R.layout.fragment_pcivile_call : R.layout.fragment_pcivile_call_landscape;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasPermissions = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PCivileNumbersFragment.RC_CALL_PERM:
                // An empty result array, as when the request is interrupted, counts as denied.
                hasPermissions = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if(!hasPermissions) {
                    Snackbar.make(getActivity().findViewById(R.id.main_content), R.string.accept_permissions_to_call, Snackbar.LENGTH_SHORT).show();
                } else {
                    if(callingNumber != null) {
                        doCall(callingNumber);
                        // Cleared after dialing so that a later grant does not call the same
                        // number again.
                        callingNumber = null;
                    }
                }
                break;
        }
    }

    @Override
    public void setupView(View v, ViewGroup container, Bundle savedInstanceState) {
        ListView listNumbers = v.findViewById(R.id.list);
        AssetManager assetManager = getActivity().getAssets();
        InputStream stream;
        try {
            stream = assetManager.open("pcivile_numbers.json");
            // The asset must hold a top-level "numbers" array.
            JSONObject jsonData = new JsonReader().parse(stream);
            JSONArray pageNumbers = jsonData.getJSONArray("numbers");
            // The adapter gets this fragment so its rows can reach call.
            adapter = new PCivileNumbersAdapter(this, pageNumbers);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        listNumbers.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void call(String number) {
        if(!hasPermissions) {
            callingNumber = number;
            // Requesting through the fragment sends the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, RC_CALL_PERM);
        } else {
            doCall(number);
        }
    }

    private void doCall(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number becomes a tel URI, for example "112" turns into "tel:112".
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }
}
