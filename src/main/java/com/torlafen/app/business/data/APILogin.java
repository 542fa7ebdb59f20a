/*
 * Only session_id is read from the login answer's data.
 */
package com.torlafen.app.business.data;

public class APILogin {
    public String session_id;
}
