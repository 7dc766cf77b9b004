/*
 * Supplies the four onboarding pages by position and records which page is on screen. Each time
 * the data set is announced as changed, getItemPosition runs for every attached page, and the
 * adapter uses that call to reset the OTP page if it is the current one.
 */
package com.fendaza.gooday.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.fendaza.gooday.dialog.LanguageFragment;
import com.fendaza.gooday.dialog.MobileNumberFragment;
import com.fendaza.gooday.dialog.OtpFragment;
import com.fendaza.gooday.dialog.OtpSuccessFragment;

/**
 * The onboarding pages in order: language, mobile number, OTP, OTP success. When a page change
 * is announced (OnBoardingActivity.goToPage) and the OTP page is the current one, its screen is
 * reset.
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The object that ViewPager last passed to setPrimaryItem, which is the page now on screen.
     */
    private Object currentPage;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 are fixed; position 3, and any other value, gives the success page.
        switch (position) {
            case 0:
                return LanguageFragment.newInstance();
            case 1:
                return MobileNumberFragment.newInstance();
            case 2:
                return OtpFragment.newInstance();
            default:
                return OtpSuccessFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPage = object;
    }

    /**
     * The call is used only for its side effect. It always returns POSITION_UNCHANGED, so no page
     * is ever destroyed or recreated because of a change notification.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof OtpFragment && object == currentPage) {
            ((OtpFragment) object).resetScreen();
        }
        return POSITION_UNCHANGED;
    }
}
