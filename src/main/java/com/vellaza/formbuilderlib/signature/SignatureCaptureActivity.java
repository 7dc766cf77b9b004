/*
 * Hosts a SignatureView with Clear, Done and Cancel buttons and returns the drawn signature to the
 * caller as an activity result. onCreate inflates the layout, looks up the views and registers
 * this activity as the click listener of all three buttons. Every tap therefore lands in onClick,
 * which dispatches on the identity of the tapped view. Done hands back the view's bytes under the
 * extra "signature_bytes" with RESULT_OK, while Cancel closes with RESULT_CANCELED.
 */
package com.vellaza.formbuilderlib.signature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.formbuilderlib.R2;

public class SignatureCaptureActivity extends AppCompatActivity implements View.OnClickListener {

  private SignatureView signatureView;
  private Button clearButton;
  private Button doneButton;
  private Button cancelButton;
  private RelativeLayout parentLayout;

  /**
   * Clear wipes the drawing and keeps the screen open; Done and Cancel both end it with finish()
   * after setting a result.
   */
  @Override public void onClick(View v) {
    if (v.equals(clearButton)) {
      signatureView.clear();
    } else if (v.equals(doneButton)) {
      if (this.signatureView != null) {

        // A null byte array means nothing usable was drawn, so the user sees a toast and the
        // activity stays open with no result set.
        if (signatureView.getBytes() == null) {
          Toast.makeText(this, getResources().getString(R2.string.this_cant_be_empty),
              Toast.LENGTH_SHORT).show();
          return;
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("signature_bytes", this.signatureView.getBytes());
        setResult(Activity.RESULT_OK, returnIntent);
      } else {
        // Without a signature view there is nothing to return, so Done reports cancellation
        // instead.
        setResult(Activity.RESULT_CANCELED);
      }
      finish();
    } else if (v.equals(cancelButton)) {
      setResult(Activity.RESULT_CANCELED);
      finish();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R2.layout.activity_signature_capture);
    parentLayout = (RelativeLayout) this.findViewById(R2.id.rlParent);
    signatureView = (SignatureView) this.findViewById(R2.id.mSignatureView);
    clearButton = (Button) this.findViewById(R2.id.btnClear);
    // Each button gets its own selector background built from color resources before its listener
    // is attached.
    StateListDrawable clearButtonDrawable = DrawableFactory.createColorSelector(
        getResources().getColor(R2.color.color_white),
        getResources().getColor(R2.color.secondary_color_three));
    clearButton.setBackground(clearButtonDrawable);
    clearButton.setOnClickListener(this);
    doneButton = (Button) this.findViewById(R2.id.btnDone);
    StateListDrawable doneButtonDrawable =
        DrawableFactory.createSelector(getResources().getColor(R2.color.primary_color_one));
    doneButton.setBackground(doneButtonDrawable);
    doneButton.setOnClickListener(this);
    cancelButton = (Button) this.findViewById(R2.id.btnCancel);
    StateListDrawable cancelButtonDrawable =
        DrawableFactory.createSelector(getResources().getColor(R2.color.secondary_color_three));
    cancelButton.setBackground(cancelButtonDrawable);
    cancelButton.setOnClickListener(this);
  }
}
