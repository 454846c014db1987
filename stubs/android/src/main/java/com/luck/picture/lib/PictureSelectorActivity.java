// Stand-in for PictureSelector 2.x (PictureSelectorActivity): a small replacement written for this
// project's callers, not the real library.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lists the images (or videos) under one folder of this machine: the system property "picker.dir"
 * if set, else the public DCIM folder, subfolders included. A tap toggles a row; "确定" returns
 * RESULT_OK with the chosen absolute paths.
 */
public class PictureSelectorActivity extends Activity {

    private static final List<String> IMAGE_EXTS = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEO_EXTS = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm");

    private final List<File> mFiles = new ArrayList<>();
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mimeType = getIntent().getIntExtra(PictureConfig.EXTRA_MIME_TYPE, PictureMimeType.ofImage());
        int mode = getIntent().getIntExtra(PictureConfig.EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE);

        // The library's picker finds media by querying the device's MediaStore and shows a grid of
        // thumbnails. This stub walks one folder tree on disk and lists bare file names, so only
        // files under that folder can be chosen.
        String dir = System.getProperty("picker.dir");
        File folder = dir != null ? new File(dir)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        collect(folder, mimeType == PictureMimeType.ofVideo() ? VIDEO_EXTS : IMAGE_EXTS);
        Collections.sort(mFiles);

        List<String> names = new ArrayList<>();
        for (File file : mFiles) {
            names.add(file.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView empty = new TextView(this);
        empty.setText("没有可选的文件");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mListView = new ListView(this);
        boolean single = mode == PictureConfig.SINGLE;
        mListView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, single
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        mListView.setEmptyView(empty);
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> finishWithSelection());
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private void collect(File folder, List<String> exts) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, exts);
            } else {
                String name = child.getName();
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (exts.contains(ext)) {
                    mFiles.add(child);
                }
            }
        }
    }

    private void finishWithSelection() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mFiles.size(); i++) {
            if (checked != null && checked.get(i)) {
                paths.add(mFiles.get(i).getAbsolutePath());
            }
        }
        Intent data = new Intent();
        // The chosen files go back as a list of absolute path strings, which
        // PictureSelector.obtainMultipleResult in these stubs turns into LocalMedia. The library's
        // picker puts LocalMedia objects in the result instead.
        data.putStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
