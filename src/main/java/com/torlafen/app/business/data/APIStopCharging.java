/*
 * Only state_id is read; Gson ignores any other keys in the answer.
 */
package com.torlafen.app.business.data;

public class APIStopCharging {
    public int state_id;
}
