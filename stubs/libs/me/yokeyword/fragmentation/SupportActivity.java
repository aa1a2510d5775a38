// Stand-in for the unserved me.yokeyword:fragmentation library: only what BaseDownloadActivity and Main2Activity call.
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * An AppCompatActivity that shows one of several root fragments sharing a container.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * Adds all fragments to the container in one transaction, run at once, and hides all but the
     * one at showPosition. Each is tagged with its class name, which findFragment looks up.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition,
                                         SupportFragment... fragments) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitNow();
    }

    /**
     * Shows one fragment and hides the other; given the same fragment twice, just shows it.
     */
    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().show(show);
        if (hide != show) {
            transaction.hide(hide);
        }
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * The added fragment of that class (also after the activity is recreated), or null.
     */
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return fragmentClass.cast(
                getSupportFragmentManager().findFragmentByTag(fragmentClass.getName()));
    }
}
