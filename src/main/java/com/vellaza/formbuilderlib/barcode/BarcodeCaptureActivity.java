/*
 * Returns a typed code to the caller as a Barcode extra named "Barcode", with the trimmed text as
 * both its raw and display value, and closes on Done.
 */
package com.vellaza.formbuilderlib.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.vellaza.formbuilderlib.R;

/**
 * Stand-in for the camera barcode scanner (no camera on this host): the code is handed to the
 * screen as text, and Done returns it as a Barcode under "Barcode" with CommonStatusCodes.SUCCESS,
 * the result the form reads.
 */
public class BarcodeCaptureActivity extends AppCompatActivity {

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);
        codeInput = (EditText) findViewById(R.id.edtBarcodeValue);
        Button doneButton = (Button) findViewById(R.id.btnDone);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                // Empty or whitespace-only input does nothing and leaves the screen open.
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                Barcode barcode = new Barcode();
                barcode.rawValue = code;
                barcode.displayValue = code;
                // The result code is CommonStatusCodes.SUCCESS, so callers compare against that
                // constant, not Activity.RESULT_OK.
                setResult(CommonStatusCodes.SUCCESS, new Intent().putExtra("Barcode", barcode));
                finish();
            }
        });
    }
}
