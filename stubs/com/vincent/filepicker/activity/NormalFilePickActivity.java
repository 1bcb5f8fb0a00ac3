// Stand-in for MultiType-FilePicker's NormalFilePickActivity (com.vincent.filepicker.activity).
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user browse folders from the external storage root and pick up to MaxNumber files
 * whose extension is one of Suffix (all files when none is given). Returns RESULT_OK with the
 * picked files as an ArrayList of NormalFile under ResultPickFILE; with MaxNumber 1 the first
 * tap on a file returns at once. Back goes up a folder, and cancels at the root. IsNeedCamera is
 * accepted but offers nothing: documents are not taken with the camera.
 */
public class NormalFilePickActivity extends Activity {
    public static final String IS_NEED_CAMERA = "IsNeedCamera";
    public static final String MAX_NUMBER = "MaxNumber";
    public static final String SUFFIX = "Suffix";
    public static final String RESULT_PICK_FILE = "ResultPickFILE";

    private int maxNumber;
    private String[] suffixes;
    private File root;
    private File current;
    private final List<File> entries = new ArrayList<>();
    private final ArrayList<NormalFile> picked = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNumber = Math.max(1, getIntent().getIntExtra(MAX_NUMBER, 9));
        suffixes = getIntent().getStringArrayExtra(SUFFIX);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        pathView.setPadding(pad, pad, pad, pad);
        layout.addView(pathView);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClicked(position);
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        layout.addView(doneButton);
        setContentView(layout);

        // The library's activity finds matching documents through a MediaStore query, so it can
        // list indexed files from anywhere on storage; this stub lists only what listFiles
        // returns, one folder at a time, starting from the external storage root.
        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    /** Lists the folders and matching files of dir, folders first, each group by name. */
    private void show(File dir) {
        current = dir;
        entries.clear();
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            List<File> dirs = new ArrayList<>();
            List<File> matching = new ArrayList<>();
            for (File f : files) {
                if (f.isHidden()) {
                    continue;
                }
                if (f.isDirectory()) {
                    dirs.add(f);
                } else if (accepts(f)) {
                    matching.add(f);
                }
            }
            Comparator<File> byName = new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            };
            Collections.sort(dirs, byName);
            Collections.sort(matching, byName);
            entries.addAll(dirs);
            entries.addAll(matching);
        }
        pathView.setText(dir != null ? dir.getAbsolutePath() : "");
        refreshList();
    }

    private void refreshList() {
        adapter.clear();
        for (File f : entries) {
            if (f.isDirectory()) {
                adapter.add(f.getName() + "/");
            } else {
                adapter.add((isPicked(f) ? "\u2713 " : "") + f.getName());
            }
        }
        adapter.notifyDataSetChanged();
        doneButton.setText("Done (" + picked.size() + "/" + maxNumber + ")");
    }

    private boolean accepts(File file) {
        if (suffixes == null || suffixes.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.US);
        for (String suffix : suffixes) {
            if (suffix != null && name.endsWith("." + suffix.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    private boolean isPicked(File file) {
        return indexOfPicked(file) >= 0;
    }

    private int indexOfPicked(File file) {
        for (int i = 0; i < picked.size(); i++) {
            if (file.getAbsolutePath().equals(picked.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    private void onEntryClicked(int position) {
        File file = entries.get(position);
        if (file.isDirectory()) {
            show(file);
            return;
        }
        int index = indexOfPicked(file);
        if (index >= 0) {
            picked.remove(index);
        } else if (picked.size() < maxNumber) {
            picked.add(new NormalFile(file));
        }
        if (maxNumber == 1 && !picked.isEmpty()) {
            finishWithResult();
        } else {
            refreshList();
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(RESULT_PICK_FILE, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (current != null && root != null && !current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
