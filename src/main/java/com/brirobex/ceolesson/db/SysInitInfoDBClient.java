/*
 * Keeps one SysInitInfo row, together with its open_ad entity, in the LitePal store, behind a
 * lazily created shared instance. insertOrUpdate always replaces: it clears both tables, saves the
 * ad, then saves the model, so select returns the latest copy or null when nothing is stored.
 */
package com.brirobex.ceolesson.db;

import android.content.Context;

import com.brirobex.ceolesson.entity.ADEntity;
import com.brirobex.ceolesson.entity.SysInitInfo;

import org.litepal.LitePal;

public class SysInitInfoDBClient {
    private static SysInitInfoDBClient mClient = null;

    private SysInitInfoDBClient(Context context) {
    }

    public static SysInitInfoDBClient get(Context context) {
        if (mClient == null) {
            mClient = new SysInitInfoDBClient(context.getApplicationContext());
        }
        return mClient;
    }

    private boolean insert(SysInitInfo model) {
        // Both tables are wiped every time, so a model without open_ad leaves no ad row at all.
        LitePal.deleteAll(SysInitInfo.class);
        LitePal.deleteAll(ADEntity.class);
        if (model.getOpen_ad() != null){
            // The ad is saved before the model so it already exists when the model is stored.
            model.getOpen_ad().save();
        }
        return model.save();
    }

    private boolean isExist() {
        return select() != null;
    }

    private boolean update(SysInitInfo model) {
        // Requires a stored row; when the table is empty select returns null and getId throws.
        model.update(select().getId());
        return true;
    }

    public boolean insertOrUpdate(SysInitInfo model) {
        return insert(model);
    }

    public SysInitInfo select() {
        // findFirst returns null on an empty table.
        SysInitInfo model = LitePal.findFirst(SysInitInfo.class);
        return model;
    }


}
