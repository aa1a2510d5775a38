// Stand-in for the unserved com.bigkoo:convenientbanner library: only what GuideActivity calls.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes page holders for a ConvenientBanner: createHolder() returns a new Holder for each page.
 */
public interface CBViewHolderCreator {
    Object createHolder();
}
