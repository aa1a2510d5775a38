// Stand-in for the unserved me.yokeyword:fragmentation library: only what the app's fragments use.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

/**
 * A support-v4 Fragment that SupportActivity adds, shows and hides. Declares nothing final, since
 * LazyFragment overrides onViewCreated and setUserVisibleHint.
 */
public class SupportFragment extends Fragment {
}
