/*
 * The selected state of each button comes from the stored language preference, which holds a list
 * index as a string. The preference is read and parsed as an integer on every bind, so a
 * non-numeric value throws. On a tap, the stored index also picks an entry from Language.values(),
 * so the list given to the constructor must be in the same order as that enum.
 */
package com.vellaza.baselib.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellaza.baselib.R2;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.AppRestarter;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.font.Language;
import com.vellaza.language.util.LocaleManager;
import com.vellaza.language.widget.ApplicationButton;

import java.util.List;

/**
 * Shows one button per language. Tapping a button saves the choice, applies the locale
 * and restarts the app.
 */

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AppLog.tagOf(LanguageAdapter.class);
    private Context context;
    private List<Language> languages;
    Preferences preferences;

    public LanguageAdapter(Context context, List<Language> languageList) {
        this.context = context;
        this.languages = languageList;
        preferences = new Preferences(this.context);
    }

    private RecyclerView.ViewHolder createLanguageViewHolder(LayoutInflater inflater,
                                                    ViewGroup parent) {
        return new LanguageViewHolder(inflater.inflate(R2.layout.language_item_layout, parent,
                false));
    }

    @Override
    public int getItemCount() {
        return languages != null ? languages.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLanguageViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof LanguageViewHolder) {
            final LanguageViewHolder holder = (LanguageViewHolder) viewHolder;
            // The tag records the row position, so the click handler reads the index from the
            // button instead of capturing it.
            holder.languageButton.setText(languages.get(position).getResource());
            holder.languageButton.setTag(position);

            // Only the row whose position equals the saved index is marked selected; for example,
            // a saved '1' selects the second button. With nothing saved, no row is selected.
            if (preferences.getLanguage() != null) {
                if (Integer.parseInt(preferences.getLanguage()) == position) {
                    holder.languageButton.setSelected(true);
                } else {
                    holder.languageButton.setSelected(false);
                }
            } else {
                holder.languageButton.setSelected(false);
            }


            holder.languageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The progress dialog is shown first, so something is visible while the locale
                    // changes and the app restarts.
                    ProgressDialogFragment.show(context);

                    String tagId;
                    if(holder.languageButton.getTag() != null) {
                        tagId = holder.languageButton.getTag().toString();
                    }else{
                        // Without a tag, the first language, index 0, is used.
                        tagId = String.valueOf(0);
                    }

                    // The index is saved as a string, the same form the bind step parses back. It
                    // is saved before the locale is applied and the activity is finished.
                    preferences.saveLanguage(true,tagId);
                    Language language = Language.values()[Integer.parseInt(tagId)];
                    Log.i("TAG","Selected locale ======= "+language);
                    LocaleManager.setLocale(language,
                            context);
                    ((Activity) context).finish();

                    AppRestarter.restart();

                }
            });


        }
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        ApplicationButton languageButton;

        public LanguageViewHolder(View view) {
            super(view);
            languageButton  = (ApplicationButton) view.findViewById(R2.id.home_language_button);
        }
    }
}
