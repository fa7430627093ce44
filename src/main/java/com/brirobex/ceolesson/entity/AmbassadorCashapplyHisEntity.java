package com.brirobex.ceolesson.entity;

/**
 * One cash-withdrawal application: status (0 processing, 1 done, 2 failed), amount, date, the payee's
 * bank account and name, and the remark of whoever handled it.
 */
public class AmbassadorCashapplyHisEntity {
    private int status;
    private String money;
    private String regdate;
    private String bank_num;
    private String bank;
    private String username;
    private String remark;

    public int getStatus() {
        return status;
    }

    public String getMoney() {
        return money;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getBank_num() {
        return bank_num;
    }

    public String getBank() {
        return bank;
    }

    public String getUsername() {
        return username;
    }

    public String getRemark() {
        return remark;
    }
}
