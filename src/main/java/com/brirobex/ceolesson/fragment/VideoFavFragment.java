/*
 * A VideoFragment that loads from the videoFavList path and returns false from getNextPage.
 */
package com.brirobex.ceolesson.fragment;

public class VideoFavFragment extends VideoFragment {

    @Override
    public String getDataUrlPath() {
        return "other/api/videoFavList";
    }

    @Override
    public boolean getNextPage() {
        return false;
    }
}
