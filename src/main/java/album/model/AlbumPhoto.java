/*
 * Serializable holder for a named group of PicItem entries plus a selector flag; all fields are
 * public and mutable, and toString prints all three, including each item's own toString.
 */
package album.model;

import java.io.Serializable;
import java.util.LinkedList;

public class AlbumPhoto implements Serializable{
    public String name;
    public boolean selector;
    public LinkedList<PicItem> photos;

    public AlbumPhoto(String name, boolean isSelector, LinkedList<PicItem> photos) {
        this.name = name;
        this.selector = isSelector;
        this.photos = photos;
    }

    @Override
    public String toString() {
        return "AlbumPhoto{" +
                "name='" + name + '\'' +
                ", isSelector=" + selector +
                ", photos=" + photos +
                '}';
    }
}
