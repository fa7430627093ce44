/*
 * Gson binds a JSON object's "id" to channelid and "name" to name, which are then only read.
 */
package com.brirobex.ceolesson.entity;

import com.google.gson.annotations.SerializedName;

public class InfoTab {
    @SerializedName("id")
    private String channelid;
    @SerializedName("name")
    private String name;

    public String getChannelid() {
        return channelid;
    }

    public String getName() {
        return name;
    }
}
