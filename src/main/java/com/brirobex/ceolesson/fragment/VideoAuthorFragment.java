/*
 * Reuses VideoFragment but loads from the videoAnchorList path, and returns false from
 * getNextPage.
 */
package com.brirobex.ceolesson.fragment;

public class VideoAuthorFragment extends VideoFragment {

    @Override
    public String getDataUrlPath() {
        return "other/api/videoAnchorList";
    }

    @Override
    public boolean getNextPage() {
        return false;
    }
}
