/*
 * Stand-in for LitePal's entry point org.litepal.LitePal: queries and deletes over the SQLite
 * tables that org.litepal.crud.DataHandler keeps for LitePalSupport subclasses.
 */
package org.litepal;

import android.content.Context;

import org.litepal.crud.DataHandler;

public class LitePal {

    /** Optional: without it the running application's context is used. */
    public static void initialize(Context context) {
        DataHandler.setContext(context);
    }

    /** conditions[0] is an SQL condition with ? marks; the values after it are bound to them. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return where().findFirst(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return DataHandler.deleteAll(modelClass, conditions);
    }
}
