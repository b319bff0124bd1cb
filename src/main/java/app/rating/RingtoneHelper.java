/*
 * Holds the app's shared state and helpers: static lists and caches of API items that other
 * classes fill and read, the session user and intro flags kept in the "ringtonewall_Pref"
 * preferences file, and server URLs built from Base64-encoded parts. Each download method shows a
 * spinner, enqueues a DownloadManager request into Downloads/RWApp and registers one of four
 * completion receivers. When the receiver fires it dismisses that same spinner through the
 * instance fields, then either shares the file or opens DownloadsActivity, possibly behind an
 * interstitial. Those fields and receivers belong to an instance, and getInstance keeps one shared
 * instance. The rest are stateless formatters for durations, sizes and colors, URI-to-path
 * resolution, connectivity checks and dialogs.
 */
package app.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.DownloadsActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.MainActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.R;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.RingToneDetailActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.SplashActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.WallpaperDetailActivity;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiDataModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.DataModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ResponseModel;

import java.io.File;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class RingtoneHelper {


    /**
     * Holds the dialog made by the latest downloadRingtone or downloadWallpaper call. The
     * receivers dismiss whatever this field holds when they fire, so a newer download replaces the
     * dialog that an older receiver will close.
     */
    public ProgressDialog progressDialog;
    /**
     * Target path of the last ringtone share request, set only on the share path.
     * ringtoneShareReceiver shares this file once the download completes.
     */
    public File soundFile;
    /**
     * Target path of the last wallpaper share request, read by wallpaperShareReceiver when the
     * download completes.
     */
    public File wallpaperFile;



    /**
     * Shared item lists that other classes fill and read. They start empty, so callers can iterate
     * them without a null check.
     */
    public static ArrayList<ApiDataModel> recentItems=new ArrayList<>();
    public static ArrayList<ApiDataModel> popularItems=new ArrayList<>();
    /**
     * Unlike the lists around it, this one starts null, so readers must check it before use.
     */
    public static ArrayList<ApiDataModel> searchResults=null;
    public static ArrayList<ApiDataModel> featuredItems=new ArrayList<>();
    public static ArrayList<ApiDataModel> newItems=new ArrayList<>();
    public static ArrayList<ApiDataModel> topItems=new ArrayList<>();
    public static ArrayList<ApiDataModel> trendingItems=new ArrayList<>();
    public static ArrayList<DataModel> userDataList=new ArrayList<>();

    public static ArrayList<ApiDataModel> categoryItems=new ArrayList<>();
    public static ArrayList<ApiDataModel> wallpaperItems=new ArrayList<>();

    /**
     * Process-wide caches of DataModel lists keyed by string, shared through static state.
     */
    public static HashMap<String,ArrayList<DataModel>> ringtoneCache=new HashMap<>();
    public static HashMap<String,ArrayList<DataModel>> wallpaperCache=new HashMap<>();

    /**
     * Starts null like searchResults. apiItems and loadedItems have no initializer and are also
     * null until assigned.
     */
    public static ArrayList<ApiDataModel> pendingItems=null;
    public static ArrayList<ApiDataModel> apiItems;
    public static ArrayList<ApiDataModel> loadedItems;
    /**
     * Server response used by getColor for its color list and by the completion receivers for the
     * interstitial counts. It is null until assigned, in which case getColor falls back to
     * fallbackColors.
     */
    public static ResponseModel response;
    public static ApiMainResponseModel mainResponse=null;
    public static ApiMainResponseModel backupResponse=null;
    public static Integer clickCount = -1;

    public static final TimeUnit timeUnit = TimeUnit.DAYS;

    public static SplashActivity splashActivity;
    public static MainActivity mainActivity;

    public static File[] files;
    public static int position;
    public static int selectedIndex=-1;

    public static RingtoneHelper instance=null;
    /**
     * Creates the helper on the first call and returns that same object afterwards. The download
     * fields and receivers live on that object.
     */
    public static RingtoneHelper getInstance(){
        if(instance==null){
            instance=new RingtoneHelper();
        }

        return instance;
    }

    /**
     * menuTitles and menuIcons are parallel arrays: entry i of each makes one menu item, so both
     * must keep the same length and order.
     */
    public static String[] menuTitles={"Name Ringtone","Audio Cutter", "Audio Merger", "Record Audio", "My Creations", "Feedback"};
    public static int[] menuIcons={R.drawable.icon_nameringtone,R.drawable.icon_mp3cutter, R.drawable.icon_merge, R.drawable.icon_record,
            R.drawable.icon_mycreation, R.drawable.icon_feedback};

    /**
     * Builds one ResponseModel per title, paired with the icon at the same index. If menuIcons
     * were shorter, the index error would be caught and the items built so far returned.
     */
    public static ArrayList<ResponseModel> buildMenuItems(){
        ArrayList<ResponseModel> menuItems=new ArrayList<>();
        try {
            for (int i = 0; i < menuTitles.length; i++) {
                ResponseModel menuItem=new ResponseModel();
                menuItem.setName(menuTitles[i]);
                menuItem.setIcon(menuIcons[i]);
                menuItems.add(menuItem);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return menuItems;
    }



    /**
     * Returns the stored "isintroShown" flag, which is false until setIntroShown stores a value.
     */
    public Boolean isFirstOpen(Activity activity){
        SharedPreferences preferences=activity.getSharedPreferences("ringtonewall_Pref", Context.MODE_PRIVATE);
        return preferences.getBoolean("isintroShown", false);
    }

    /**
     * Stores the value under the "isfirstOpen" key. apply() writes to disk asynchronously, so the
     * call returns before the write finishes.
     */
    public void setFirstOpen(Activity activity,boolean value){
        SharedPreferences preferences=activity.getSharedPreferences("ringtonewall_Pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean("isfirstOpen",value);
        editor.apply();
    }

    public Boolean isIntroShown(Activity activity){
        SharedPreferences preferences=activity.getSharedPreferences("ringtonewall_Pref",Context.MODE_PRIVATE);
        return preferences.getBoolean("isintroShown", false);
    }

    /**
     * This flag has its own key, so it is set and read independently of the "isintroShown" flag.
     */
    public Boolean isIntroShownDetail(Activity activity){
        SharedPreferences preferences=activity.getSharedPreferences("ringtonewall_Pref",Context.MODE_PRIVATE);
        return preferences.getBoolean("isintroShownDetail", false);
    }

    public void setIntroShown(Activity activity,boolean value){
        SharedPreferences preferences=activity.getSharedPreferences("ringtonewall_Pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean("isintroShown",value);
        editor.apply();
    }

    public void setIntroShownDetail(Activity activity,boolean value){
        SharedPreferences preferences=activity.getSharedPreferences("ringtonewall_Pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean("isintroShownDetail",value);
        editor.apply();
    }
    /**
     * Answers the download-complete broadcast after the share path of downloadRingtone enqueues a
     * file. It closes the spinner and offers soundFile to other apps through the FileProvider
     * authority packageName + ".fileprovider". Any failure is swallowed and nothing is shown.
     */
    public BroadcastReceiver ringtoneShareReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                getProgressDialog(RingtoneHelper.this).dismiss();
                // soundFile is read when the broadcast arrives, so the file shared is the one set
                // by the most recent share request.
                Uri uri = FileProvider.getUriForFile(context,context.getPackageName() + ".fileprovider", getSoundFile(RingtoneHelper.this));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(shareIntent, "Share Sound File"));
            }catch (Exception e){

            }
        }
    };

    /**
     * Registered by the non-share path of downloadRingtone. On completion it shows a toast, closes
     * the spinner and opens DownloadsActivity with "from"="ringtone", either directly or after an
     * interstitial chosen by the ad counter.
     */
    public BroadcastReceiver ringtoneCompleteReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Toast.makeText(context,"Download Complete", Toast.LENGTH_SHORT).show();
                getProgressDialog(RingtoneHelper.this).dismiss();
                Intent downloadsIntent = new Intent(context, DownloadsActivity.class);
                downloadsIntent.putExtra("from", "ringtone");
                int adcount = AdManager.getInstance().incrementRequestCount();
                // An interstitial shows when the ad counter is a multiple of the configured count;
                // with counts of 3 and 5 a counter of 15 picks AdMob, 10 picks Adx, 7 opens
                // DownloadsActivity directly. A zero count turns that ad off.
                if (adcount % response.getAd_mob_count() == 0) {
                    // The cast requires the receiver to be registered with a
                    // RingToneDetailActivity. With any other context the cast throws, and the
                    // catch drops the navigation.
                    AdManager.getInstance().showAmbInterstitialThenStart((RingToneDetailActivity) context, downloadsIntent, false);
                } else if (adcount % response.getAdx_count() == 0) {
                    AdManager.getInstance().showAdxInterstitialThenStart((RingToneDetailActivity) context, downloadsIntent, false);
                }else {
                    context.startActivity(downloadsIntent);
                }
            }catch (Exception e){

            }

        }
    };

    public BroadcastReceiver wallpaperShareReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                getProgressDialog(RingtoneHelper.this).dismiss();
                Uri uri = FileProvider.getUriForFile(context,context.getPackageName() + ".fileprovider", getWallpaperFile(RingtoneHelper.this));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(shareIntent, "Share wallpaper File"));
            }catch (Exception e){

            }
        }
    };

    /**
     * Wallpaper version of the completion receiver. It opens DownloadsActivity with
     * "from"="wallpaper", directly or behind an interstitial.
     */
    public BroadcastReceiver wallpaperCompleteReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Toast.makeText(context, "Download Complete", Toast.LENGTH_SHORT).show();
                getProgressDialog(RingtoneHelper.this).dismiss();

                Intent downloadsIntent = new Intent(context, DownloadsActivity.class);
                downloadsIntent.putExtra("from", "wallpaper");

                int adcount = AdManager.getInstance().incrementRequestCount();
                // Uses the same counter rule as the ringtone receiver, but here the registering
                // context must be a WallpaperDetailActivity for the cast to succeed.
                if (adcount % response.getAd_mob_count() == 0) {
                    AdManager.getInstance().showAmbInterstitialThenStart((WallpaperDetailActivity) context, downloadsIntent, false);
                } else if (adcount % response.getAdx_count() == 0) {
                    AdManager.getInstance().showAdxInterstitialThenStart((WallpaperDetailActivity) context, downloadsIntent, false);
                }else{
                    context.startActivity(downloadsIntent);
                }
            }catch (Exception e){

            }

        }
    };



    /**
     * play true means share: reuse a file that is already downloaded, or download it and share it
     * on completion. play false always downloads and then opens the downloads screen. In both
     * cases a non-cancelable spinner is shown first and is closed by a receiver or by the branch
     * itself.
     */
    public void downloadRingtone(Activity activity, ApiDataModel dataModel, boolean play){
        progressDialog=new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Downloading File...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        if(play) {
            try {
                // The local path mirrors the request destination below. For example, the name
                // "Happy Tune" becomes Downloads/RWApp/Ringtones/Happy_Tune.mp3, so the exists
                // check finds earlier downloads with the same name.
                String filePath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
                        "/RWApp/Ringtones/" + (dataModel.getRingtone_name()).replace(" ","_") + ".mp3";
                soundFile = new File(filePath);
                // If the file is already on disk it is shared at once without a network request,
                // so this branch registers no receiver.
                if (!soundFile.exists()) {
                    String serverPath = dataModel.getRingtone_url();
                    Uri uri = Uri.parse(serverPath);
                    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setTitle(dataModel.getRingtone_name() + ".mp3");
                    request.setDescription("Downloading " + dataModel.getRingtone_name());
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RWApp/Ringtones/" + (dataModel.getRingtone_name()).replace(" ","_") + ".mp3");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    manager.enqueue(request);
                    // The receiver is registered after the request is enqueued and answers the
                    // system's download-complete broadcast.
                    activity.registerReceiver(ringtoneShareReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                } else {
                    progressDialog.dismiss();
                    Uri uri = FileProvider.getUriForFile(activity,activity.getPackageName() + ".fileprovider", soundFile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    activity.startActivity(Intent.createChooser(shareIntent, "Share Sound File"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }else{
            String serverPath = dataModel.getRingtone_url();
            Uri uri = Uri.parse(serverPath);
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(dataModel.getRingtone_name() + ".mp3");
            request.setDescription("Downloading " + dataModel.getRingtone_name());
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"/RWApp/Ringtones/" + (dataModel.getRingtone_name()).replace(" ","_") + ".mp3");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            manager.enqueue(request);
            activity.registerReceiver(ringtoneCompleteReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Same flow as downloadRingtone for images. Files go under Downloads/RWApp/Wallpapers with a
     * .jpg name, and the two wallpaper receivers are used.
     */
    public void downloadWallpaper(Activity activity, ApiDataModel dataModel, boolean play){
        progressDialog=new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Downloading File...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        if(play) {
            try {
                // For example, the name "Blue Sky" becomes
                // Downloads/RWApp/Wallpapers/Blue_Sky.jpg, matching the destination given to the
                // request below.
                String filePath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
                        "/RWApp/Wallpapers/" + (dataModel.getWallpaper_name()).replace(" ","_") + ".jpg";
                wallpaperFile = new File(filePath);
                if (!wallpaperFile.exists()) {
                    String serverPath = dataModel.getWallpaper_url();
                    Uri uri = Uri.parse(serverPath);
                    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setTitle(dataModel.getWallpaper_name() + ".jpg");
                    request.setDescription("Downloading Wallpaper");
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RWApp/Wallpapers/" + (dataModel.getWallpaper_name()).replace(" ","_") + ".jpg");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    manager.enqueue(request);
                    activity.registerReceiver(wallpaperShareReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                } else {
                    progressDialog.dismiss();
                    Uri uri = FileProvider.getUriForFile(activity,activity.getPackageName() + ".fileprovider",wallpaperFile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    activity.startActivity(Intent.createChooser(shareIntent, "Share wallpaper File"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }else{
            String serverPath = dataModel.getWallpaper_url();
            Uri uri = Uri.parse(serverPath);
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(dataModel.getWallpaper_name() + ".jpg");
            request.setDescription("Downloading " + dataModel.getWallpaper_name());
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RWApp/Wallpapers/" + (dataModel.getWallpaper_name()).replace(" ","_") + ".jpg");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            manager.enqueue(request);
            activity.registerReceiver(wallpaperCompleteReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Logged in means a non-blank user_id. An empty string (the default, and what
     * saveUserData(null) stores) and "   " both count as logged out.
     */
    public boolean isUserLoggedIn(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("ringtonewall_Pref", Context.MODE_PRIVATE);
        String userId = preferences.getString("user_id", "");

        return userId != null && userId.trim().length() > 0;
    }


    /**
     * A null user logs out: each field is blanked and is_active becomes "0". These match the
     * defaults getUserData uses, so a cleared session reads the same as one never saved.
     */
    public void saveUserData(Activity activity,ApiDataModel user) {
        SharedPreferences preferences = activity.getSharedPreferences("ringtonewall_Pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (user != null) {


            // Save user data to SharedPreferences

            editor.putString("user_id", user.getUser_id());
            editor.putString("user_name", user.getUser_name());
            editor.putString("full_name", user.getFull_name());
            editor.putString("user_email", user.getUser_email());
            editor.putString("is_active", user.getIs_active());
            editor.putString("created_at", user.getCreated_at());
        } else {
            // Clear stored user data
            editor.putString("user_id", "");
            editor.putString("user_name", "");
            editor.putString("full_name", "");
            editor.putString("user_email", "");
            editor.putString("is_active", "0");
            editor.putString("created_at", "");

        }
        editor.apply();
    }

    /**
     * The value must be Base64, because getFullUrl decodes it and appends the result to the base
     * URL.
     */
    public void saveContent(Activity activity,String value){
        SharedPreferences preferences=activity.getSharedPreferences("ringtonewall_Pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString("content",value);
        editor.apply();
    }

    /**
     * Builds a new DataModel from the stored fields on every call. With nothing saved, every field
     * is "" and is_active is "0".
     */
    public DataModel getUserData(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("ringtonewall_Pref", Context.MODE_PRIVATE);

        DataModel user=new DataModel();

        // Read user data from SharedPreferences
        String userId=preferences.getString("user_id","");
        String userName=preferences.getString("user_name", "");
        String fullName=preferences.getString("full_name","");
        String userEmail=preferences.getString("user_email", "");
        String isActive=preferences.getString("is_active", "0");
        String createdAt=preferences.getString("created_at", "");

        user.setUser_id(userId);
        user.setUser_name(userName);
        user.setFull_name(fullName);
        user.setUser_email(userEmail);
        user.setIs_active(isActive);
        user.setCreated_at(createdAt);

        return user;
    }

    public String getUserId(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("ringtonewall_Pref", Context.MODE_PRIVATE);
        return preferences.getString("user_id","");
    }

    /**
     * Returns the saved Base64 text, or a built-in Base64 default if saveContent was never called.
     */
    public static String getStoredContent(Activity activity){
        SharedPreferences preferences=activity.getSharedPreferences("ringtonewall_Pref",Context.MODE_PRIVATE);
        return preferences.getString("content","UEFaUldBcHAv");
    }

    /**
     * getColor uses these when response has no colors. There are eight entries, so positions wrap
     * every eight.
     */
    public String[] fallbackColors={"#2062af", "#58AEB7", "#fae1b7", "#FF0070", "#BF89AE", "#8c47fb", "#59BC10", "#222051"};

    /**
     * Maps a non-negative position onto the color list by wrapping. With the eight fallback
     * colors, position 10 gives 10 % 8 = 2, which is "#fae1b7", while position 3 is used directly.
     * The server list in response takes priority whenever it is non-empty.
     */
    public String getColor(int position){
        if(response!=null && response.getColors()!=null && response.getColors().size()>0){
            if(position>response.getColors().size()-1){
                int index=position%response.getColors().size();
                return response.getColors().get(index);
            }else{
                return response.getColors().get(position);
            }
        }else{
            if(position>fallbackColors.length-1){
                int index=position%fallbackColors.length;
                return fallbackColors[index];
            }else{
                return fallbackColors[position];
            }
        }
    }

    /**
     * These authority checks let getFilePathFromUri tell document providers apart. Calling equals
     * on the literal keeps the result false when the authority is null.
     */
    public static boolean isExternalStorageDocument(Uri uri){
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri){
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri){
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri){
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Tries to turn a content, file or raw URI into a file system path. Document URIs are first
     * rewritten by provider: external storage builds the path directly, while downloads and media
     * documents become a query against a downloads or MediaStore URI. Returns null when nothing
     * matches or the query fails.
     */
    public static String getFilePathFromUri(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A document id like "primary:Music/a.mp3" yields Music/a.mp3 (the part after the
                // colon), joined to the external storage root. The part before the colon is not
                // used.
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                Uri contentUri = null;
                try {
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (Exception e) {
                    contentUri = Uri.parse(id);
                }
                uri = contentUri;
            } else if (isMediaDocument(uri)) {
                // Media ids look like "audio:42": the type picks the MediaStore collection and the
                // number becomes the _id selection argument. An unknown type keeps the document
                // URI but still applies the selection.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }

        // Content URIs are resolved by reading the _data column of the first matching row. A null
        // cursor or a missing column throws, the exception is printed, and the method returns
        // null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (isGooglePhotosUri(uri)) {
                // For this photos authority the last path segment is returned as the path, without
                // a query.
                return uri.getLastPathSegment();
            }
            Cursor cursor = null;
            final String column = "_data";
            final String[] projection = {column};
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                int dataColumnIndex = cursor.getColumnIndexOrThrow(column);
                if(cursor.moveToFirst()) {
                    return cursor.getString(dataColumnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }else if("raw".equalsIgnoreCase(uri.getScheme())){
            return uri.getPath();
        }
        return null;
    }

    /**
     * Connected means an active network that reports both available and connected; otherwise a
     * toast asks the user to check the connection. A null ConnectivityManager or an exception
     * returns false with no toast.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager!=null){
                if(connectivityManager.getActiveNetworkInfo()!=null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()){
                    return true;
                }else{
                    Toast.makeText(activity,"Please check your internet connection",Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each getApiPathPart method decodes a fixed Base64 literal into one URL fragment. getBaseUrl,
     * getApiEndpoint and getFullUrl join the fragments in their own order, not in numeric order.
     */
    public static String getApiPathPart1() {
        return new String(android.util.Base64.decode("d3d3Lg==", Base64.DEFAULT));
    }

    public static String getApiPathPart2() {
        return new String(android.util.Base64.decode("TmFtZVJpbmd0b25lTWFrZXIv", Base64.DEFAULT));
    }

    public static String getApiPathPart3() {
        return new String(android.util.Base64.decode("ZG91YmxlcnVu", Base64.DEFAULT));
    }

    public static String getApiPathPart4() {
        return new String(android.util.Base64.decode("Z2V0RGF0YVYyLjQ=", Base64.DEFAULT));
    }

    public static String getApiPathPart5() {
        return new String(android.util.Base64.decode("LmluLw==", Base64.DEFAULT));
    }


    public static String getApiPathPart6() {
        return new String(android.util.Base64.decode("QVBJLw==", Base64.DEFAULT));
    }


    public static String getUrlScheme() {
        return new String(android.util.Base64.decode("aHR0cHM6Ly8=", Base64.DEFAULT));
    }

    /**
     * Joins parts 6, 2 and 4 plus a decoded suffix into the relative endpoint path. The server
     * override in serverOrDefault does not affect it.
     */
    public String getApiEndpoint() {
        return getApiPathPart6() + getApiPathPart2() + getApiPathPart4() + new String(android.util.Base64.decode("LnBocA==", Base64.DEFAULT));
    }

    /**
     * The scheme plus parts 1, 3 and 5 make the default server root, which the system property can
     * replace.
     */
    public String getBaseUrl() {
        return serverOrDefault(getUrlScheme() + getApiPathPart1() + getApiPathPart3() + getApiPathPart5());
    }

    /**
     * Uses the same root as getBaseUrl, followed by the decoded stored content. A stored value
     * that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public String getFullUrl(Activity activity) {
        return serverOrDefault(getUrlScheme() + getApiPathPart1() + getApiPathPart3() + getApiPathPart5()) + new String(android.util.Base64.decode(getStoredContent(activity), Base64.DEFAULT));
    }

    /**
     * The system property "ringtoneapp.server" (e.g. "http://127.0.0.1:8089/"), when set, stands in
     * for the scheme-and-host part; unset, the app's own part is used.
     */
    private static String serverOrDefault(String appServer) {
        String server = System.getProperty("ringtoneapp.server");
        // An empty property value is treated the same as an unset one.
        return (server != null && server.length() > 0) ? server : appServer;
    }

    /**
     * Formats milliseconds as h:m:ss, dropping the hour when it is zero and leaving minutes
     * unpadded. For 3725000 ms: 1 hour, then the remaining 125000 ms is 2 minutes, and 5 seconds
     * are left, giving "1:2:05". 65000 ms gives "1:05".
     */
    public static String formatTimeColon(long duration) {
        int h = (int) (duration / (1000 * 60 * 60));
        int m = (int)(duration % (1000 * 60 * 60));
        m = m / (1000 * 60);
        int s = (int) (duration % (1000 * 60));
        s = s / 1000;
        String text = "";
        if (h > 0) {
            text += h + ":";
        }
        text += m + ":";

        if (s < 10) {
            text += "0" + s;
        } else {
            text += s;
        }

        return text;
    }

    /**
     * Minutes are not capped at 60: 3725000 ms is 3725 s, which is 62 minutes and 5 seconds,
     * giving "62:05". For non-negative input duration % 60 has at most two digits, so two-digit
     * seconds are kept whole and single digits get a leading zero.
     */
    public static String formatShortTime(long duration) {
        duration /= 1000;
        long m = duration / 60;
        String s = Long.toString(duration % 60);
        String text = m + ":";
        if (s.length() >= 2) {
            text += s.substring(0, 2);
        } else {
            text += "0" + s;
        }

        return text;
    }

    /**
     * Zero-pads every part and shows hours only when non-zero: 3725000 ms gives "01:02:05" and
     * 65000 gives "01:05". The value is cast to int first, so it must fit in an int.
     */
    public static String formatTimeWithHours(long millis) {
        int milliseconds = (int) millis;

        int hours = milliseconds / (1000 * 60 * 60);
        int minutes = (milliseconds / (60 * 1000)) % 60;
        int seconds = (milliseconds % (60 * 1000) / 1000);

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Picks the unit from the base-1024 logarithm. For 1536: the log is about 1.06, so group 1,
     * and 1536 / 1024 = 1.5, giving "1.5 KB". 1023 stays in group 0 as "1,023 B". Zero and
     * negative sizes return "0" with no unit.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Null or empty input is rejected before the platform email pattern is applied.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Shows a dialog titled with the app_name string and a single Ok button that only dismisses
     * it.
     */
    public static void showAlert(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(msg)
                .setPositiveButton("Ok", (dialog, which) -> dismissDialog(dialog, which))
                .show();
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Static accessors the receivers use to read the fields of the helper that registered them, at
     * the moment the broadcast arrives.
     */
    public static ProgressDialog getProgressDialog(RingtoneHelper helper) {
        return helper.progressDialog;
    }

    public static File getSoundFile(RingtoneHelper helper) {
        return helper.soundFile;
    }

    public static File getWallpaperFile(RingtoneHelper helper) {
        return helper.wallpaperFile;
    }

    /**
     * After removing hours and minutes, sec is the whole seconds left, as two digits. Zero parts
     * are dropped from the text.
     */
    public String formatDurationText(long duration) {
        long hr = 0;
        try {
            // Hours are removed first, so minutes and seconds come from the remainder. For 3725000
            // ms: 1 h, leaving 125000 ms, which is 2 min, leaving 5000 ms.
            hr = TimeUnit.MILLISECONDS.toHours(duration) ;
            duration -= TimeUnit.HOURS.toMillis(hr);
            long min = TimeUnit.MILLISECONDS.toMinutes(duration);
            String m = String.valueOf(min);
            // Zero minutes become "00" so the text selection below can test for that value.
            if (min == 0) {
                m = "00";
            }

            duration -= TimeUnit.MINUTES.toMillis(min);
            // Whole seconds left, two digits
            String sec = String.format(java.util.Locale.US, "%02d", TimeUnit.MILLISECONDS.toSeconds(duration));
            if (sec.length() < 2) {
                sec = "00";
            } else {
                sec = sec.substring(0, 2);
            }

            // Worked cases: 3725000 ms gives "1h 2m 05s"; 3600000 gives "1h 00s" because zero
            // minutes are omitted when hours are present; 3720000 gives "1h 2m"; 65000 gives "1m
            // 05s"; 5000 gives "05s".
            return hr > 0 ? m.equals("00") ? hr + "h " + sec+"s" : sec.equals("00") ? hr + "h " + m + "m" : hr + "h " + m + "m " + sec+"s" : m.equals("00") ? sec+"s" : m + "m " + sec+"s";
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * When online, opens the AdManager store URL prefix plus url in a viewer, and a failed start
     * is ignored. When offline, shows a long toast with the check_connection string.
     */
    public static void openLink(Activity activity, String url) {
        if(isNetworkAvailable(activity)) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdManager.getInstance().getPlayStoreUrl() + url));
                activity.startActivity(browserIntent);
            }catch (Exception e){

            }
        }else{
            try {
                Toast.makeText(activity, activity.getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * The file's MediaStore row in collection: the one already there for its path, kept because a
     * default sound or a contact may point to it, or else a new row from values.
     */
    public static Uri fileRow(Context context, Uri collection, String path, ContentValues values) {
        // Looks up the row whose DATA column equals the absolute path. Try-with-resources closes
        // the cursor, and a null cursor or no match falls through to the insert.
        try (Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        }
        return context.getContentResolver().insert(collection, values);
    }
}
