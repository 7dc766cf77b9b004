// Stand-in for MaterialFilePicker (com.nbsp.materialfilepicker, not served): the builder this
// project calls; start() opens the plain picker screen FilePickerActivity for a result.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;

import java.util.regex.Pattern;

public class MaterialFilePicker {

    private Activity activity;
    private int requestCode;
    private Pattern filter;
    private boolean filterDirectories;
    private boolean hiddenFiles;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withFilter(Pattern filter) {
        this.filter = filter;
        return this;
    }

    public MaterialFilePicker withFilterDirectories(boolean filterDirectories) {
        this.filterDirectories = filterDirectories;
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean hiddenFiles) {
        this.hiddenFiles = hiddenFiles;
        return this;
    }

    public void start() {
        // Without withActivity this throws NullPointerException. The library instead fails with a
        // RuntimeException asking for an activity or fragment.
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.ARG_FILTER, filter == null ? null : filter.pattern());
        intent.putExtra(FilePickerActivity.ARG_FILTER_DIRECTORIES, filterDirectories);
        intent.putExtra(FilePickerActivity.ARG_HIDDEN_FILES, hiddenFiles);
        activity.startActivityForResult(intent, requestCode);
    }
}
