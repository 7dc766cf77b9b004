/*
 * Shows a YouTube video by loading the embed page for the id in its arguments into a WebView with
 * JavaScript turned on.
 */
package com.vellaza.infocenterlib.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.vellaza.infocenterlib.R;

/**
 * Dialog that plays the YouTube video whose id is given in the "youtube_id" argument, in a
 * WebView on the video's embed page.
 */
public class YoutubeDialogFragment extends DialogFragment {

    private static final String EMBED_URL = "https://www.youtube.com/embed/";

    /**
     * Returns an instance with no arguments, so the caller must set a Bundle holding youtube_id
     * before the view is created.
     */
    public static YoutubeDialogFragment newInstance(Context context) {
        return new YoutubeDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.infocenter_youtube_dialog, container, false);
        WebView playerView = rootView.findViewById(R.id.webYoutubePlayer);
        // The embed player runs on JavaScript, so it is switched on before the page loads.
        playerView.getSettings().setJavaScriptEnabled(true);
        // The id is appended as it is, directly after EMBED_URL. A null id appends the word null.
        playerView.loadUrl(EMBED_URL + getArguments().getString("youtube_id"));
        return rootView;
    }

}
