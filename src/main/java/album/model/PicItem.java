/*
 * Serializable, publicly mutable record of one media item's uri, name, path, type, dimensions,
 * size, time and duration; nothing is validated, and toString lists every field.
 */
package album.model;

import java.io.Serializable;

public class PicItem implements Serializable{
	public String uri;
	public String name;
	public String path;
	public String type;
	public int width;
	public int height;
	public long size;
	public long time;
	public int duration;

	@Override
	public String toString() {
		return "PicItem{" +
				"uri='" + uri + '\'' +
				", name='" + name + '\'' +
				", path='" + path + '\'' +
				", type='" + type + '\'' +
				", width=" + width +
				", height=" + height +
				", size=" + size +
				", time=" + time +
				", duration=" + duration +
				'}';
	}

}
