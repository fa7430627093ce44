/*
 * Declares the same three accessors as java.lang.reflect.ParameterizedType but extends only Type,
 * so implementing it does not make a class the reflective interface.
 */
package com.brirobex.ceolesson.network;

import java.lang.reflect.Type;

public interface ParameterizedType extends Type {

    Type[] getActualTypeArguments();

    Type getOwnerType();

    Type getRawType();
}
