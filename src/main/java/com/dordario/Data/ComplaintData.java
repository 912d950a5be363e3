/*
 * Wraps one LeanCloud object of class "Complaint", with typed getters and chainable setters that
 * read and write its fields by string key. Setters change only the local object. Nothing is stored
 * until save is called, and its outcome reaches the caller's LCObserver. The wrapper crosses
 * Android components as a Parcel holding one JSON string: writeToParcel writes the whole object's
 * JSON, and the Parcel constructor rebuilds it with LCObject.parseLCObject.
 */
package com.dordario.Data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

import com.dordario.leancloud.LCObserver;

import java.util.List;

public class ComplaintData implements Parcelable {

    /**
     * Every accessor reads or writes this object, so the key strings below are the only link
     * between the getters and the stored fields.
     */
    private LCObject complaint;

    public ComplaintData() {
        complaint = new LCObject("Complaint");
    }

    public ComplaintData(LCObject complaint) {
        this.complaint = complaint;
    }

    /**
     * Reads exactly the one string that writeToParcel writes, so the two must stay in step.
     */
    protected ComplaintData(Parcel in) {
        String str = in.readString();
        complaint = LCObject.parseLCObject(str);
    }

    public LCObject getComplaint() {
        return complaint;
    }

    public static final Creator<ComplaintData> CREATOR = new Creator<ComplaintData>() {
        @Override
        public ComplaintData createFromParcel(Parcel in) {
            return new ComplaintData(in);
        }

        @Override
        public ComplaintData[] newArray(int size) {
            return new ComplaintData[size];
        }
    };

    public String getObjectId(){
        return complaint.getObjectId();
    }

    public String getApkName(){
        return complaint.getString("apkName");
    }

    /**
     * Setters return this, so calls chain, e.g. new
     * ComplaintData().setApkName(name).setNote(note).save(observer).
     */
    public ComplaintData setApkName(String apkName){
        complaint.put("apkName", apkName);
        return this;
    }

    public String getNote(){
        return complaint.getString("note");
    }

    public ComplaintData setNote(String note){
        complaint.put("note", note);
        return this;
    }

    public List<String> getContent(){
        return complaint.getList("content");
    }

    public ComplaintData setContent(List<String> content){
        complaint.put("content", content);
        return this;
    }

    public boolean getResolveStatus(){
        return complaint.getBoolean("resolved");
    }

    public ComplaintData setResolveStatus(boolean status){
        complaint.put("resolved", status);
        return this;
    }

    /**
     * The cast assumes the field holds an LCUser, as setFromUser stores.
     */
    public LCUser getFromUser(){
        return (LCUser) complaint.getLCObject("fromUser");
    }

    public ComplaintData setFromUser(LCUser fromUser){
        complaint.put("fromUser", fromUser);
        return this;
    }

    public LCUser getUser(){
        return (LCUser) complaint.getLCObject("user");
    }

    public ComplaintData setUser(LCUser user){
        complaint.put("user", user);
        return this;
    }

    public LCObject getMoment(){
        return complaint.getLCObject("moment");
    }

    public ComplaintData setMoment(LCObject moment){
        complaint.put("moment", moment);
        return this;
    }

    public LCObject getPackage(){
        return complaint.getLCObject("package");
    }

    public ComplaintData setPackage(LCObject pack){
        complaint.put("package", pack);
        return this;
    }

    /**
     * Subscribes the observer to the background save: onNext receives the saved object, and
     * onError receives a failure.
     */
    public void save(LCObserver<LCObject> observer){
        complaint.saveInBackground().subscribe(observer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the entire object as JSON, including any unsaved changes, so the receiver gets
        // the same field values.
        dest.writeString(complaint.toJSONString());
    }
}
