/*
 * Lazily created singleton that keeps album and photo data in memory so several callers can share
 * it. One caller stores an album, a photo-list string, the full photo list and a map of photo
 * lists through the setters, and others read the same objects back through the getters.
 */
package com.brirobex.ceolesson.util;

import album.model.AlbumPhoto;
import album.model.PicItem;

import java.util.LinkedList;
import java.util.Map;

/**
 * 用于暂时保存某些对象的单例类，不做存储，每次启动时都是为空。
 */

public class TempDataUtil {
    private static TempDataUtil tempDataUtil;
    private  AlbumPhoto album;
    private String photo_list ;

    private  LinkedList<PicItem> mAllPhotos;
    private  Map<String, LinkedList<PicItem>> mAlbumMap;
    /**
     * The instance is created on the first call and reused after that. Every field starts as null
     * until its setter runs, so readers must handle null.
     */
    public  static TempDataUtil getInstance(){
        if (tempDataUtil==null){
            tempDataUtil = new TempDataUtil();
        }
        return tempDataUtil;
    }

    public AlbumPhoto getAlbum() {
        return album;
    }

    public void setAlbum(AlbumPhoto album) {
        this.album = album;
    }

    public String getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(String photo_list) {
        this.photo_list = photo_list;
    }

    public Map<String, LinkedList<PicItem>> getmAlbumMap() {
        return mAlbumMap;
    }

    public void setmAlbumMap(Map<String, LinkedList<PicItem>> mAlbumMap) {
        this.mAlbumMap = mAlbumMap;
    }

    public LinkedList<PicItem> getmAllPhotos() {
        return mAllPhotos;
    }

    public void setmAllPhotos(LinkedList<PicItem> mAllPhotos) {
        this.mAllPhotos = mAllPhotos;
    }

}
