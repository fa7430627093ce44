/*
 * Contract for serializable items that supply a display name.
 */
package app.picker;

import java.io.Serializable;

public interface NamedItem extends Serializable{
    public String getName();
}
