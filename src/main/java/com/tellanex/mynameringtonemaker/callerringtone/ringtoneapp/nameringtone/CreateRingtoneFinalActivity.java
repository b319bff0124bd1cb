/*
 * Turns the text received as extras into speech, writes it to an .mp3 file in RWApp/NameRingTone
 * under the public Downloads folder, and lets the user apply that file as the default ringtone,
 * notification sound, alarm or a picked contact's ringtone. Saving sets savedPath, and the four
 * apply buttons only act once savedPath is non-blank. Every apply path rebuilds the same file path
 * from ringtoneName, calls saveToMediaStore to fill ringtoneValues, then hands those values to
 * RingtoneHelper.fileRow to get the file's MediaStore row URI. Storage, contacts and
 * system-settings permissions are asked for along the way, and their results come back through
 * fixed request codes.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.nameringtone;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;

import app.rating.RingtoneHelper;

import java.io.File;
import java.util.Locale;

import app.ringtone.adapter.AppsAdapter;

public class CreateRingtoneFinalActivity extends AppCompatActivity {

    /**
     * Request code for the contact picker; onActivityResult only acts on results that carry it
     * together with RESULT_OK.
     */
    private static final int pick_contact = 104;
    /**
     * Text to speak and the base file name, read in onCreate from the launching intent's
     * "finalText" and "name" extras; both stay null when the extras are absent.
     */
    public String ringtoneText,ringtoneName;
    /**
     * Created in initViews and shut down in onDestroy; the same engine both plays the text aloud
     * and synthesizes it into the ringtone file.
     */
    public TextToSpeech textToSpeech;
    /**
     * Set by saveRingtone to the target file path; the four apply handlers treat a null or blank
     * value as not saved yet and show an alert instead of acting.
     */
    public String savedPath;
    /**
     * Replaced on every saveToMediaStore call and then read by RingtoneHelper.fileRow, so it has
     * to be filled right before each lookup.
     */
    public ContentValues ringtoneValues;

    /**
     * Routes permission results by request code: 14 comes from requestStoragePermission and
     * retries the save, while 346 comes from the contacts button and opens the contact picker only
     * when both contact permissions were granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 14) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveRingtone();
            } else {
                Toast.makeText(this, "Permission denied. Please allow permission to save your created ringtones.", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 346 ){
            // Index 1 is WRITE_CONTACTS, the second entry of the array requested with code 346;
            // with code 346 nothing happens on a denial, not even a toast.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, pick_contact);
            }
        }
    }

    /**
     * When the system says a rationale should be shown, typically after an earlier denial, only a
     * long toast appears and no request is made; otherwise the dialog is requested with code 14
     * and answered in onRequestPermissionsResult.
     */
    public final void requestStoragePermission() {
        try {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Write External Storage permission allows us to do store your Ringtones. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An exception during the check is reported as not granted, which sends onSaveClick into
     * requestStoragePermission.
     */
    public final boolean hasWriteStoragePermission() {
        try {
            return ContextCompat.checkSelfPermission(CreateRingtoneFinalActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Init callback of the engine built in initViews. On success it picks the voice language from
     * the shared RingtoneHelper.position index, for example 2 gives French and 5 Japanese; a value
     * outside 0 to 6 leaves the engine's default language. On ERROR no language is set.
     */
    private void onTtsInit(int status) {
        if (status != TextToSpeech.ERROR) {
            try {
                switch (RingtoneHelper.position) {
                    case 0:
                        textToSpeech.setLanguage(Locale.UK);
                        break;

                    case 1:
                        textToSpeech.setLanguage(Locale.CHINESE);
                        break;

                    case 2:
                        textToSpeech.setLanguage(Locale.FRENCH);
                        break;

                    case 3:
                        textToSpeech.setLanguage(Locale.GERMAN);
                        break;

                    case 4:
                        textToSpeech.setLanguage(Locale.ITALIAN);
                        break;

                    case 5:
                        textToSpeech.setLanguage(Locale.JAPANESE);
                        break;

                    case 6:
                        textToSpeech.setLanguage(Locale.KOREAN);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the speech engine, whose language is set later in onTtsInit, attaches the play, save
     * and four apply handlers, and fills a horizontal app list from RingtoneHelper.response when
     * that list is non-empty, hiding its label otherwise. The handlers are attached before the
     * app-list try block, so a failure there leaves the buttons working.
     */
    public final void initViews() {
        LinearLayout btnPlayRingtone = findViewById(R.id.btnPlayRingtone);
        LinearLayout btnSaveRingtone = findViewById(R.id.btnSaveRingTone);

        // Construction returns at once; the engine binds in the background and reports through
        // onTtsInit, so speaking is only in the chosen language once that callback has run.
        textToSpeech = new TextToSpeech(getApplicationContext(), this::onTtsInit);

        btnPlayRingtone.setOnClickListener(this::onPlayClick);
        btnSaveRingtone.setOnClickListener(this::onSaveClick);

        LinearLayout ringtone = findViewById(R.id.ringtone);
        LinearLayout alarm = findViewById(R.id.alarm);
        LinearLayout contacts = findViewById(R.id.contacts);
        LinearLayout notification = findViewById(R.id.notification);

        contacts.setOnClickListener(this::onContactsClick);
        alarm.setOnClickListener(this::onAlarmClick);
        notification.setOnClickListener(this::onNotificationClick);
        ringtone.setOnClickListener(this::onRingtoneClick);

        try {
            TextView txtAppsLabel = findViewById(R.id.txtAppsLabel);
            final RecyclerView rcAppsList = findViewById(R.id.rcAppsList);
            rcAppsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            if (RingtoneHelper.response != null &&
                    RingtoneHelper.response.getAppsList() != null &&
                    RingtoneHelper.response.getAppsList().size() > 0) {
                txtAppsLabel.setVisibility(View.VISIBLE);
                AppsAdapter appsAdapter = new AppsAdapter(this, RingtoneHelper.response.getAppsList());
                rcAppsList.setAdapter(appsAdapter);
            } else {
                txtAppsLabel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Only WRITE_CONTACTS is checked, but when it is missing both contact permissions are
     * requested with code 346; once granted, the picked contact comes back in onActivityResult
     * under pick_contact.
     */
    private void onContactsClick(View view) {
        try {
            if (savedPath!=null && savedPath.trim().length()>0) {
                if (ContextCompat.checkSelfPermission(CreateRingtoneFinalActivity.this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, pick_contact);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 346);
                }
            }else{
                RingtoneHelper.showAlert(this, "Please Save RingTone First then You can Set as RingTone");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Applies the saved file as the default alarm sound through setAsAlarm, or alerts that the
     * ringtone must be saved first; the notification and ringtone handlers below follow the same
     * shape.
     */
    private void onAlarmClick(View view) {
        try {
            if (savedPath!=null && savedPath.trim().length()>0) {
                setAsAlarm();
            }else{
                RingtoneHelper.showAlert(this, "Please Save RingTone First then You can Set as RingTone");
            }
        } catch (Exception ignored) {
        }
    }

    private void onNotificationClick(View view) {
        try {
            if (savedPath!=null && savedPath.trim().length()>0) {
                setAsNotification();
            }else{
                RingtoneHelper.showAlert(this, "Please Save RingTone First then You can Set as RingTone");
            }
        } catch (Exception ignored) {
        }
    }

    private void onRingtoneClick(View view) {
        try {
            if (savedPath!=null && savedPath.trim().length()>0) {
                setAsRingtone();
            }else{
                RingtoneHelper.showAlert(this, "Please Save RingTone First then You can Set as RingTone");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * QUEUE_FLUSH drops anything still being spoken, so repeated taps restart the text instead of
     * queueing it behind the previous one.
     */
    private void onPlayClick(View view) {
        textToSpeech.speak(ringtoneText, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    public static void dismissAlarmDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void dismissNotificationDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void dismissRingtoneDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Opens the system screen where the user can let this package modify system settings, which
     * setAsRingtone needs before it can change a default; nothing here retries the apply, so the
     * button has to be tapped again after returning.
     */
    private void openRingtoneSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private void openNotificationSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private void openAlarmSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * From API 23 the runtime storage grant is needed before saving, while older versions save
     * directly. When the grant is missing, the save resumes from onRequestPermissionsResult under
     * code 14.
     */
    private void onSaveClick(View view) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (hasWriteStoragePermission()) {
                    saveRingtone();
                } else {
                    requestStoragePermission();
                }
            } else {
                saveRingtone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only fills ringtoneValues for the file; it neither writes the file nor touches MediaStore
     * itself. The title is ringtoneName, the MIME type audio/ogg and the artist the app name, and
     * any exception leaves the values as far as they got.
     */
    public void saveToMediaStore(File file, String ringtoneName) {
        try {

            ringtoneValues = new ContentValues();
            // DATA holds the absolute file path. The lookup in RingtoneHelper.fileRow, for every set-as action,
            // matches rows on this same column.
            ringtoneValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            ringtoneValues.put(MediaStore.MediaColumns.TITLE, ringtoneName);
            ringtoneValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                ringtoneValues.put(MediaStore.MediaColumns.ARTIST, getResources().getString(R.string.app_name));
            } else {
                ringtoneValues.put(MediaStore.MediaColumns.ARTIST, getResources().getString(R.string.app_name));
            }
            // One row is flagged as alarm, music, ringtone and notification at once, so the same
            // entry serves all three setAs* actions.
            ringtoneValues.put(MediaStore.Audio.Media.IS_ALARM, true);
            ringtoneValues.put(MediaStore.Audio.Media.IS_MUSIC, true);
            ringtoneValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            ringtoneValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

        } catch (Exception ignored) {
        }
    }

    /**
     * Handles a successful contact pick by registering the saved file with MediaStore and writing
     * its row URI into the chosen contact's CUSTOM_RINGTONE column. The toast shows the row count
     * that update returns, for example "1 contact updated" for one matching contact; when fileRow
     * returns null the values passed to update stay empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File ringtonefile;
        Uri ringtoneUri;
        if (requestCode == pick_contact && resultCode == RESULT_OK) {
            Uri contactData = null;
            if (data != null) {
                contactData = data.getData();
            }
            // Same file saveRingtone wrote: a child path starting with a slash is still resolved
            // under the Downloads directory by java.io.File.
            ringtonefile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "/RWApp/NameRingTone/"+ringtoneName+".mp3" );
            // The file's row is found or registered the way setAsAlarm does it, and the contact's
            // ringtone is set to that row's URI.
            ringtoneUri = MediaStore.Audio.Media.getContentUriForPath( ringtonefile
                    .getAbsolutePath() );
            saveToMediaStore(ringtonefile, ringtoneName);
            ringtoneUri = RingtoneHelper.fileRow(this, ringtoneUri, ringtonefile.getAbsolutePath(), ringtoneValues);
            ContentValues values = new ContentValues();
            if (ringtoneUri != null) {
                values.put( ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString() );
            }
            Toast.makeText(CreateRingtoneFinalActivity.this, "" + getContentResolver().update( contactData, values, null, null ) + " contact updated", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads both extras before initViews, so ringtoneText and ringtoneName are in place before any
     * handler can run; an exception during setup is printed and the screen stays open with
     * whatever was built so far.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_ringtone_final);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            if (getIntent() != null && getIntent().getExtras() != null) {
                ringtoneText = getIntent().getExtras().getString("finalText");
                ringtoneName = getIntent().getExtras().getString("name");
            }
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The engine is bound to a speech service while the screen lives; leaving it shuts it down.
     */
    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the folder when needed, points savedPath at folder/ringtoneName.mp3 and asks the
     * engine to synthesize ringtoneText into it. savedPath is set before the synthesis result is
     * known, so the apply buttons unlock even when the call returns ERROR. SUCCESS only means the
     * request was queued; the engine writes the file in the background.
     */
    public void saveRingtone() {
        try {
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/RWApp/NameRingTone");
            if (!folder.exists()) {
                // mkdirs creates both the RWApp and NameRingTone levels in one call; its result is
                // not checked.
                folder.mkdirs();
            }
            savedPath = folder.getAbsolutePath() + "/" + ringtoneName + ".mp3";
            File filePath = new File(savedPath);
            if (textToSpeech.synthesizeToFile(ringtoneText, null, filePath, null) == TextToSpeech.SUCCESS) {
                RingtoneHelper.showAlert(this, "Ringtone saved. Now you can set this ringtone using below 4 features.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the saved file and makes its MediaStore row the default phone ringtone; every
     * exception is swallowed, so a failure gives no feedback.
     */
    public void setAsRingtone() {
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "/RWApp/NameRingTone/"+ringtoneName+".mp3" );
            Uri ringtoneUri;
            String path = file.getAbsolutePath();
            saveToMediaStore(file, ringtoneName);
            ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(file
                    .getAbsolutePath());
            // As in the notification and alarm paths, the path's row is reused when there is one,
            // so each tap leaves one entry for the file.
            Uri newUri = RingtoneHelper.fileRow(this, ringtoneUri, path, ringtoneValues);

            // Below API 23 the row is inserted, but no default ringtone is set and no message is
            // shown. (A path that already has its row keeps that row instead.)
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                // Changing a system default needs the special write-settings grant; without it the
                // dialog either opens openRingtoneSettings or just dismisses.
                if ( Settings.System.canWrite( this ) ) {
                    RingtoneManager.setActualDefaultRingtoneUri( this,
                            RingtoneManager.TYPE_RINGTONE, newUri );
                    Toast.makeText(this, getResources().getString(R.string.ringtone_success), Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(CreateRingtoneFinalActivity.this)
                            .setTitle("Alert")
                            .setMessage("Allow write setting permission for setting up ringtone in your phone")
                            .setPositiveButton("Yes",(dialog, which) -> openRingtoneSettings(dialog, which))
                            .setNegativeButton("No",(dialog, which) -> dismissRingtoneDialog(dialog, which)).show();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same steps as setAsRingtone, applied to TYPE_NOTIFICATION with its own success string and
     * its own settings and dismiss handlers.
     */
    public void setAsNotification() {
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "/RWApp/NameRingTone/"+ringtoneName+".mp3" );
            Uri ringtoneUri;
            String path = file.getAbsolutePath();
            saveToMediaStore(file, ringtoneName);
            ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(file
                    .getAbsolutePath());
            // The path's row is reused when there is one, so each tap leaves one entry for the file.
            Uri newUri = RingtoneHelper.fileRow(this, ringtoneUri, path, ringtoneValues);


            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                if ( Settings.System.canWrite( this ) ) {
                    RingtoneManager.setActualDefaultRingtoneUri( this,
                            RingtoneManager.TYPE_NOTIFICATION, newUri );
                    Toast.makeText(this, getResources().getString(R.string.notification_success), Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(CreateRingtoneFinalActivity.this)
                            .setTitle("Alert")
                            .setMessage("Allow write setting permission for setting up ringtone in your phone")
                            .setPositiveButton("Yes",(dialog, which) -> openNotificationSettings(dialog, which))
                            .setNegativeButton("No",(dialog, which) -> dismissNotificationDialog(dialog, which)).show();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same steps as setAsRingtone, applied to TYPE_ALARM with its own success string and its own
     * settings and dismiss handlers.
     */
    public void setAsAlarm() {
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "/RWApp/NameRingTone/"+ringtoneName+".mp3" );
            Uri ringtoneUri;
            String path = file.getAbsolutePath();
            saveToMediaStore(file, ringtoneName);
            ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(file
                    .getAbsolutePath());
            // Same find-or-insert step as the notification path, so only one row exists per
            // path.
            Uri newUri = RingtoneHelper.fileRow(this, ringtoneUri, path, ringtoneValues);
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                if ( Settings.System.canWrite( this ) ) {
                    RingtoneManager.setActualDefaultRingtoneUri( this,
                            RingtoneManager.TYPE_ALARM, newUri );
                    Toast.makeText(this, getResources().getString(R.string.alarm_success), Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(CreateRingtoneFinalActivity.this)
                            .setTitle("Alert")
                            .setMessage("Allow write setting permission for setting up ringtone in your phone")
                            .setPositiveButton("Yes",(dialog, which) -> openAlarmSettings(dialog, which))
                            .setNegativeButton("No",(dialog, which) -> dismissAlarmDialog(dialog, which)).show();
                }
            }
        } catch (Exception ignored) {
        }
    }
}
