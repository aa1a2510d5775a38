// Stand-in for the unserved com.bigkoo:convenientbanner library: only what GuideActivity calls.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Holds one banner page: createView makes its view, UpdateUI fills it with the item.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
