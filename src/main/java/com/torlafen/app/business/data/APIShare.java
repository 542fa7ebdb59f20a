/*
 * Wraps shareList; Gson needs that exact camel-case key.
 */
package com.torlafen.app.business.data;

import com.torlafen.app.business.datamaster.ShareInfo;

import java.util.ArrayList;

public class APIShare {
    public ArrayList<ShareInfo> shareList;
}
