/*
 * Holds a popup's data, filled by Gson under the JSON names "id", "img" and "keytype" for id,
 * image and type.
 */
package com.brirobex.ceolesson.entity;

import com.google.gson.annotations.SerializedName;

import k.auth.BaseEntity;

public class ShowPopup extends BaseEntity {
    //通用的弹出 id keyid keytype img isaudio isvideo
    //自定三项 id img type
    public String getId() {
        return id==null?"":id;
    }

    public String getImage() {
        return image==null?"":image;
    }

    public String getIsaudio() {
        return isaudio;
    }

    public String getIsvideo() {
        return isvideo;
    }

    public String getKeyid() {
        return keyid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type==null?"":type;
    }

    /**
     * setId and setImage return this for chaining, as in new ShowPopup().setId("3").setImage(url);
     * the other setters return void and end a chain.
     */
    public ShowPopup setId(String id) {
        this.id = id;
        return this;
    }

    public ShowPopup setImage(String image) {
        this.image = image;
        return this;
    }

    public void setIsaudio(String isaudio) {
        this.isaudio = isaudio;
    }

    public void setIsvideo(String isvideo) {
        this.isvideo = isvideo;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @SerializedName("id")
    private String id;
    @SerializedName("img")
    private String image;
    private String isaudio;
    private String isvideo;
    private String keyid;
    private String name;
    @SerializedName("keytype")
    private String type;
}
