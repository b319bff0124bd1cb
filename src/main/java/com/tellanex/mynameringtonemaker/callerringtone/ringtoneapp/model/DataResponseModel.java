/*
 * A plain mutable data holder: every value is a String field (or a list of this same type) reached
 * through a matching getter and setter, with no checks, defaults or conversion. A caller fills an
 * instance through the setters, and other code reads it back through the getters. Nesting comes
 * only from appsList, whose entries are further instances of this class.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model;

import java.util.ArrayList;

public class DataResponseModel {

    /**
     * Every field starts as null and stays null until its setter runs, so readers must handle null
     * for anything not supplied.
     */
    private String image;
    private String title;
    private String link;
    /**
     * These flags are kept as raw Strings; no method here turns them into booleans, so each reader
     * decides which text counts as on or off.
     */
    private String isFullOpen;
    private String isFbEnable;


    private String isBannerMain;
    private String isFbBannerMain;
    private String isBannermyRingtone;
    private String isFbBannermyRingtone;
    /**
     * Both counts are Strings as well; any reader that needs a number must parse them itself and
     * handle null or non-numeric text.
     */
    private String gCount;
    private String fbadCount;

    /**
     * Identifier values are stored exactly as given; nothing here checks their format or whether
     * they are empty.
     */
    private String g_app_id;
    private String g_inter_id;
    private String g_banner_id;
    private String fbfullId;
    private String fbBannerId;

    private String policy_url;
    /**
     * This list has package-private access and no initializer, so it is null until setAppsList is
     * called, and same-package code can reach it without the accessors.
     */
    ArrayList<DataResponseModel> appsList;

    public String getPolicy_url() {
        return policy_url;
    }

    public void setPolicy_url(String policy_url) {
        this.policy_url = policy_url;
    }

    public String getgCount() {
        return gCount;
    }

    public void setgCount(String gCount) {
        this.gCount = gCount;
    }

    public String getFbadCount() {
        return fbadCount;
    }

    public void setFbadCount(String fbadCount) {
        this.fbadCount = fbadCount;
    }

    public String getIsFbBannermyRingtone() {
        return isFbBannermyRingtone;
    }

    public void setIsFbBannermyRingtone(String isFbBannermyRingtone) {
        this.isFbBannermyRingtone = isFbBannermyRingtone;
    }

    public String getIsBannermyRingtone() {
        return isBannermyRingtone;
    }

    public void setIsBannermyRingtone(String isBannermyRingtone) {
        this.isBannermyRingtone = isBannermyRingtone;
    }

    public String getIsFbBannerMain() {
        return isFbBannerMain;
    }

    public void setIsFbBannerMain(String isFbBannerMain) {
        this.isFbBannerMain = isFbBannerMain;
    }

    public String getIsBannerMain() {
        return isBannerMain;
    }

    public void setIsBannerMain(String isBannerMain) {
        this.isBannerMain = isBannerMain;
    }

    public String getFbfullId() {
        return fbfullId;
    }

    public void setFbfullId(String fbfullId) {
        this.fbfullId = fbfullId;
    }

    public String getFbBannerId() {
        return fbBannerId;
    }

    public void setFbBannerId(String fbBannerId) {
        this.fbBannerId = fbBannerId;
    }

    public String getIsFbEnable() {
        return isFbEnable;
    }

    public void setIsFbEnable(String isFbEnable) {
        this.isFbEnable = isFbEnable;
    }

    public String getG_app_id() {
        return g_app_id;
    }

    public void setG_app_id(String g_app_id) {
        this.g_app_id = g_app_id;
    }

    public String getG_inter_id() {
        return g_inter_id;
    }

    public void setG_inter_id(String g_inter_id) {
        this.g_inter_id = g_inter_id;
    }

    public String getG_banner_id() {
        return g_banner_id;
    }

    public void setG_banner_id(String g_banner_id) {
        this.g_banner_id = g_banner_id;
    }


    public String getIsFullOpen() {
        return isFullOpen;
    }

    public void setIsFullOpen(String isFullOpen) {
        this.isFullOpen = isFullOpen;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through the result also
     * change this object.
     */
    public ArrayList<DataResponseModel> getAppsList() {
        return appsList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setAppsList(ArrayList<DataResponseModel> appsList) {
        this.appsList = appsList;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
