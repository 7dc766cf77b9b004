/*
 * Lists documents as rows with a file-type icon and a file name, and hands taps back to the
 * caller's listener. The constructor casts the given list to ArrayList and the context to
 * AppCompatActivity, so both must be of those types or construction fails. Binding picks the icon
 * from the document's MIME type and attaches a click handler that passes the tapped position
 * together with the whole list to the listener.
 */
package com.vellaza.baselib.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellaza.baselib.R2;
import com.vellaza.baselib.model.category_list_model.DocumentList;
import com.vellaza.baselib.ui.DocumentActionListener;
import com.vellaza.baselib.util.MimeTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<DocumentList> documents;
    DocumentActionListener listener;
    FragmentManager fragmentManager;


    public DocumentAdapter(Context context, DocumentActionListener listener, List<DocumentList> stringList) {
        this.documents = (ArrayList<DocumentList>) stringList;
        this.context = context;
        this.listener = listener;
        fragmentManager = ((AppCompatActivity)this.context).getSupportFragmentManager();

    }

    private RecyclerView.ViewHolder createDocumentViewHolder(LayoutInflater inflater,
                                                 ViewGroup parent) {
        return new DocumentAdapter.DocumentViewHolder(inflater.inflate(R2.layout.pdf_recycler_item, parent, false));
    }
    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if(documents!=null) {
            return documents.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        return createDocumentViewHolder(LayoutInflater.from(parent.getContext()),
                parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof DocumentViewHolder) {
            final DocumentViewHolder holder = (DocumentViewHolder) viewHolder;
            final DocumentList documentList = documents.get(position);

            // Icons are chosen in order: an exact PDF type first, then membership in the Word,
            // Excel and PowerPoint type arrays of MimeTypes. A type that matches none leaves the
            // icon unchanged. The content type must be non-null, since equals is called on it.
            if(documentList.getUploadContentType().equals("application/pdf")) {
                holder.iconView.setImageResource(R2.drawable.ic_pdf);
            } else if(Arrays.asList(MimeTypes.DOC_TYPES).contains(documentList.getUploadContentType())) {
                holder.iconView.setImageResource(R2.drawable.ic_doc);
            } else if(Arrays.asList(MimeTypes.EXCEL_TYPES).contains(documentList.getUploadContentType())) {
                holder.iconView.setImageResource(R2.drawable.ic_excel);
            } else if (Arrays.asList(MimeTypes.PPT_TYPES).contains(documentList.getUploadContentType())) {
                holder.iconView.setImageResource(R2.drawable.ic_ppt);
            }
            holder.nameView.setText(documentList.getUploadFileName());


            // The listener receives the full list and the bound position, so it can find the
            // tapped document itself. A new click handler replaces the old one on every bind.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDocumentClick(v, position, documents);
                }
            });
        }
    }



    /**
     * Holds the name, the icon and the clickable row container, found once per inflated row.
     */
    public class DocumentViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;
        LinearLayout rowLayout;

        public DocumentViewHolder(View view) {
            super(view);
            nameView           = (TextView)    view.findViewById(R2.id.txtPdfName);
            iconView           = (ImageView)   view.findViewById(R2.id.imgFileTypeImage);
            rowLayout          = (LinearLayout)view.findViewById(R2.id.llFileLinearLayout);

        }
    }
}
