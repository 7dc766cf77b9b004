/*
 * Shows a full-screen, swipeable gallery of images in a dialog, with a caption and a close button.
 * Its arguments pick the source and the starting index. When isCustomList is true the source is a
 * list of GalleryPhotos; otherwise it is a list of URL strings. The pager adapter builds one
 * zoomable page per item and loads its image with Picasso. The page-change listener keeps the
 * caption in step with the selected page.
 */
package com.vellaza.baselib.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.vellaza.baselib.R2;
import com.vellaza.baselib.model.GalleryPhotos;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.language.widget.ApplicationViewPager;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class SlideshowFragment extends DialogFragment {
    private static final String TAG = AppLog.tagOf(SlideshowFragment.class);
    private ApplicationViewPager viewPager;
    private ArrayList<String> imageUrls;
    private ArrayList<GalleryPhotos> galleryPhotos;
    private ApplicationTextView positionText;
    private Context context;
    private int currentPosition = 0;
    private boolean isCustomList = false;

    /**
     * Builds an instance with no arguments, so the caller must set a Bundle with the keys read in
     * onCreateView before showing it.
     */
    public static SlideshowFragment newInstance(Context context) {
        return new SlideshowFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R2.layout.fragment_slideshow, container, false);
        viewPager = (ApplicationViewPager) rootView.findViewById(R2.id.coreutil_slideshow_pager);
        positionText = (ApplicationTextView) rootView.findViewById(R2.id.coreutil_position_text_view);
        ImageView closeImageView = (ImageView) rootView.findViewById(R2.id.coreutil_close_image);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // getArguments() must be non-null here. Only the list for the chosen mode is read, so the
        // other list field stays null and every later access branches on isCustomList.
        isCustomList = getArguments().getBoolean("isCustomList", false);
        if (isCustomList)
            galleryPhotos = getArguments().getParcelableArrayList("galleryPhotos");
        else
            imageUrls = (ArrayList<String>) getArguments().getSerializable("imageUrlList");
        // A missing position defaults to 0, the first page.
        currentPosition = getArguments().getInt("position");
        SlideshowPagerAdapter mAdapter = new SlideshowPagerAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        showPage(currentPosition);
        return rootView;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            updateCaption(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Custom lists show the photo's own text and keep the previous caption when that text is
     * empty. URL lists show a 1-based counter, so index 2 of 10 URLs reads "3 of 10".
     */
    private void updateCaption(int currentPosition) {
        if (isCustomList) {
            if (!TextUtils.isEmpty(galleryPhotos.get(currentPosition).getText()))
                positionText.setText(galleryPhotos.get(currentPosition).getText());
        } else {
            positionText.setText((currentPosition + 1) + " of " + imageUrls.size());
            String gallery = imageUrls.get(currentPosition);
        }
    }

    private void showPage(int position) {
        // Jumps without a smooth scroll. The caption is then set directly because the page
        // listener does not fire when the page does not change, as when starting on page 0.
        viewPager.setCurrentItem(position, false);
        updateCaption(currentPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A black full-screen theme without a title bar makes the slideshow cover the whole
        // screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        context = getActivity();
    }

    public class SlideshowPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) SlideshowFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R2.layout.image_fullscreen_preview, container, false);
            String url;
            if (isCustomList)
                url = galleryPhotos.get(position).getUrl();
            else
                url = imageUrls.get(position);

            PhotoView imageviewPreview = (PhotoView) view.findViewById(R2.id.coreutil_image_preview);
            FragmentActivity currentActivity = SlideshowFragment.this.getActivity();
            // Pages are loaded and attached only while the fragment is added to an activity;
            // otherwise the inflated view is returned unattached.
            if (currentActivity != null && SlideshowFragment.this.isAdded()) {
                Picasso.with(currentActivity).load(url).into(imageviewPreview);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the view itself, as isViewFromObject also assumes, so it can be
            // removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public int getCount() {
            // Counts whichever list the mode selected; the other one is null.
            ArrayList imageUrlList = isCustomList ? galleryPhotos : imageUrls;
            return imageUrlList.size();
        }
    }
}
