/*
 * Stand-in for LitePal's org.litepal.crud.LitePalSupport: the base of the app's stored entities.
 * Rows really go to SQLite through DataHandler.
 */
package org.litepal.crud;

public class LitePalSupport {

    /** Row id of this object once saved or loaded; 0 before. */
    transient long baseObjId;

    /** Inserts the object, or writes every field back to its row when it was saved or loaded before. */
    public boolean save() {
        return DataHandler.save(this);
    }

    /** Writes the fields that hold no default value (null, 0, false) to the row with this id. */
    public int update(long id) {
        return DataHandler.update(this, "id = ?", String.valueOf(id));
    }

    /** Writes the fields that hold no default value to every row matching conditions[0] with the values after it. */
    public int updateAll(String... conditions) {
        return DataHandler.update(this, conditions);
    }

    /** Deletes the row of this object; returns the number of rows deleted. */
    public int delete() {
        int n = baseObjId > 0 ? DataHandler.deleteAll(getClass(), "id = ?", String.valueOf(baseObjId)) : 0;
        baseObjId = 0;
        return n;
    }
}
