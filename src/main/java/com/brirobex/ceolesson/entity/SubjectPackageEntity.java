/*
 * Describes a bundle of subjects with prices, a voucher and the ids it contains.
 * getAllSubjectLists joins the comma-separated sids with the untyped spList map to build typed
 * subject items.
 */
package com.brirobex.ceolesson.entity;

import com.brirobex.ceolesson.data.SubjectData;
import com.brirobex.ceolesson.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SubjectPackageEntity {
    private String has_buy;
    private String sids;
    private String save_price;
    private String all_price;
    private String price;
    /**
     * Typed as Object and cast to Map when used, so entries keyed by subject id are read whatever
     * map type the parser produced.
     */
    private Object spList;
    private CouponEntity vouchers;

    //组装添加进去的，实例化时赋值为一个空的集合
    private List<SubjectData.ListItemsBean> allSubjectLists = new ArrayList<>();



    /**
     * Splits sids on commas and looks each id up in spList. For example, sids "12,15" adds
     * spList["12"] and then spList["15"], in that order. The list is rebuilt from scratch
     * on every call. Any failure is printed, and the partly filled list is returned.
     */
    public List<SubjectData.ListItemsBean> getAllSubjectLists() {
        allSubjectLists = new ArrayList<>();
        try{
            String[] idsStr = sids.split(",");

            // A spList that is not a Map fails this cast, and the exception is caught below like
            // any other.
            Map spLists = (Map) spList;
            for (int i=0 ; i< idsStr.length ;i++ ){
                // Each entry is itself cast to Map, wrapped in a JSONObject and converted by
                // GsonUtil.toBean, giving one item per id.
                allSubjectLists.add(GsonUtil.toBean(new JSONObject((Map) spLists.get(idsStr[i])),
                        SubjectData.ListItemsBean.class));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return allSubjectLists;
    }

    public String getAll_price() {
        return all_price;
    }

    public String getHas_buy() {
        return has_buy;
    }

    /**
     * Drops any fractional part and keeps the result: "199.50" parses to 199.5 and casts to 199,
     * so this call and later calls return "199". Values without "." pass through unchanged.
     */
    public String getPrice() {
        if(this.price.contains(".")){
            price = String.valueOf((int)Float.parseFloat(price));
        }
        return price;
    }

    public String getSave_price() {
        return save_price;
    }

    public String getSids() {
        return sids;
    }

    public CouponEntity getVouchers() {
        return vouchers;
    }
    /**
     * A list set here is replaced on the next getAllSubjectLists call.
     */
    public void setAllSubjectLists(List<SubjectData.ListItemsBean> allSubjectLists) {
        this.allSubjectLists = allSubjectLists;
    }

    public void setAll_price(String all_price) {
        this.all_price = all_price;
    }

    public void setHas_buy(String has_buy) {
        this.has_buy = has_buy;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSave_price(String save_price) {
        this.save_price = save_price;
    }

    public void setSids(String sids) {
        this.sids = sids;
    }

    public void setVouchers(CouponEntity vouchers) {
        this.vouchers = vouchers;
    }
}
