/*
 * Stand-in for LitePal's org.litepal.FluentQuery: the rows a LitePal.where(...) condition selects.
 */
package org.litepal;

import java.util.List;

import org.litepal.crud.DataHandler;

public class FluentQuery {

    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataHandler.find(modelClass, 0, conditions);
    }

    /** The matching row with the lowest id, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataHandler.find(modelClass, 1, conditions);
        return list.isEmpty() ? null : list.get(0);
    }
}
