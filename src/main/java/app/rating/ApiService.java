/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method returns an unstarted Call
 * that the caller must execute or enqueue, and one Call can run only once. Most endpoints POST
 * form-encoded fields, the two upload methods send multipart bodies, and getByUrl issues a GET to
 * any address. Paged lists take page_no, sent as decimal text, and many calls carry user_id.
 * Bodies come back parsed into the model types by the Retrofit instance's converter, except
 * ResponseBody results, which stay raw.
 */
package app.rating;

import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ApiMainResponseModel;
import com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model.ResponseModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiService {
    @FormUrlEncoded
    @POST("api/add/favourite")
    Call<ApiMainResponseModel> addFavourite(
            @Field("user_id") String user_id,
            @Field("ringtone_id") String ringtone_id,
            @Field("wallpaper_id") String wallpaper_id

    );

    /**
     * Form encoding percent-escapes spaces and symbols, so the search terms are passed as plain
     * text.
     */
    @FormUrlEncoded
    @POST("api/searchRingtones")
    Call<ApiMainResponseModel> searchRingtones(@Field("page_no") int page_no,
                                               @Field("searchterms") String searchterms,
                                               @Field("user_id") String user_id);

    /**
     * The unnamed MultipartBody.Part must carry its own form name and file name; the RequestBody
     * parts take their names from the annotations.
     */
    @Multipart
    @POST("api/add/wallpaper")
    Call<ResponseBody> addWallpaper(@Part MultipartBody.Part wallpaper,
                                    @Part("wallpaper_category_id") RequestBody wallpaper_category_id,
                                    @Part("user_id") RequestBody user_id,
                                    @Part("wallpaper_name") RequestBody wallpaper_name);

    /**
     * The email field here is named useremail, while register uses user_email; each must match its
     * endpoint exactly.
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Call<ApiMainResponseModel> login(@Field("useremail") String email,
                                     @Field("password") String password);

    @FormUrlEncoded
    @POST("api/wallpapersforyou")
    Call<ApiMainResponseModel> getWallpapersForYou(@Field("page_no") int page_no,
                                                   @Field("user_id") String user_id);


    @FormUrlEncoded
    @POST("api/deleteaccount")
    Call<ResponseModel> deleteAccount(@Field("user_id") String user_id);

    @GET
    Call<ResponseModel> getByUrl(@Url String url);


    @FormUrlEncoded
    @POST("api/searchWallpapers")
    Call<ApiMainResponseModel> searchWallpapers(@Field("page_no") int page_no,
                                                @Field("searchterms") String searchterms,
                                                @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("api/add/addringtonedownloads")
    Call<ResponseModel> addRingtoneDownload(@Field("ringtone_id") String ringtone_id);

    /**
     * Numbers such as duration and downloads travel as separate text parts, so callers convert
     * them to RequestBody themselves.
     */
    @Multipart
    @POST("api/add/ringtone")
    Call<ResponseBody> addRingtone(@Part MultipartBody.Part ringtone,
                                   @Part("category_id") RequestBody category_id,
                                   @Part("user_id") RequestBody user_id,
                                   @Part("duration") RequestBody duration,
                                   @Part("downloads") RequestBody downloads,
                                   @Part("ringtone_name") RequestBody ringtone_name,
                                   @Part("tags") RequestBody tags);


    @FormUrlEncoded
    @POST("api/favourite/wallpaper")
    Call<ApiMainResponseModel> getFavouriteWallpapers(@Field("user_id") String user_id,
                                                      @Field("page_no") int page_no);

    @FormUrlEncoded
    @POST("api/my/ringtone")
    Call<ApiMainResponseModel> getMyRingtones(@Field("user_id") String user_id,
                                              @Field("page_no") int page_no);


    /**
     * A null cat_id is left out of the form body like any other null field.
     */
    @FormUrlEncoded
    @POST("api/ringtone")
    Call<ApiMainResponseModel> getRingtones(@Field("page_no") int page_no,
                                            @Field("user_id") String user_id,
                                            @Field("cat_id") String cat_id);


    @FormUrlEncoded
    @POST("api/ringtonesforyou")
    Call<ApiMainResponseModel> getRingtonesForYou(@Field("page_no") int page_no,
                                                  @Field("user_id") String user_id);

    /**
     * Null ids are dropped from the form body, so a report can name just a ringtone or just a
     * wallpaper.
     */
    @FormUrlEncoded
    @POST("api/reports")
    Call<ApiMainResponseModel> reportContent(@Field("user_id") String user_id,
                                             @Field("reason") String reason,
                                             @Field("ringtone_id") String ringtone_id,
                                             @Field("wallpaper_id") String wallpaper_id
    );


    @FormUrlEncoded
    @POST("api/my/wallpaper")
    Call<ApiMainResponseModel> getMyWallpapers(@Field("user_id") String user_id,
                                               @Field("page_no") int page_no);


    /**
     * Unlike the content lists, the category endpoints send only page_no.
     */
    @FormUrlEncoded
    @POST("api/ringtonecategories")
    Call<ApiMainResponseModel> getRingtoneCategories(@Field("page_no") int page_no);

    /**
     * tags is sent as one string; any list format inside it is set by the caller.
     */
    @FormUrlEncoded
    @POST("api/tagsRingtones")
    Call<ApiMainResponseModel> getRingtonesByTags(@Field("page_no") int page_no, @Field("tags") String tags, @Field("user_id") String user_id);

    /**
     * The wallpaper category field is named wcat_id, not cat_id as for ringtones.
     */
    @FormUrlEncoded
    @POST("api/wallpaper")
    Call<ApiMainResponseModel> getWallpapers(@Field("page_no") int page_no,
                                             @Field("user_id") String user_id,
                                             @Field("wcat_id") String wcat_id
    );

    @FormUrlEncoded
    @POST("api/favourite/ringtone")
    Call<ApiMainResponseModel> getFavouriteRingtones(@Field("user_id") String user_id,
                                                     @Field("page_no") int page_no
    );

    @FormUrlEncoded
    @POST("api/wallpapercategories")
    Call<ApiMainResponseModel> getWallpaperCategories(@Field("page_no") int page_no);

    /**
     * name and full_name are separate form fields, and none of the four values is checked before
     * sending.
     */
    @FormUrlEncoded
    @POST("api/user/reg")
    Call<ApiMainResponseModel> register(@Field("name") String name,
                                        @Field("full_name") String full_name,
                                        @Field("user_email") String user_email,
                                        @Field("password") String password

    );

}
