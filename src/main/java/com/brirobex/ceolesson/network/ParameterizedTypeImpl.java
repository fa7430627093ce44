/*
 * Answers the ParameterizedType questions from the raw class and argument array held at
 * construction, always with a null owner. It compares by raw type, null owner and arguments, so
 * two instances built from the same parts are equal and share a hash.
 */
package com.brirobex.ceolesson.network;

import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A generic type built at run time, e.g. BaseResult_New<List<User>>, so Gson knows the element
 * type that erasure hides.
 */
public class ParameterizedTypeImpl implements MyParameterizedType {

    private final Class<?> raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class<?> raw, Type[] args) {
        this.raw = raw;
        // A null argument array becomes empty, so clone, equals and hashCode never meet null.
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns a copy, so callers cannot change the stored arguments.
        return args.clone();
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof java.lang.reflect.ParameterizedType
                && raw.equals(((java.lang.reflect.ParameterizedType) o).getRawType())
                && ((java.lang.reflect.ParameterizedType) o).getOwnerType() == null
                && Arrays.equals(args, ((java.lang.reflect.ParameterizedType) o).getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(args) ^ raw.hashCode();
    }
}
