/*
 * Shows a horizontal strip of images loaded from URL strings and opens a slideshow fragment when
 * one is tapped. Picasso fetches each image asynchronously and scales it to fill its view. Each
 * row's container carries its position as a tag, and the click handler reads that tag to tell the
 * slideshow which image to start on. The whole URL list goes into the fragment's arguments.
 */
package com.vellaza.baselib.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.vellaza.baselib.R2;
import com.vellaza.baselib.ui.SlideshowFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<String> imageUrls;
    private FragmentManager fragmentManager;



    public ImageSliderAdapter(Context context, List<String> stringList) {
        // The list must be an ArrayList, both for this cast and because it is later stored in a
        // Bundle as a Serializable.
        this.imageUrls = (ArrayList<String>) stringList;
        this.context = context;
        fragmentManager = ((AppCompatActivity)this.context).getSupportFragmentManager();
    }

    private RecyclerView.ViewHolder createImageViewHolder(LayoutInflater inflater,
                                                 ViewGroup parent) {
        return new ImageSliderAdapter.ImageViewHolder(inflater.inflate(R2.layout.horizontal_recycler_item, parent, false));
    }
    @Override
    public int getItemCount() {
        if(imageUrls!=null) {
            return imageUrls.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        return createImageViewHolder(LayoutInflater.from(parent.getContext()),
                parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ImageSliderAdapter.ImageViewHolder) {
            final ImageSliderAdapter.ImageViewHolder holder = (ImageSliderAdapter.ImageViewHolder) viewHolder;

            // fit() waits until the view is measured and scales the image to its size, then
            // centerCrop fills the view while keeping the aspect ratio. The callbacks are empty,
            // so a failed load does not put a new image in the view.
            Picasso.with(context)
                    .load(imageUrls.get(position))
                    .fit()
                      .centerCrop()
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });

            // The position is stored on the view rather than captured, so the handler reads the
            // position bound most recently to this recycled container.
            holder.frameLayout.setTag(position);

            holder.frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getTag()!=null) {
                        int currentPosition = (int) v.getTag();
                        Bundle bundle = new Bundle();
                        // The arguments carry the full URL list under 'imageUrlList' and the start
                        // index under 'position'; tapping the third image passes 2.
                        bundle.putSerializable("imageUrlList", imageUrls);
                        bundle.putInt("position", currentPosition);
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        SlideshowFragment newFragment = SlideshowFragment.newInstance(context);
                        newFragment.setArguments(bundle);
                        newFragment.show(ft, "slideshow");
                    }
                }
            });


        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        FrameLayout frameLayout;

        public ImageViewHolder(View view) {
            super(view);
            imageView           = (ImageView) view.findViewById(R2.id.imgGalleryImage);
            frameLayout         = (FrameLayout) view.findViewById(R2.id.frame_layout);
        }
    }
}
