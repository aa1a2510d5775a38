// Stand-in for the unserved com.bigkoo:convenientbanner library: only what GuideActivity calls.
package com.bigkoo.convenientbanner.a;

/**
 * Makes page holders for a ConvenientBanner: a() returns a new b_2 holder for each page.
 */
public interface a_2 {
    Object a();
}
