/*
 * Supplies the pages of a profile pager built from an AppuserInfo. A name and mobile page comes
 * first, followed by custom fields and categories pages only when the user has them. The
 * constructor works out which sections exist, and getCount and getItem both use those flags so the
 * page count and the page contents agree. Created fragments are kept by position while they are
 * attached.
 */
package com.fendaza.gooday.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fendaza.gooday.dialog.CategoriesFragment;
import com.fendaza.gooday.dialog.CustomFieldsFragment;
import com.fendaza.gooday.dialog.NameMobileFragment;
import com.vellaza.baselib.model.AppuserInfo;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    private boolean hasCategories;

    private boolean hasCustomFields;

    private AppuserInfo userInfo;

    private SparseArray<Fragment> fragments = new SparseArray<>();

    public ProfilePagerAdapter(FragmentManager fm, AppuserInfo userInfo) {
        super(fm);
        this.userInfo = userInfo;
        // Each flag is false for a null user or for a null or empty list, so a null user gives one
        // page.
        hasCustomFields = userInfo != null
                && userInfo.getCustomFields() != null
                && userInfo.getCustomFields().size() > 0;
        hasCategories = userInfo != null
                && userInfo.getPreferences() != null
                && userInfo.getPreferences().size() > 0;

    }

    @Override
    public Fragment getItem(int position) {
        // Positions past 2 return null, and getCount keeps requests within range.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = NameMobileFragment.newInstance(userInfo);
                break;
            case 1:
                // Page 1 shows custom fields when there are any and otherwise shows categories.
                if (hasCustomFields) {
                    fragment = CustomFieldsFragment.newInstance(userInfo);
                } else {
                    fragment = CategoriesFragment.newInstance(userInfo);
                }
                break;
            case 2:
                fragment = CategoriesFragment.newInstance(userInfo);
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment baseFragment = (Fragment)
                super.instantiateItem(container, position);
        // Tracks the fragment attached at each position; destroyItem removes it, so the map holds
        // only live pages.
        fragments.put(position, baseFragment);
        return baseFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Both sections and not private gives 3 pages, and categories only while private gives 1.
        // Any other single section, or both sections while private, gives 2, and neither section
        // gives 1. getIsPrivate is read only when a flag is true, which means userInfo is not
        // null.
        if(hasCustomFields && hasCategories && !userInfo.getIsPrivate()){
            return 3;
        } else if(hasCustomFields || hasCategories)
        {
            if(hasCategories && !hasCustomFields && userInfo.getIsPrivate())
                return 1;
            return 2;
        } else
        {
            return 1;
        }
    }
}
