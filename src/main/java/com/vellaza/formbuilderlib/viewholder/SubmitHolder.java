/*
 * Holds the views of the form's submit row, found once by id in the constructor. The holder also
 * gives the submit button a rounded, state-dependent background in the primary colour.
 */
package com.vellaza.formbuilderlib.viewholder;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.formbuilderlib.R;
import com.google.android.flexbox.FlexboxLayout;

public class SubmitHolder extends RecyclerView.ViewHolder {

    public Button submitButton;
    public LinearLayout parent1Layout, parent2Layout;

    public LinearLayout submitLayout, questionLayout;
    public Context context;
    public FlexboxLayout questionsLayout, emptyQuestionsLayout;

    public SubmitHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;

        submitButton = (Button) itemView.findViewById(R.id.btnSubmit);

        // The colour is read through the holder's Context with the theme-less Resources.getColor,
        // so the context must reach this library's resources.
        StateListDrawable stateListDrawable = DrawableFactory.createRoundedStateDrawable(context
                .getResources().getColor(R.color.primary_color_one));

        submitButton.setBackground(stateListDrawable);

        submitLayout = (LinearLayout) itemView.findViewById(R.id.llSubmit);

        questionLayout = (LinearLayout) itemView.findViewById(R.id.llQuestion);
        parent1Layout = (LinearLayout) itemView.findViewById(R.id.llParent1);
        parent2Layout = (LinearLayout) itemView.findViewById(R.id.llParent2);
        // Both question containers are FlexboxLayouts, so any cast to another layout type where
        // they are used would fail.
        questionsLayout = (FlexboxLayout) itemView.findViewById(R.id.llQuestionsLayout);
        emptyQuestionsLayout = (FlexboxLayout) itemView.findViewById(R.id.llEmptyQuestionsLayout);
    }
}
