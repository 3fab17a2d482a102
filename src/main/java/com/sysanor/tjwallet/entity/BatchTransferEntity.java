/*
 * Carries one batch-transfer order as ten String fields, each reachable directly or through a
 * matching getter and setter; nothing is validated or converted on either path. Amounts,
 * precision, limit and the callback URL stay as text, so any numeric or URL handling belongs to
 * the caller. Serializable lets an instance be passed whole, and toString prints every field.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * Fields are public, so a setter is not the only way a value changes; with no explicit
 * serialVersionUID, the Java runtime derives one from the class shape.
 */
public class BatchTransferEntity implements Serializable {

    //订单编号
    public String order_sn;
    //订单金额
    public String number;
    //收获地址
    public String ship_addr;
    //资产名称
    public String coin_name;
    //代币父链
    public String chain_name;
    //代币精度
    public String coin_precisions;
    //代币额度
    public String coin_limit;
    //合约地址
    public String contract_addr;
    //资产连接
    public String logo;
    //转账回调地址
    public String notify_url;

    public String getChain_name() {
        return chain_name;
    }

    public String getCoin_limit() {
        return coin_limit;
    }

    public String getCoin_name() {
        return coin_name;
    }

    /**
     * Precision is returned as text, so a caller that scales an amount must parse it first, e.g.
     * "18" to 18.
     */
    public String getCoin_precisions() {
        return coin_precisions;
    }

    public String getContract_addr() {
        return contract_addr;
    }

    public String getLogo() {
        return logo;
    }

    public String getNotify_url() {
        return notify_url;
    }

    /**
     * Returns the order amount exactly as stored: "1.5" stays "1.5" and an unset amount stays
     * null.
     */
    public String getNumber() {
        return number;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getShip_addr() {
        return ship_addr;
    }

    public void setChain_name(String chain_name) {
        this.chain_name = chain_name;
    }

    public void setCoin_limit(String coin_limit) {
        this.coin_limit = coin_limit;
    }

    public void setCoin_name(String coin_name) {
        this.coin_name = coin_name;
    }

    public void setCoin_precisions(String coin_precisions) {
        this.coin_precisions = coin_precisions;
    }

    public void setContract_addr(String contract_addr) {
        this.contract_addr = contract_addr;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setShip_addr(String ship_addr) {
        this.ship_addr = ship_addr;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset field as the word null, so a missing order number
        // shows as order_sn='null'.
        return "BatchTransferEntity{" +
                "order_sn='" + order_sn + '\'' +
                ", number='" + number + '\'' +
                ", ship_addr='" + ship_addr + '\'' +
                ", coin_name='" + coin_name + '\'' +
                ", chain_name='" + chain_name + '\'' +
                ", coin_precisions='" + coin_precisions + '\'' +
                ", coin_limit='" + coin_limit + '\'' +
                ", contract_addr='" + contract_addr + '\'' +
                ", logo='" + logo + '\'' +
                ", notify_url='" + notify_url + '\'' +
                '}';
    }
}
