package com.torlafen.app.business.datamaster;

import java.io.Serializable;

/** Stored in the preferences as a serialized object, so keep serialVersionUID. */
public class LoginUser implements Serializable {

    private static final long serialVersionUID = 1L;
    public String session_id;
    public String phone;
}
