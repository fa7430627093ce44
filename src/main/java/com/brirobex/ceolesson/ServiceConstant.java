/*
 * Declares nothing of its own; all members come from StatusCodes, which it extends.
 */
package com.brirobex.ceolesson;

import app.http.StatusCodes;

public class ServiceConstant extends StatusCodes{
}
