/*
 * Builds the popup entirely from its argument Bundle. TITLE and DESCRIPTION fill the two text
 * views, COVERPHOTO is a URL that Picasso loads, and DOC_LIST is a serializable list of
 * DocumentList shown vertically. The cover image and the document list keep the layout's
 * visibility unless their argument has content.
 */
package com.vellaza.infocenterlib.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vellaza.baselib.adapter.DocumentAdapter;
import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.ui.DocumentActionListener;
import com.vellaza.infocenterlib.R;

import java.util.ArrayList;

/**
 * Popup of one list-page item: its title, description, cover photo and documents. A document tap
 * goes to the host activity, which offers the download.
 */
public class PagePopupFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.infocenter_page_popup, container, false);
        // Arguments must be set before the dialog is shown, since the reads below use the Bundle
        // without a null check.
        Bundle args = getArguments();
        ((TextView) rootView.findViewById(R.id.txtPopupTitle)).setText(args.getString("TITLE"));
        ((TextView) rootView.findViewById(R.id.txtPopupDescription)).setText(args.getString("DESCRIPTION"));
        ImageView coverView = rootView.findViewById(R.id.imgPopupCover);
        String coverPhoto = args.getString("COVERPHOTO");
        // An empty or missing URL skips the load, and the cover view keeps whatever visibility the
        // layout gives it.
        if (!TextUtils.isEmpty(coverPhoto)) {
            coverView.setVisibility(View.VISIBLE);
            // The default product image shows while the image loads and also stays if the load
            // fails.
            Picasso.with(getActivity()).load(coverPhoto).placeholder(R.drawable.ic_default_product_image)
                    .error(R.drawable.ic_default_product_image).into(coverView);
        }
        // The unchecked cast expects an ArrayList of DocumentList under DOC_LIST. A null or empty
        // list leaves the document list untouched.
        ArrayList<DocumentList> documents = (ArrayList<DocumentList>) args.getSerializable("DOC_LIST");
        if (documents != null && documents.size() > 0) {
            RecyclerView documentsView = rootView.findViewById(R.id.recyclerPopupDocuments);
            documentsView.setVisibility(View.VISIBLE);
            documentsView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The host activity must implement DocumentActionListener, or this cast fails, and the
            // adapter hands document taps to it.
            documentsView.setAdapter(new DocumentAdapter(getActivity(), (DocumentActionListener) getActivity(), documents));
        }
        return rootView;
    }
}
