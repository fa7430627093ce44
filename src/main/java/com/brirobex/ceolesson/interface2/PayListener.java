package com.brirobex.ceolesson.interface2;

/**
 * Callbacks through which a payment flow drives its progress dialog and reports a success,
 * failure, pending or logout outcome.
 */
public interface PayListener {
    /**
     * show a progress bar
     */
    void showPayProgressDialog(final String text);

    /**
     * hide a progress bar
     **/
    void cancelPayProgressDialog();

    /**
     * deal with token expired
     */
    void dealWithLogoutClick();

    /**
     * called when pay success but time out
     */
    void doWhenPaying();

    /**
     * called when pay success and back finish
     */
    void doWhenPaySuccess();

    /**
     * called when pay failed
     **/
    void doWhenPayFailed();
}
