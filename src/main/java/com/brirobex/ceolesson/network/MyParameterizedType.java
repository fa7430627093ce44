/*
 * Redeclares the three java.lang.reflect.ParameterizedType methods with the same signatures, so an
 * implementation is still a standard reflective parameterized type.
 */
package com.brirobex.ceolesson.network;

import java.lang.reflect.Type;

public interface MyParameterizedType extends java.lang.reflect.ParameterizedType {

    @Override
    Type[] getActualTypeArguments();

    @Override
    Type getOwnerType();

    @Override
    Type getRawType();
}
