/*
 * Holds one record as a flat set of String fields covering categories, ringtones, users and
 * wallpapers. Each value is a public field with a getter, and every field except tag also has a
 * setter. Nothing ties fields together or checks them, so a record can carry any subset and every
 * unwritten field stays null; callers must null-check whatever they read. Because the class is
 * Serializable and all fields are Strings, a whole instance can go through Java serialization.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure. Adding,
 * removing or renaming a field changes that value, and instances serialized before the change then
 * fail to deserialize.
 */
public class ApiDataModel implements Serializable {
    public String cat_id;
    public String cat_image;
    public String cat_name;
    public String created_at;
    /**
     * downloads and duration are kept as text, not numbers, so callers must parse them and handle
     * null or non-numeric values themselves.
     */
    public String downloads;
    public String duration;
    public String full_name;
    public String id;
    /**
     * is_active and is_favourite are flags stored as Strings, and nothing here turns them into
     * booleans, so any check must compare against the exact text that was stored.
     */
    public String is_active;
    public String is_favourite;
    public String ringtone_id;
    public String ringtone_name;
    public String ringtone_url;
    /**
     * tag and tags are separate fields. tag has a getter but no setter, so it can only be assigned
     * through the public field.
     */
    public String tag;
    public String tags;
    public String updated_at;
    public String user_email;
    public String user_id;
    public String user_name;
    public String user_password;
    public String user_type;
    public String wallpaper_name;
    public String wallpaper_id;
    public String wallpaper_url;
    /**
     * wcat_id, wcat_image and wcat_name are distinct from cat_id, cat_image and cat_name, and
     * setting one group does not fill the other.
     */
    public String wcat_id;
    public String wcat_image;
    public String wcat_name;

    /**
     * Getters and setters read and write the public fields directly, with no copying or
     * validation, so assigning a field and calling its setter have the same effect.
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

    public String getTag() {
        return tag;
    }

    public String getTags() {
        return tags;
    }

    public String getUpdated_at() {
        return updated_at;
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

    public String getUser_password() {
        return user_password;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getWallpaper_name() {
        return wallpaper_name;
    }

    public String getWallpaper_id() {
        return wallpaper_id;
    }

    public String getWallpaper_url() {
        return wallpaper_url;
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

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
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

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setWallpaper_name(String wallpaper_name) {
        this.wallpaper_name = wallpaper_name;
    }

    public void setWallpaper_id(String wallpaper_id) {
        this.wallpaper_id = wallpaper_id;
    }

    public void setWallpaper_url(String wallpaper_url) {
        this.wallpaper_url = wallpaper_url;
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
