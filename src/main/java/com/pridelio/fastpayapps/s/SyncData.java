/*
 * Carries an apk_request row's request_id and package_name, but not its status_id; the tests find
 * the request id equal to the store referrer.
 */
package com.pridelio.fastpayapps.s;

/**
 * One pending apk_request row.
 */
public class SyncData {

    private String request_id;
    private String package_name;

    public String getRequest_id() {return request_id;}
    public void setRequest_id(String request_id) {this.request_id = request_id;}

    public String getPackage_name() {return package_name;}
    public void setPackage_name(String package_name) {this.package_name = package_name;}
}
