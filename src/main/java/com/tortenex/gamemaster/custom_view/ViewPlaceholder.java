/*
 * Contract for swapping a view into another's place and back.
 */
package com.tortenex.gamemaster.custom_view;

import android.view.View;

public interface ViewPlaceholder {

    void replace(View currentView);

    void restore();

    View inflate(int layoutId);
}
