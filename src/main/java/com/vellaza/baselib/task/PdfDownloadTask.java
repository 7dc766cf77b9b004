/*
 * Downloads a file over HTTP into a given directory in the background, reporting percentage
 * progress, then opens it as a PDF through a FileProvider URI or shows a toast on failure.
 * doInBackground returns null on success and an error text otherwise. onPostExecute hands that
 * result to showResult, which relies on outputFile having been set during the download.
 */
package com.vellaza.baselib.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PdfDownloadTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private File outputFile;

    public PdfDownloadTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // A reply other than 200 is returned as text such as "Server returned HTTP 404 Not
            // Found", and the body is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();

            // This is -1 when the server sends no length, which turns off the progress updates
            // below.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            String dirLocation = sUrl[1];
            String fileName = sUrl[2];
            outputFile = new File(dirLocation, fileName);

            // The directory is created only when the file does not exist yet; FileOutputStream
            // overwrites an existing file.
            if (!outputFile.exists()) {
                File file = new File(dirLocation);
                file.mkdirs();
            }
            Log.i("Destination : ", outputFile.toString());
            output = new FileOutputStream(outputFile);

            byte data[] = new byte[4096];

            long total = 0;
            int count;

            while ((count = input.read(data)) != -1) {
                // Returning on cancel ends the task. AsyncTask then calls onCancelled instead of
                // onPostExecute, so no viewer is opened.
                if (isCancelled()) {
                    input.close();
                    return null;
                }

                // total is a long, so total * 100 stays in range for large files; for example,
                // 4096 of 8192 bytes publishes 50.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }


        } catch (Exception e) {
            // Any exception, including a malformed URL or an I/O failure, becomes its toString()
            // text and is shown as a download error.
            return e.toString();
        } finally {
            try {
                // The finally block closes the streams on every path, and close failures are
                // dropped so they do not replace the returned result.
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException e) {
                /* Ignored */
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    protected void showResult(String result) {
        Toast toast = null;
        if (result != null)
            toast = Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG);
        else {
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared by the app whose paths cover the output directory.
            Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", outputFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(path, "application/pdf");
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                toast = Toast.makeText(context, "No PDF Viewer ", Toast.LENGTH_LONG);
            } catch (RuntimeException e) {
                toast = Toast.makeText(context, "Download error: " + e, Toast.LENGTH_LONG);
            }
        }
        // toast is non-null here, because the only path that leaves it null returns after
        // startActivity succeeds.
        toast.show();
    }
}
