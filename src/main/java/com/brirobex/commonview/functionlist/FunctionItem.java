package com.brirobex.commonview.functionlist;

/**
 * One entry of a FunctionsView grid; FunctionsView only counts them to size its pages.
 */
public class FunctionItem {
}
