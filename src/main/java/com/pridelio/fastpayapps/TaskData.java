/*
 * Gson-mapped model of one catalogue entry, as shown by TaskListAdapter. Each field is bound by
 * @SerializedName to a JSON key of the same spelling, and Gson reads the fields directly rather
 * than the accessors. Being Serializable, an instance can travel through Java serialization, such
 * as Intent extras.
 */
package com.pridelio.fastpayapps;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskData implements Serializable {

    @SerializedName("UniqueID")
    private String UniqueID;

    @SerializedName("ApkName")
    private String ApkName;

    @SerializedName("PackageName")
    private String PackageName;

    @SerializedName("Description")
    private String Description;

    @SerializedName("FileUrl")
    private String FileUrl;

    @SerializedName("IconUrl")
    private String IconUrl;

    /**
     * Kept as a String and displayed as-is by the adapter, with no unit formatting applied here.
     */
    @SerializedName("ApkSize")
    private String ApkSize;

    /**
     * A float, left at 0.0 when the JSON key is absent.
     */
    @SerializedName("Amount")
    private float Amount;

    @SerializedName("Rating")
    private int Rating;

    /**
     * Picks the installed or not-installed badge in TaskListAdapter, and stays false when absent
     * from the JSON.
     */
    @SerializedName("IsInstalled")
    private boolean IsInstalled;

    public String getUniqueID() {return UniqueID;}
    public void setUniqueID(String uniqueID) {UniqueID = uniqueID;}

    public String getApkName() {return ApkName;}
    public void setApkName(String apkName) {ApkName = apkName;}

    public String getPackageName() {return PackageName;}
    public void setPackageName(String packageName) {PackageName = packageName;}

    public String getDescription() {return Description;}
    public void setDescription(String description) {Description = description;}

    public String getFileUrl() {return FileUrl;}
    public void setFileUrl(String fileUrl) {FileUrl = fileUrl;}

    public String getIconUrl() {return IconUrl;}
    public void setIconUrl(String iconUrl) {IconUrl = iconUrl;}

    public String getApkSize() {return ApkSize;}
    public void setApkSize(String apkSize) {ApkSize = apkSize;}

    public float getAmount() {return Amount;}
    public void setAmount(float amount) {Amount = amount;}

    public int getRating() {return Rating;}
    public void setRating(int rating) {Rating = rating;}

    /**
     * The getter is named getIsInstalled, which matters only to Java callers, since Gson ignores
     * accessors.
     */
    public boolean getIsInstalled() {return IsInstalled;}
    public void setIsInstalled(boolean isInstalledApkSize) {IsInstalled = isInstalledApkSize;}
}
