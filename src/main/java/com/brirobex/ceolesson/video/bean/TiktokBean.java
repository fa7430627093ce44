package com.brirobex.ceolesson.video.bean;

/**
 * One short video of the feed (other/api/videoList, videoAnchorList, videoFavList), read by Gson.
 * keytype "1" links the subject keyid, "2" the audio course keyid; keyname names it. is_fav is
 * "1" for a favourite. is_change is set locally once the favourite state was changed here.
 */
public class TiktokBean {
    public String id;
    public String aid;
    public String title;
    public String is_fav;
    public String keytype;
    public String keyid;
    public String keyname;
    public String videoDownloadUrl;
    public String coverImgUrl;
    public int is_change;

    public String getVideoDownloadUrl() {
        return videoDownloadUrl;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }
}
