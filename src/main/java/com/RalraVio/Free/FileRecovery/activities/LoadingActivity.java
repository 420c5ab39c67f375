/*
 * Shows an animated loading screen while a background task walks external storage for files that
 * FileTypeDetector recognises. The walk starts at the storage root and skips the DCIM, Pictures
 * and "Photo Recovery" directories with everything beneath them. It keeps at most the first ten
 * matches as unchecked SwitchItems. When the task finishes, the list is stored as JSON in
 * Preferences under LIST_SCAN_KEY, SeeAllActivity is started and this screen closes. Pressing back
 * cancels the task and closes the screen without opening the results.
 */
package com.RalraVio.Free.FileRecovery.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.RalraVio.Free.FileRecovery.R;
import com.RalraVio.Free.FileRecovery.model.SwitchItem;
import com.RalraVio.Free.FileRecovery.utils.BaseItem;
import com.RalraVio.Free.FileRecovery.utils.FileTypeDetector;
import com.RalraVio.Free.FileRecovery.utils.Preferences;
import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoadingActivity extends AppCompatActivity {
    /**
     * Holds the results for the next screen. It is filled on the background thread and read in
     * showResults only after the walk has ended.
     */
    private ArrayList<SwitchItem> list;
    private ProgressBar spinner;
    private RelativeLayout loadingClickLayout, loadingLayout;
    private ImageView loadingImage;
    /**
     * Absolute paths of directories excluded from the walk. They are filled on the first
     * scanStorage call.
     */
    private List<String> scanRoots = new ArrayList<>();
    private List<BaseItem> ignoredFiles = new ArrayList<>();
    /**
     * Counts every recognised file, including those past the ten kept in list.
     */
    private int foundCount = 0;
    private AsyncTask scanTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);


        loadingImage = (ImageView) findViewById(R.id.img_gif);
        loadingClickLayout = (RelativeLayout) findViewById(R.id.rlLoad);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        spinner = (ProgressBar) findViewById(R.id.spin_kit);
        FadingCircle spinDrawable = new FadingCircle();
        spinner.setIndeterminateDrawable(spinDrawable);
        list = new ArrayList<>();
        Glide.with(this).load(R.drawable.loading).into(loadingImage);

        // Runs scanStorage off the main thread, so the UI is touched only after the task
        // completes.
        scanTask = new ScanTask(this).execute(new Void[0]);
    }

    private void scanStorage() {
        // The roots are added only while the list is empty, so a repeated scan does not add
        // duplicate entries.
        if (scanRoots.isEmpty()) {
            File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (dcimDir != null) {
                scanRoots.add(dcimDir.getAbsolutePath());
            }
            if (picturesDir != null) {
                scanRoots.add(picturesDir.getAbsolutePath());
            }
            // Added unconditionally; it is only compared as a string, so the directory need not
            // exist.
            scanRoots.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo Recovery");

        }
        // The roots above are exclusions, not starting points: the walk always begins at the
        // storage root.
        scanDirectory(Environment.getExternalStorageDirectory());
    }

    private void scanDirectory(File file) {
        // Exclusion is an exact match on the absolute path, so an excluded directory and its whole
        // subtree are never listed. The outer catch keeps one failing directory from aborting the
        // rest of the walk.
        if (!scanRoots.contains(file.getAbsolutePath())) try {
            File childs[] = null;
            try {
                // listFiles returns null for a directory that cannot be read; the null check below
                // then skips it.
                childs = file.listFiles();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (childs != null) {
                for (File child : childs) {
                    if (child != null) {
                        if (child.isDirectory())
                            scanDirectory(child);
                        else {
                            // A non-null detectType result marks a recognised file; all other
                            // files are passed over.
                            if (FileTypeDetector.detectType(child) != null) {
                                foundCount++;
                                // only the first ten matches are kept
                                if (foundCount <= 10) {
                                    list.add(new SwitchItem(false, child.getAbsolutePath()));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (scanTask != null) {
            // After cancel, AsyncTask does not call onPostExecute, so no list is stored and
            // SeeAllActivity is not started.
            scanTask.cancel(true);
        }
        finish();
    }

    /**
     * Raw AsyncTask: each override casts its untyped array and delegates to a typed helper below.
     */
    public class ScanTask extends AsyncTask {
        private Activity activity;
        int fileCount = 0;
        int folderCount = 0;
        int errorCount = 0;


        public ScanTask(Activity activity) {
            this.activity = activity;
        }


        @Override
        protected Object doInBackground(Object[] params) {
            return runScan((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResults((Void) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((HashMap[]) values);
        }

        protected Void runScan(Void... voids) {
            scanStorage();
            return null;
        }

        protected void updateProgress(HashMap<String, ArrayList<String>>... progress) {
            super.onProgressUpdate(progress);
        }

        protected void showResults(Void apps) {
            super.onPostExecute(apps);


            // The TypeToken gives Gson the element type SwitchItem. The JSON reaches the next
            // screen through preferences, not through the Intent.
            Gson gson = new Gson();
            Type t = new TypeToken<ArrayList<SwitchItem>>() {
            }.getType();

            final String json = gson.toJson(list, t);
            Preferences.putStringPref(LoadingActivity.this, Preferences.LIST_SCAN_KEY, json);

            Intent i = new Intent(LoadingActivity.this, SeeAllActivity.class);
            i.putExtra("loadData", "1");
            spinner.setVisibility(View.INVISIBLE);
            loadingClickLayout.setVisibility(View.GONE);
            startActivity(i);
            // Finishing removes the loading screen, so going back from the results does not return
            // here.
            finish();
        }
    }
}
