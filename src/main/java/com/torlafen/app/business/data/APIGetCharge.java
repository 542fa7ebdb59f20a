package com.torlafen.app.business.data;

import com.google.gson.JsonObject;

/** charge is the payment service's charge object, kept as JSON to be handed on unchanged. */
public class APIGetCharge {
    public String order_no;
    public JsonObject charge;
}
