/*
 * Map fragment that lays a transparent, full-size FrameLayout over the map view so that it can
 * report touches. The wrapper's dispatchTouchEvent calls the registered OnTouchListener on each
 * press and release, then passes the event on unchanged, so the map still receives its gestures. A
 * listener must be set through setListener before the first touch reaches the wrapper.
 */
package it.selsalix.informacittadino.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class WorkaroundMapFragment extends SupportMapFragment {
  private OnTouchListener mListener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View layout = super.onCreateView(inflater, parent, savedInstanceState);
    TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
    // The transparent background keeps the map visible. Added last, the wrapper sits above the
    // map's other children and sees each touch first.
    frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    ((ViewGroup) layout).addView(frameLayout, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    return layout;
  }

  public void setListener(OnTouchListener listener) {
    mListener = listener;
  }

  public class TouchableWrapper extends FrameLayout {

    public TouchableWrapper(Context context) {
      super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
      // Only down and up trigger onTouch; move and cancel events pass through unreported.
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          mListener.onTouch();
          break;
        case MotionEvent.ACTION_UP:
          mListener.onTouch();
          break;
      }
      // With no children and no click handling, the wrapper does not consume the touch, so it goes
      // on to the map beneath.
      return super.dispatchTouchEvent(event);
    }
  }

  public interface OnTouchListener {
    void onTouch();
  }
}
