/*
 * Maps one JSON reply onto a single object, using Gson's SerializedName keys. The object can carry
 * status text, record lists typed as DataModel, a nested appsList of the same type, colour and
 * video string lists, and app settings: version values, URLs, ad unit ids, placement flags and
 * interstitial click counts. Keys missing from the JSON leave their field at the Java default,
 * which is 0 for numbers and null for Strings and lists, so callers must null-check. Private
 * fields are reached only through getters, and only icon and name have setters; the lists and
 * records are also public fields.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Gson matches JSON keys by the SerializedName value, not the Java name. A field can be renamed
 * without affecting parsing, but changing an annotation string changes which key is read.
 */
public class ResponseModel {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("image")
    private String image;
    /**
     * content is declared final with the initializer null and has no setter; getContent returns
     * whatever the field holds.
     */
    @SerializedName("content")
    private final String content = null;
    @SerializedName("icon")
    private int icon;
    @SerializedName("name")
    private String name;
    @SerializedName("colors")
    public ArrayList<String> colors;
    /**
     * The getters return the public lists and records as the same references, so a caller that
     * modifies them modifies this model.
     */
    @SerializedName("data")
    public ArrayList<DataModel> data;
    @SerializedName("userData")
    public DataModel userData;
    @SerializedName("uploadedData")
    public DataModel uploadedData;
    @SerializedName("tagsdata")
    public ArrayList<DataModel> tagsdata;

    @SerializedName("appversion")
    private int appversion;
    @SerializedName("iscancelableupdate")
    private int iscancelableupdate;
    @SerializedName("link")
    private String link;
    @SerializedName("moreapps")
    private String moreapps;
    /**
     * The int fields from isbanneronpostfix through isappopenads are returned raw. A missing key
     * and an explicit 0 both read as 0, so the two cannot be told apart.
     */
    @SerializedName("isbanneronpostfix")
    private int isbanneronpostfix;
    @SerializedName("isbanneroncutaudiosave")
    private int isbanneroncutaudiosave;
    @SerializedName("isbanneroncutaudiodetail")
    private int isbanneroncutaudiodetail;
    @SerializedName("isbanneronmergeaudio")
    private int isbanneronmergeaudio;
    @SerializedName("isbanneronlang")
    private int isbanneronlang;
    @SerializedName("isnativeonprefix")
    private int isnativeonprefix;
    @SerializedName("isnativeonaudiorecorder")
    private int isnativeonaudiorecorder;
    @SerializedName("isnativeonringtonelist")
    private int isnativeonringtonelist;
    @SerializedName("isnativeonringtonedetail")
    private int isnativeonringtonedetail;
    @SerializedName("isnativeonsavedringtone")
    private int isnativeonsavedringtone;
    @SerializedName("isappopenads")
    private int isappopenads;

    public ArrayList<String> getColors() {
        return colors;
    }

    /**
     * Each appsList entry is itself a ResponseModel parsed with the same key mapping, so it can
     * hold any of these fields.
     */
    @SerializedName("appsList")
    public ArrayList<ResponseModel> appsList;
    @SerializedName("videos")
    public ArrayList<String> videos;

    @SerializedName("terms_url")
    private String terms_url;

    @SerializedName("policy_url")
    private String policy_url;

    @SerializedName("copyrights_url")
    private String copyrights_url;

    /**
     * show_amb_load, like show_ad_type, is a String, so checks on it compare text, and a missing
     * key gives null rather than a default.
     */
    @SerializedName("show_amb_load")
    private String show_amb_load;


    /**
     * The two counts default to 0 when absent. Code that divides or takes a modulo by them must
     * guard against zero.
     * The getters do: they read 0 as Integer.MAX_VALUE, which no click count reaches, so a count of
     * 0 turns that interstitial off.
     */
    @SerializedName("ad_mob_count")
    private int ad_mob_count;

    /**
     * adx_count is kept separate from ad_mob_count, and its own getter applies the same zero rule.
     */
    @SerializedName("adx_count")

    private int adx_count;

    /**
     * app_version_code is a long while appversion is an int; they are read from separate keys and
     * neither is derived from the other.
     */
    @SerializedName("app_version_code")
    private long app_version_code;

    @SerializedName("app_url")
    private String app_url;

    /**
     * The ad unit ids for both families are plain Strings returned as stored. A missing key yields
     * null, which callers must handle before using the id.
     */
    @SerializedName("amb_banner_id")
    private String amb_banner_id;
    @SerializedName("amb_inter_id")
    private String amb_inter_id;
    @SerializedName("amb_native_id")
    private String amb_native_id;
    @SerializedName("amb_open_id")
    private String amb_open_id;
    @SerializedName("amb_rewarded_id")
    private String amb_rewarded_id;

    @SerializedName("adx_banner_id")
    private String adx_banner_id;
    @SerializedName("adx_inter_id")
    private String adx_inter_id;
    @SerializedName("adx_open_id")
    private String adx_open_id;
    @SerializedName("adx_native_id")
    private String adx_native_id;
    @SerializedName("adx_rewarded_id")
    private String adx_rewarded_id;

    @SerializedName("show_ad_type")
    private String show_ad_type;


    /**
     * Worked values: an ad_mob_count of 3 returns 3, and 0 or an absent key returns 2147483647.
     * Only 0 is remapped, so a negative value passes through unchanged.
     */
    public int getAd_mob_count() {
        return ad_mob_count == 0 ? Integer.MAX_VALUE : ad_mob_count;
    }

    /**
     * Same mapping as getAd_mob_count, applied independently: an adx_count of 5 returns 5 even
     * while an ad_mob_count of 0 returns Integer.MAX_VALUE.
     */
    public int getAdx_count() {
        return adx_count == 0 ? Integer.MAX_VALUE : adx_count;
    }

    public String getAdx_banner_id() {
        return adx_banner_id;
    }

    public String getAdx_inter_id() {
        return adx_inter_id;
    }

    public String getAdx_open_id() {
        return adx_open_id;
    }

    public String getAdx_native_id() {
        return adx_native_id;
    }

    public String getAdx_rewarded_id() {
        return adx_rewarded_id;
    }

    public String getShow_ad_type() {
        return show_ad_type;
    }

    public String getTerms_url() {
        return terms_url;
    }

    public String getPolicy_url() {
        return policy_url;
    }

    public String getCopyrights_url() {
        return copyrights_url;
    }

    public String getShow_amb_load() {
        return show_amb_load;
    }

    public long getApp_version_code() {
        return app_version_code;
    }

    public String getApp_url() {
        return app_url;
    }

    public String getAmb_banner_id() {
        return amb_banner_id;
    }

    public String getAmb_inter_id() {
        return amb_inter_id;
    }

    public String getAmb_native_id() {
        return amb_native_id;
    }

    public String getAmb_open_id() {
        return amb_open_id;
    }

    public String getAmb_rewarded_id() {
        return amb_rewarded_id;
    }

    public int getIsappopenads() {
        return isappopenads;
    }

    public int getAppversion() {
        return appversion;
    }

    public int getIscancelableupdate() {
        return iscancelableupdate;
    }

    public String getMoreapps() {
        return moreapps;
    }

    public String getLink() {
        return link;
    }

    public int getIsbanneronpostfix() {
        return isbanneronpostfix;
    }

    public int getIsbanneroncutaudiosave() {
        return isbanneroncutaudiosave;
    }

    public int getIsbanneroncutaudiodetail() {
        return isbanneroncutaudiodetail;
    }

    public int getIsbanneronmergeaudio() {
        return isbanneronmergeaudio;
    }

    public int getIsbanneronlang() {
        return isbanneronlang;
    }

    public int getIsnativeonprefix() {
        return isnativeonprefix;
    }

    public int getIsnativeonaudiorecorder() {
        return isnativeonaudiorecorder;
    }

    public int getIsnativeonringtonelist() {
        return isnativeonringtonelist;
    }

    public int getIsnativeonringtonedetail() {
        return isnativeonringtonedetail;
    }

    public int getIsnativeonsavedringtone() {
        return isnativeonsavedringtone;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public final String getContent() {
        return content;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<DataModel> getData() {
        return data;
    }

    public DataModel getUserData() {
        return userData;
    }
    public DataModel getUploadedData(){
        return uploadedData;
    }

    public ArrayList<DataModel> getTagsdata() {
        return tagsdata;
    }

    public ArrayList<ResponseModel> getAppsList() {
        return appsList;
    }

    public ArrayList<String> getVideos() {
        return videos;
    }
}
