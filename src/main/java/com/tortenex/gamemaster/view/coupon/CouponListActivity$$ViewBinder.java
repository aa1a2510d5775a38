/*
 * Binds CouponListActivity's couponList field to the ListView with id coupon_list, failing through
 * findRequiredView if the layout lacks that id. unbind clears the field again.
 */
package com.tortenex.gamemaster.view.coupon;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.tortenex.gamemaster.R;

public class CouponListActivity$$ViewBinder<T extends CouponListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.coupon_list, "field 'couponList'");
        target.couponList = finder.castView(view, R.id.coupon_list, "field 'couponList'");
    }

    @Override
    public void unbind(T target) {
        target.couponList = null;
    }
}
