/*
 * Wraps a paged reply: a list of ApiDataModel records, paging counts, status text, and single
 * userData and uploadedData records. The int counts read 0 when never set and the object fields
 * read null; userData is the only field with a setter.
 */
package com.tellanex.mynameringtonemaker.callerringtone.ringtoneapp.model;

import java.util.ArrayList;

public class ApiMainResponseModel {
    public ApiDataModel userData;
    public int current_page;
    /**
     * getData returns this same list reference, so changes made through it alter the model.
     */
    public ArrayList<ApiDataModel> data;
    public String is_favourite;
    public String message;
    public int per_page;
    public String status;
    public int total_page;
    public ApiDataModel uploadedData;

    public int getCurrent_page() {
        return current_page;
    }

    public ArrayList<ApiDataModel> getData() {
        return data;
    }

    public String getIs_favourite() {
        return is_favourite;
    }

    public String getMessage() {
        return message;
    }

    public int getPer_page() {
        return per_page;
    }

    public String getStatus() {
        return status;
    }

    public int getTotal_page() {
        return total_page;
    }

    public ApiDataModel getUserData() {
        return userData;
    }

    public ApiDataModel getUploadedData(){
        return uploadedData;
    }

    public void setUserData(ApiDataModel userData) {
        this.userData = userData;
    }
}
