/*
 * Walks the name-ringtone flow under Robolectric: prefix and name entry, a postfix pick, a
 * language pick, then a final screen that speaks the joined text, saves it to a file under
 * Downloads/RWApp/NameRingTone and sets it as ringtone, alarm, notification or contact ringtone.
 * Before each test the shared static state is reset, a fresh in-memory MediaStore is installed and
 * storage writing is granted; the denial test revokes it itself. The shadow TTS engine never
 * initialises on its own, so the init callback is fired before any play or save. Set-as checks
 * resolve the system default URIs through the fake store and count its rows, while refusal tests
 * check toasts, dialogs, permission requests and that no next screen was started.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.nameringtone.CreateRingtoneFinalActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.nameringtone.PrefixActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.nameringtone.SelectLangaugeActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.nameringtone.SelectPostfixTextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.rating.RingtoneHelper;

/** Job 21: name ringtone, from the tools menu to the spoken, saved and assigned file. */
@RunWith(RobolectricTestRunner.class)
public class NameRingtoneJobTest {

    /**
     * A fresh fake provider per test; its rows show which file each default or contact URI points
     * at.
     */
    private FakeMediaStore media;

    @Before
    public void setUp() {
        ToolsMenu.reset();
        // Static fields outlive a single test in the same JVM, so they are set to 0 and -1 before
        // each test to keep a value left by an earlier test from carrying over.
        RingtoneHelper.position = 0;
        RingtoneHelper.selectedIndex = -1;
        media = FakeMediaStore.install();
        // Storage writing is allowed by default; the permission test denies it again first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void nameRingtoneIsSpokenInTheChosenLanguageSavedAndSetAsRingtone() {
        PrefixActivity prefix = ToolsMenu.start(PrefixActivity.class, ToolsMenu.tap(ToolsMenu.NAME_RINGTONE));
        // Spinner entry 1 is expected to yield the "Hi" prefix seen in the final text.
        prefix.prefixSpinner.setSelection(1);
        prefix.nameInput.setText("Ann");
        ToolsMenu.click(prefix, R.id.btnNext);

        SelectPostfixTextActivity postfix = ToolsMenu.start(SelectPostfixTextActivity.class, ToolsMenu.next(prefix));
        // The first postfix row is expected to supply the text that follows the name.
        ToolsMenu.clickRow(postfix.findViewById(R.id.rcSelectPostFix), 0, R.id.louMain);
        ToolsMenu.click(postfix, R.id.btnNext);

        SelectLangaugeActivity language = ToolsMenu.start(SelectLangaugeActivity.class, ToolsMenu.next(postfix));
        // Language row 2 is expected to select French, as the engine's locale check below shows.
        ToolsMenu.clickRow(language.findViewById(R.id.rcSelectLangauge), 2, R.id.louMain);
        ToolsMenu.click(language, R.id.btnNext);

        Intent toFinal = ToolsMenu.next(language);
        // The final text is the prefix, the name and the postfix joined with single spaces.
        assertEquals("Hi Ann is calling you", toFinal.getStringExtra("finalText"));
        CreateRingtoneFinalActivity ringtone = ToolsMenu.start(CreateRingtoneFinalActivity.class, toFinal);
        // The engine must report ready before Play or Save does anything with it.
        ShadowTextToSpeech tts = readyEngine(ringtone);

        ToolsMenu.click(ringtone, R.id.btnPlayRingtone);
        assertEquals("Hi Ann is calling you", tts.getLastSpokenText());
        assertEquals(Locale.FRENCH, tts.getCurrentLanguage());

        ToolsMenu.click(ringtone, R.id.btnSaveRingTone);
        // Save writes the spoken text to a file named after the entered name, with .mp3, in the
        // NameRingTone folder.
        File saved = savedFile("Ann");
        assertEquals(saved, tts.getLastSynthesizeToFile());
        assertEquals("Hi Ann is calling you", tts.getLastSynthesizeToFileText());
        assertTrue(saved.exists());

        ToolsMenu.click(ringtone, R.id.ringtone);
        // The default ringtone URI must resolve in the fake store to a row whose _data is the
        // saved file's path.
        Map<String, Object> row = media.row(RingtoneManager.getActualDefaultRingtoneUri(ringtone, RingtoneManager.TYPE_RINGTONE));
        assertEquals(saved.getAbsolutePath(), row.get(MediaStore.Audio.Media.DATA));
        assertEquals(ringtone.getString(R.string.ringtone_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedNameRingtoneIsSetAsAlarmNotificationAndContactRingtone() {
        // Starts the final screen and saves the file before any set-as.
        CreateRingtoneFinalActivity ringtone = savedRingtone("Bob");
        String path = savedFile("Bob").getAbsolutePath();

        ToolsMenu.click(ringtone, R.id.alarm);
        Map<String, Object> alarm = media.row(RingtoneManager.getActualDefaultRingtoneUri(ringtone, RingtoneManager.TYPE_ALARM));
        assertEquals(path, alarm.get(MediaStore.Audio.Media.DATA));
        // The alarm set-as must also flag the row as an alarm.
        assertEquals(true, alarm.get(MediaStore.Audio.Media.IS_ALARM));

        ToolsMenu.click(ringtone, R.id.notification);
        Map<String, Object> notification = media.row(RingtoneManager.getActualDefaultRingtoneUri(ringtone, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(path, notification.get(MediaStore.Audio.Media.DATA));
        assertEquals(true, notification.get(MediaStore.Audio.Media.IS_NOTIFICATION));
        // The fake store refuses a second row for the same path, so one row means the notification
        // step reused the alarm's row.
        assertEquals(1, media.rows.size());

        // Contacts: without the permission both are asked for; once granted the picker opens.
        ToolsMenu.click(ringtone, R.id.contacts);
        // Without the contacts permissions the click requests them with code 346, which the test
        // passes back below.
        assertEquals(346, shadowOf(ringtone).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Robolectric does not deliver permission results itself, so the granted result is fed in
        // by hand; it must open the picker.
        ringtone.onRequestPermissionsResult(346, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = ToolsMenu.next(ringtone);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        // Simulates picking a contact; the screen must then write CUSTOM_RINGTONE on that contact.
        shadowOf(ringtone).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        List<ShadowContentResolver.UpdateStatement> updates = shadowOf(ringtone.getContentResolver()).getUpdateStatements();
        ShadowContentResolver.UpdateStatement update = updates.get(updates.size() - 1);
        assertEquals(contact, update.getUri());
        // The stored value is a content URI string that must resolve to the saved file's row.
        Uri fileRow = Uri.parse(update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals(path, media.row(fileRow).get(MediaStore.Audio.Media.DATA));
        assertEquals("1 contact updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everySetAsKeepsTheOtherDefaultsOnTheFileAndLeavingShutsTheEngineDown() {
        // Built with a controller so the screen can be destroyed later and the engine's shutdown
        // checked.
        ActivityController<CreateRingtoneFinalActivity> screen = Robolectric.buildActivity(CreateRingtoneFinalActivity.class,
                new Intent().putExtra("finalText", "Hello Dee").putExtra("name", "Dee")).setup();
        CreateRingtoneFinalActivity ringtone = screen.get();
        ShadowTextToSpeech tts = readyEngine(ringtone);
        ToolsMenu.click(ringtone, R.id.btnSaveRingTone);
        String path = savedFile("Dee").getAbsolutePath();

        // Ringtone twice, then alarm, notification and a contact: the same one row serves them all.
        ToolsMenu.click(ringtone, R.id.ringtone);
        // A second ringtone tap on the same file must not add a row.
        ToolsMenu.click(ringtone, R.id.ringtone);
        ToolsMenu.click(ringtone, R.id.alarm);
        ToolsMenu.click(ringtone, R.id.notification);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ToolsMenu.click(ringtone, R.id.contacts);
        shadowOf(ringtone).receiveResult(ToolsMenu.next(ringtone), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        for (int type : new int[]{RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION}) {
            Uri sound = RingtoneManager.getActualDefaultRingtoneUri(ringtone, type);
            // A missing default or a URI without a row gives null here, so the assertion fails
            // with a readable mismatch rather than an exception.
            Map<String, Object> row = sound == null ? null : media.row(sound);
            assertEquals(path, row == null ? null : row.get(MediaStore.Audio.Media.DATA));
        }
        // Five set-as actions on one file must still leave only one row.
        assertEquals(1, media.rows.size());

        assertTrue(!tts.isShutdown());
        screen.pause().stop().destroy();
        // Destroying the screen must shut the engine down.
        assertTrue(tts.isShutdown());
    }

    @Test
    public void blankNameAndBlankPostfixAreRefused() {
        PrefixActivity prefix = ToolsMenu.start(PrefixActivity.class, new Intent());
        // Whitespace only must count as a blank name.
        prefix.nameInput.setText("   ");
        ToolsMenu.click(prefix, R.id.btnNext);
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        // No next screen may start after a refusal.
        assertNull(ToolsMenu.next(prefix));

        // The extras the prefix screen would pass, so the postfix screen can start on its own; no
        // row is clicked before Next.
        Intent toPostfix = new Intent().putExtra("prefix", "Hi ").putExtra("name", "Ann");
        SelectPostfixTextActivity postfix = ToolsMenu.start(SelectPostfixTextActivity.class, toPostfix);
        ToolsMenu.click(postfix, R.id.btnNext);
        assertEquals("Please Select Postfix text", ShadowToast.getTextOfLatestToast());
        assertNull(ToolsMenu.next(postfix));
    }

    @Test
    public void missingStoragePermissionIsExplainedAskedForAndADenialStopsTheFlow() {
        // Revokes the grant made in setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrefixActivity prefix = ToolsMenu.start(PrefixActivity.class, new Intent());
        prefix.nameInput.setText("Ann");
        ToolsMenu.click(prefix, R.id.btnNext);

        // The screen explains the need first; its positive button is what leads to the system
        // request.
        AlertDialog explanation = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ToolsMenu.idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(prefix).getLastRequestedPermission().requestedPermissions[0]);
        // Dropped so the system screen is not taken for a screen the app opened.
        shadowOf(prefix).getNextStartedActivity(); // the system's permission screen
        // Denial is fed back with the request code 1.
        prefix.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied. Please allow permission to save your ringtone.", ShadowToast.getTextOfLatestToast());
        assertNull(ToolsMenu.next(prefix));

        // On the final screen Save asks again and saves nothing.
        CreateRingtoneFinalActivity ringtone = ToolsMenu.start(CreateRingtoneFinalActivity.class,
                new Intent().putExtra("finalText", "Hi Ann").putExtra("name", "Ann"));
        readyEngine(ringtone);
        ToolsMenu.click(ringtone, R.id.btnSaveRingTone);
        // Without storage access Save requests it again with code 14 instead of writing.
        assertEquals(14, shadowOf(ringtone).getLastRequestedPermission().requestCode);
        // The denied save must leave no file behind.
        assertTrue(!savedFile("Ann").exists());
    }

    @Test
    public void setAsNeedsASavedFileAndWriteSettingsAccess() {
        CreateRingtoneFinalActivity ringtone = ToolsMenu.start(CreateRingtoneFinalActivity.class,
                new Intent().putExtra("finalText", "Hi Cy").putExtra("name", "Cy"));
        readyEngine(ringtone);
        // Before any save, set-as shows an alert and sets no default.
        ToolsMenu.click(ringtone, R.id.ringtone);
        assertEquals("Please Save RingTone First then You can Set as RingTone",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(ringtone, RingtoneManager.TYPE_RINGTONE));

        ToolsMenu.click(ringtone, R.id.btnSaveRingTone);
        // After a save, write-settings access is denied so the set-as path must ask for it.
        denyWriteSettings();
        ToolsMenu.click(ringtone, R.id.ringtone);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Allow write setting permission for setting up ringtone in your phone", shadowOf(ask).getMessage().toString());
        // The positive button must open the system's write-settings screen for this package.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = ToolsMenu.next(ringtone);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + ringtone.getPackageName(), settings.getDataString());
        // Asking for access alone must not set the default.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(ringtone, RingtoneManager.TYPE_RINGTONE));
    }

    /** Final screen with the extras the language screen puts, its engine ready and the file saved. */
    private CreateRingtoneFinalActivity savedRingtone(String name) {
        CreateRingtoneFinalActivity ringtone = ToolsMenu.start(CreateRingtoneFinalActivity.class,
                new Intent().putExtra("finalText", "Hello " + name).putExtra("name", name));
        // The engine must be ready before Save, or no file is written.
        readyEngine(ringtone);
        ToolsMenu.click(ringtone, R.id.btnSaveRingTone);
        return ringtone;
    }

    /** The engine reports that it is ready, as a phone's TTS service does after binding. */
    private static ShadowTextToSpeech readyEngine(CreateRingtoneFinalActivity ringtone) {
        // The shadow of the screen's own engine, which holds the init listener the screen
        // registered.
        ShadowTextToSpeech tts = shadowOf(ringtone.textToSpeech);
        // Calls the screen's listener with SUCCESS, as the engine would once ready.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private static File savedFile(String name) {
        // Built the same way for expectations and existence checks, so both use the same location.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "RWApp/NameRingTone/" + name + ".mp3");
    }

    /** The user has not allowed this app to modify system settings. */
    static void denyWriteSettings() {
        // MODE_ERRORED for the write-settings app-op, under this app's uid and package, is the
        // state the system reads as modify-settings access refused, so Settings.System.canWrite
        // reports false.
        shadowOf((android.app.AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(),
                        RuntimeEnvironment.getApplication().getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
    }
}
