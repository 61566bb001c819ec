package com.ucweb.union.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the union ad SDK's banner: an empty view, no ad is fetched or shown.
 */
public class e extends View {

    public e(Context context) {
        super(context);
    }
}
