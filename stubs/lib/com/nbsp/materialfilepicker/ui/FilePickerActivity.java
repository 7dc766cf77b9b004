// Stand-in for MaterialFilePicker's picker screen (com.nbsp.materialfilepicker, not served): a plain
// list of the folder's entries, starting at external storage; a folder opens, a file is returned
// under RESULT_FILE_PATH, and back goes up one folder.
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class FilePickerActivity extends Activity {

    public static final String RESULT_FILE_PATH = "result_file_path";
    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_FILTER_DIRECTORIES = "arg_filter_directories";
    public static final String ARG_HIDDEN_FILES = "arg_hidden_files";

    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private File root;
    private File current;
    private Pattern filter;
    private boolean filterDirectories;
    private boolean hiddenFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pattern = getIntent().getStringExtra(ARG_FILTER);
        filter = pattern == null ? null : Pattern.compile(pattern);
        filterDirectories = getIntent().getBooleanExtra(ARG_FILTER_DIRECTORIES, false);
        hiddenFiles = getIntent().getBooleanExtra(ARG_HIDDEN_FILES, false);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getPath()));
                    finish();
                }
            }
        });
        setContentView(list);
        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    private void show(File folder) {
        current = folder;
        setTitle(folder.getPath());
        entries.clear();
        File[] files = folder.listFiles();
        if (files != null) {
            // Sorted by path, case-sensitive, with folders mixed in among files. The library lists
            // folders first, then sorts by name ignoring case.
            Arrays.sort(files);
            for (File file : files) {
                boolean matches = filter == null || (file.isDirectory() && !filterDirectories)
                        || filter.matcher(file.getName()).matches();
                if ((hiddenFiles || !file.isHidden()) && matches) {
                    entries.add(file);
                }
            }
        }
        adapter.clear();
        for (File file : entries) {
            adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
    }

    @Override
    public void onBackPressed() {
        if (current != null && !current.equals(root)) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
