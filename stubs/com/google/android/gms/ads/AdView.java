// Stand-in for the ad banner view: an empty frame that never loads or shows an ad (the ad
// network can't be reached here). Inflates from XML like any view.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads nothing. */
    public void loadAd(AdRequest request) {
    }
}
