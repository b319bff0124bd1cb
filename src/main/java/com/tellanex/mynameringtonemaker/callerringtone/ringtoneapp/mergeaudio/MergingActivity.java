/*
 * Concatenates the bytes of the chosen files, in list order, into one file under
 * Downloads/RWApp/AudioMerger, then opens PlayMusicActivity on the result. onCreate reads the
 * display name and the Uri list from the intent and starts MergeTask. onPreExecute shows a
 * spinner, and doInBackground writes the output and records outputPath and failed. onPostExecute
 * dismisses the spinner and then either shows a failure toast and closes or moves on to playback.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.mergeaudio;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.audiocutter.PlayMusicActivity;

import app.rating.AdManager;
import app.rating.RingtoneHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MergingActivity extends androidx.appcompat.app.AppCompatActivity {
    public TextView songNameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merging);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle("Merge Audio File");
            }
            setSupportActionBar(toolbar);
            songNameView = findViewById(R.id.textViewSongNameMerging);

            ProgressBar progressBarMerging = findViewById(R.id.progressBarMerging);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                progressBarMerging.setProgress(progressBarMerging.getMax() / 2, true);

            Intent intent = getIntent();
            songNameView.setText(intent.getStringExtra(getResources().getString(R.string.music_file_name)));

            // The list arrives as a Serializable extra, and its key must match the string resource
            // the sender used.
            ArrayList<Uri> uris = (ArrayList<Uri>) intent.getSerializableExtra(getResources().getString(R.string.selected_song_uri));

            MergeTask mergeTask = new MergeTask();
            // The list is passed as a single varargs element and read back as params[0].
            mergeTask.execute(uris);
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class MergeTask extends AsyncTask<ArrayList<Uri>, String, Void> {

        public ProgressDialog progressDialog;
        /**
         * Written on the background thread and read in onPostExecute after the task ends.
         */
        public String outputPath;
        // Set when a file could not be read or the output could not be written.
        public boolean failed;

        @SafeVarargs
        @Override
        public final Void doInBackground(ArrayList<Uri>... params) {
            try {
                ArrayList<Uri> uris = params[0];
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "RWApp" + "/" + "AudioMerger/";
                // The output name is the text shown in songNameView; if a file by that name
                // already exists, it is replaced.
                outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "RWApp" + "/" + "AudioMerger/" + songNameView.getText().toString();


                File folder = new File(path);
                if (!folder.exists()) {
                    // mkdirs creates RWApp and AudioMerger as needed in one call.
                    folder.mkdirs();
                }

                File file = new File(outputPath);
                try {
                    // A failure here is only logged, because the stream below creates or truncates
                    // the file anyway.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Append the selected files one after another into the output file
                try {
                    // A 1 MiB buffer (1,048,576 bytes) copies a 3 MB file in about three full
                    // chunks plus one partial chunk.
                    byte[] buffer = new byte[1024 * 1024];
                    // Opened once and truncated; the files are written in list order.
                    FileOutputStream fos = new FileOutputStream(new File(outputPath), false);
                    for (int i = 0; i < uris.size(); i++) {
                        // The Uri's string form is used directly as a file path.
                        File inputFile = new File(uris.get(i).toString());
                        FileInputStream fis = new FileInputStream(inputFile.getAbsolutePath());
                        int n;
                        // read returns the byte count or -1 at the end, and only those n bytes are
                        // written because the last chunk is usually partial.
                        while (-1 != (n = fis.read(buffer))) {
                            fos.write(buffer, 0, n);
                            fos.flush();
                        }
                        fis.close();
                    }

                    fos.flush();
                    fos.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    // The partial output is no merge: it is removed and the failure shown.
                    failed = true;
                    new File(outputPath).delete();
                }

            } catch (Exception ignored) {

            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                if (failed) {
                    Toast.makeText(MergingActivity.this, "Could not merge these files", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // The Uri is parsed from the plain output path, the same form the merge screen
                // produces from DATA paths.
                Uri uri = Uri.parse(new File(outputPath).toString());
                Intent intent = new Intent(MergingActivity.this, PlayMusicActivity.class);
                intent.putExtra(getResources().getString(R.string.music_file_name), songNameView.getText().toString());
                intent.putExtra(getResources().getString(R.string.selected_song_uri), uri);
                // Marks "audiomerge" as the source for the next screen, along with the name and
                // the Uri.
                intent.putExtra("from", "audiomerge");
                // The same counter rule as the merge list applies here, with the count kept in the
                // shared AdManager instance.
                int requestCount = AdManager.getInstance().incrementRequestCount();
                if (RingtoneHelper.response == null || (requestCount % RingtoneHelper.response.getAd_mob_count() == 0)) {
                    AdManager.getInstance().showAmbInterstitialThenStart(MergingActivity.this, intent, true);
                } else if ((requestCount % RingtoneHelper.response.getAdx_count() == 0)) {
                    AdManager.getInstance().showAdxInterstitialThenStart(MergingActivity.this, intent, true);
                } else {
                    startActivity(intent);
                    finish();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onProgressUpdate(String... strings) {
            super.onProgressUpdate(strings);
            try {
                // Shows the first string passed to the update as the dialog message.
                progressDialog.setMessage(strings[0]);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // Created on the UI thread before the background work starts and dismissed first
                // thing in onPostExecute.
                progressDialog = new ProgressDialog(MergingActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle(R.string.merging);
                progressDialog.show();
            } catch (Exception ignored) {
            }
        }
    }
}
