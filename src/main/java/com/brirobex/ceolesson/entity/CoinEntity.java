package com.brirobex.ceolesson.entity;

/**
 * C-point (coin) figures: the user's balance ({@code num}, from getCoinNum) or one recharge tier of
 * get_coin_goods_list ({@code id, coin_num, price, recharge_tips}).
 */
public class CoinEntity {
    private String id;
    private String num;
    private String coin_num;
    private String price;
    private String recharge_tips;

    public String getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getCoin_num() {
        return coin_num;
    }

    public String getPrice() {
        return price;
    }

    public String getRecharge_tips() {
        return recharge_tips;
    }
}
