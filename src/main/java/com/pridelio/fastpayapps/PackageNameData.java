/*
 * A pair of an APK id and a package name mapped by Gson. The SerializedName keys must match the
 * JSON field names exactly, including case.
 */
package com.pridelio.fastpayapps;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PackageNameData implements Serializable {

    @SerializedName("ApkID")
    private int ApkID;
    @SerializedName("PackageName")
    private String PackageName;

    public int getApkID() { return this.ApkID; }

    public void setApkID(int ApkID) { this.ApkID = ApkID; }

    public String getPackageName() { return this.PackageName; }

    public void setPackageName(String PackageName) { this.PackageName = PackageName; }
}
