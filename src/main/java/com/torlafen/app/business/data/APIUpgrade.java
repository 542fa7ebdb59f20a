/*
 * Update info: text version, numeric version_code and a download URL.
 */
package com.torlafen.app.business.data;

public class APIUpgrade {
    public String version;
    public int version_code;
    public String download_url;
}
