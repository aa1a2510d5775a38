// Stand-in for the unserved com.bigkoo:convenientbanner library: only what GuideActivity calls.
package com.bigkoo.convenientbanner.a;

import android.content.Context;
import android.view.View;

/**
 * Holds one banner page: a(Context) makes its view, a(Context, int, T) fills it with the item.
 */
public interface b_2<T> {
    View a(Context context);

    void a(Context context, int position, T data);
}
