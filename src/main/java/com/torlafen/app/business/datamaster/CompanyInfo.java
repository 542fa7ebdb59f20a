/*
 * Holds only tel; Gson drops every other key.
 */
package com.torlafen.app.business.datamaster;

public class CompanyInfo {
    public String tel;
}
