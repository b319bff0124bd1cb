/*
 * Drives the upload form. Its state lives partly in static fields that other screens' adapters
 * write, so onCreate resets them on each visit. showMode switches the visible fields between
 * ringtone and wallpaper and drops any picked file. upload checks category, file and name in that
 * order, reads the whole file into memory and sends it as a multipart request with text parts. It
 * then parses the raw reply with Gson, and a status of "1" clears the cached recent and popular
 * lists, reloads the profile through MainActivity and closes the form.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;

import app.rating.ApiClient;
import app.rating.ApiService;
import app.rating.RingtoneHelper;
import app.ringtone.adapter.SelectedTagAdapter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Upload form opened from the profile: ringtone or wallpaper, its category (picked in
 * AllCategoryActivity, whose adapters write the statics below and finish), a file, a name and,
 * for a ringtone, tags. A successful upload clears the user's cached lists and reloads the
 * profile tabs so the new item shows there.
 */
public class UploadRingtonesActivity extends AppCompatActivity {

    /**
     * Ringtone category, set by CategoryAdapter in "ringtoneupload" mode.
     */
    public static String ringtoneCategoryId = "";
    /**
     * Static so CategoryAdapter can write the picked category name into the field; onCreate points
     * it at this activity's view.
     */
    public static TextView ringtoneCategoryText;
    /**
     * Wallpaper category, set by CategoryAdapter2 in "wallpaperupload" mode.
     */
    public static String wallpaperCategoryId = "";
    /**
     * Same as ringtoneCategoryText, for CategoryAdapter2 and the wallpaper field.
     */
    public static TextView wallpaperCategoryText;
    /**
     * Tags shown as chips by SelectedTagAdapter, which also removes them.
     */
    public static ArrayList<String> selectedTags = new ArrayList<>();

    public RadioButton rbRingtone, rbWallpaper;
    public TextView txtFile;
    public EditText edtName, edtTag;
    public LinearLayout loutTags;
    public SelectedTagAdapter tagAdapter;
    /**
     * Content URI of the picked file; null until a file is picked and again after every mode
     * change.
     */
    public Uri fileUri;

    public ActivityResultLauncher<Intent> fileLauncher;

    public UploadRingtonesActivity() {
        // Registered at construction, before the activity is started.
        fileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFilePicked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_ringtones);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Upload");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The statics outlive the activity, so without this reset a category or tags from an
        // earlier visit would be sent again. A new list is made before the adapter below takes it.
        ringtoneCategoryId = "";
        wallpaperCategoryId = "";
        selectedTags = new ArrayList<>();
        ringtoneCategoryText = findViewById(R.id.txtRingtoneCategory);
        wallpaperCategoryText = findViewById(R.id.txtWallpaperCategory);
        rbRingtone = findViewById(R.id.rbRingtone);
        rbWallpaper = findViewById(R.id.rbWallpaper);
        txtFile = findViewById(R.id.txtFile);
        edtName = findViewById(R.id.edtName);
        edtTag = findViewById(R.id.edtTag);
        loutTags = findViewById(R.id.loutTags);

        RecyclerView rcSelectedTags = findViewById(R.id.rcSelectedTags);
        rcSelectedTags.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter holds this same list object, so addTag only has to add to it and notify.
        tagAdapter = new SelectedTagAdapter(this, selectedTags);
        rcSelectedTags.setAdapter(tagAdapter);

        rbRingtone.setOnClickListener(v -> showMode());
        rbWallpaper.setOnClickListener(v -> showMode());
        ringtoneCategoryText.setOnClickListener(v -> openCategories("ringtoneupload"));
        wallpaperCategoryText.setOnClickListener(v -> openCategories("wallpaperupload"));
        txtFile.setOnClickListener(v -> pickFile());
        findViewById(R.id.btnAddTag).setOnClickListener(v -> addTag());
        findViewById(R.id.btnUpload).setOnClickListener(v -> upload());
        // Called once here so the visible fields and the file label match whichever radio button
        // is checked by default.
        showMode();
    }

    /**
     * Shows the category field and tags of the chosen kind; a file picked for the other kind is
     * dropped.
     */
    public void showMode() {
        boolean ringtone = rbRingtone.isChecked();
        ringtoneCategoryText.setVisibility(ringtone ? View.VISIBLE : View.GONE);
        loutTags.setVisibility(ringtone ? View.VISIBLE : View.GONE);
        wallpaperCategoryText.setVisibility(ringtone ? View.GONE : View.VISIBLE);
        fileUri = null;
        txtFile.setText(ringtone ? "Select audio file" : "Select image file");
    }

    /**
     * AllCategoryActivity lists the cached first page of categories, so the page is fetched first
     * when no tab has cached it yet.
     */
    public void openCategories(String from) {
        Intent intent = new Intent(this, AllCategoryActivity.class);
        intent.putExtra("from", from);
        boolean ringtone = from.equals("ringtoneupload");
        // mainResponse holds ringtone categories and backupResponse wallpaper categories, matching
        // where the callback below stores a fresh page.
        ApiMainResponseModel cached = ringtone ? RingtoneHelper.mainResponse : RingtoneHelper.backupResponse;
        if (cached != null && cached.getData() != null) {
            startActivity(intent);
            return;
        }
        ApiService apiService = ApiClient.getActivityClient(this).create(ApiService.class);
        // Only page 1 is fetched, the page AllCategoryActivity reads from the cache.
        Call<ApiMainResponseModel> call = ringtone ? apiService.getRingtoneCategories(1) : apiService.getWallpaperCategories(1);
        call.enqueue(new Callback<ApiMainResponseModel>() {
            @Override
            public void onResponse(Call<ApiMainResponseModel> call, Response<ApiMainResponseModel> response) {
                if (response.body() != null && response.body().getStatus().equals("1")) {
                    if (ringtone) {
                        RingtoneHelper.mainResponse = response.body();
                    } else {
                        RingtoneHelper.backupResponse = response.body();
                    }
                    // The category screen opens only after the cache is filled, so it has
                    // something to list; a failed status or network error shows a toast instead.
                    startActivity(intent);
                } else {
                    Toast.makeText(UploadRingtonesActivity.this, "No categories found.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiMainResponseModel> call, Throwable t) {
                Toast.makeText(UploadRingtonesActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The MIME filter follows the current mode. CATEGORY_OPENABLE asks for URIs that
        // openInputStream can read, which upload depends on.
        intent.setType(rbRingtone.isChecked() ? "audio/*" : "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        fileLauncher.launch(intent);
    }

    private void onFilePicked(ActivityResult result) {
        // A cancel, or a result without a URI, keeps the previous fileUri and label.
        if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getData() != null) {
            fileUri = result.getData().getData();
            txtFile.setText(fileUri.getLastPathSegment());
        }
    }

    public void addTag() {
        String tag = edtTag.getText().toString().trim();
        if (tag.length() > 0) {
            // There is no duplicate check: the same tag added twice is shown and sent twice.
            selectedTags.add(tag);
            tagAdapter.notifyDataSetChanged();
            edtTag.setText("");
        }
    }

    public void upload() {
        boolean ringtone = rbRingtone.isChecked();
        String name = edtName.getText().toString().trim();
        // Tags are optional; only category, file and name are required, and they are checked in
        // that order with one toast at a time.
        String category = ringtone ? ringtoneCategoryId : wallpaperCategoryId;
        if (category == null || category.equals("")) {
            Toast.makeText(this, "Please select a category.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (fileUri == null) {
            Toast.makeText(this, "Please select a file.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (name.equals("")) {
            Toast.makeText(this, "Please enter a name.", Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Uploading...");
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            // The whole file is copied into memory in 8 KB reads and sent as a single byte array,
            // so its size is limited by available memory.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = getContentResolver().openInputStream(fileUri)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            byte[] bytes = out.toByteArray();
            // The multipart file name is the URI's last path segment, the same text shown in the
            // label.
            String fileName = fileUri.getLastPathSegment();
            String type = getContentResolver().getType(fileUri);
            if (type == null) {
                type = ringtone ? "audio/*" : "image/*";
            }
            RequestBody fileBody = RequestBody.create(MediaType.parse(type), bytes);
            String userId = RingtoneHelper.getInstance().getUserId(this);
            ApiService apiService = ApiClient.getActivityClient(this).create(ApiService.class);
            Call<ResponseBody> call;
            if (ringtone) {
                // Ringtone parts in order: the "ringtone" file, category, user id, duration in
                // milliseconds from getDuration, "0", name, and the tags joined by commas, for
                // example ["love", "fun"] becomes "love,fun".
                call = apiService.addRingtone(MultipartBody.Part.createFormData("ringtone", fileName, fileBody),
                        text(category), text(userId), text(getDuration()), text("0"), text(name),
                        text(TextUtils.join(",", selectedTags)));
            } else {
                // A wallpaper sends only the file, category, user id and name; tags and duration
                // are left out even if tags were entered.
                call = apiService.addWallpaper(MultipartBody.Part.createFormData("wallpaper", fileName, fileBody),
                        text(category), text(userId), text(name));
            }
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressDialog.dismiss();
                    try {
                        // The body is read as raw text and parsed here. A null body, non-JSON text
                        // or a null status all throw into the catch below, which shows a generic
                        // toast.
                        ApiMainResponseModel model = new Gson().fromJson(response.body().string(), ApiMainResponseModel.class);
                        // The server's message is shown for success and failure alike.
                        Toast.makeText(UploadRingtonesActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                        if (model.getStatus().equals("1")) {
                            // The user's own lists are fetched again, so the upload shows there.
                            RingtoneHelper.recentItems = null;
                            RingtoneHelper.popularItems = null;
                            try {
                                // Reached through the static MainActivity reference; if that
                                // activity or its profile tab does not exist, the exception is
                                // caught and the form still finishes.
                                RingtoneHelper.mainActivity.profileFragment.refreshProfile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(UploadRingtonesActivity.this, "Something went wrong Please Try again.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(UploadRingtonesActivity.this, "Something went wrong Please Try again.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Reading the file or building the call failed, so no callback will dismiss the
            // dialog; it is dismissed here.
            progressDialog.dismiss();
            Toast.makeText(this, "Could not read the file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Length of the picked audio in milliseconds, "0" when it cannot be read.
     */
    public String getDuration() {
        String duration = "0";
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Reads the metadata straight from the content URI; any error leaves the "0" default.
            retriever.setDataSource(this, fileUri);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            if (value != null) {
                duration = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Each plain form field is sent as a text/plain part.
     */
    public static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
