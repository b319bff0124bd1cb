/*
 * Holds one record as String fields for categories, ringtones, users, tags and wallpapers.
 * ResponseModel uses it for its data and tagsdata lists and for its userData and uploadedData
 * entries. Every field is public and also has a getter, and most have setters. No field is checked
 * or derived from another, and any field not written stays null. Because the class is
 * Serializable, a whole instance can go through Java serialization.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model;

import java.io.Serializable;

/**
 * Its fields overlap ApiDataModel but are not the same: it adds file_name, ringtone_ids and
 * tag_name, and lacks tag, updated_at, user_password, user_type and wallpaper_name, so the two
 * types cannot stand in for each other. No serialVersionUID is declared, so changing the fields
 * changes the computed one and breaks reading instances serialized earlier.
 */
public class DataModel implements Serializable {
    public String cat_id;
    public String cat_image;
    public String cat_name;
    public String created_at;
    /**
     * downloads and duration are text, so parse them before doing arithmetic and handle null or
     * non-numeric input.
     */
    public String downloads;
    public String duration;
    public String file_name;
    public String full_name;
    public String id;
    /**
     * is_active and is_favourite are Strings, so checks on them compare text, not booleans.
     */
    public String is_active;
    public String is_favourite;
    public String ringtone_id;
    public String ringtone_name;
    public String ringtone_url;
    public String tags;
    public String user_email;
    public String user_id;
    public String user_name;
    public String wallpaper_url;
    public String wallpaper_id;
    /**
     * The wcat_ fields are kept apart from the cat_ fields, and filling one group leaves the other
     * untouched.
     */
    public String wcat_id;
    public String wcat_image;
    public String wcat_name;

    /**
     * ringtone_ids and tag_name have getters but no setters, so assign them through the public
     * fields.
     */
    public String ringtone_ids;
    public String tag_name;

    /**
     * Accessors read and write the fields directly, with no copying, trimming or validation.
     */
    public String getCat_id() {
        return cat_id;
    }

    public String getCat_image() {
        return cat_image;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getDuration() {
        return duration;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getId() {
        return id;
    }

    public String getIs_active() {
        return is_active;
    }

    public String getIs_favourite() {
        return is_favourite;
    }

    public String getRingtone_id() {
        return ringtone_id;
    }

    public String getRingtone_name() {
        return ringtone_name;
    }

    public String getRingtone_url() {
        return ringtone_url;
    }

    public String getTags() {
        return tags;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getWallpaper_url() {
        return wallpaper_url;
    }

    public String getWallpaper_id() {
        return wallpaper_id;
    }

    public String getWcat_id() {
        return wcat_id;
    }

    public String getWcat_image() {
        return wcat_image;
    }

    public String getWcat_name() {
        return wcat_name;
    }

    public String getRingtone_ids() {
        return ringtone_ids;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setCat_image(String cat_image) {
        this.cat_image = cat_image;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public void setIs_favourite(String is_favourite) {
        this.is_favourite = is_favourite;
    }

    public void setRingtone_id(String ringtone_id) {
        this.ringtone_id = ringtone_id;
    }

    public void setRingtone_name(String ringtone_name) {
        this.ringtone_name = ringtone_name;
    }

    public void setRingtone_url(String ringtone_url) {
        this.ringtone_url = ringtone_url;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setWallpaper_url(String wallpaper_url) {
        this.wallpaper_url = wallpaper_url;
    }

    public void setWallpaper_id(String wallpaper_id) {
        this.wallpaper_id = wallpaper_id;
    }

    public void setWcat_id(String wcat_id) {
        this.wcat_id = wcat_id;
    }

    public void setWcat_image(String wcat_image) {
        this.wcat_image = wcat_image;
    }

    public void setWcat_name(String wcat_name) {
        this.wcat_name = wcat_name;
    }
}
