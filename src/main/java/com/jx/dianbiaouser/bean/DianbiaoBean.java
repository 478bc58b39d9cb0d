/*
 * Holds one meter record as a plain serializable bean, with package-private fields read and
 * written through matching accessors.
 */
package com.jx.dianbiaouser.bean;

import java.io.Serializable;

/**
 * Implements Serializable, so instances can be written with standard Java object serialization;
 * every field takes part because none is transient.
 */
public class DianbiaoBean implements Serializable {

    /**
     * All String fields start as null and adminId starts at 0 until a setter or reflective filler
     * sets them.
     */
    String address;
    int adminId;
    /**
     * getAmmeter supplies the meter number that DianbiaoAdapter shows in each row.
     */
    String ammeter;
    String baojing;
    String bianbi;
    String dianjia;
    /**
     * Stored and returned unchanged, like every other field, with no validation in any setter.
     */
    String paysapi_id;
    String paysapikey;
    String sellcount;
    String status;
    String super_outage;
    String topStatus;
    String username;

    public String getAmmeter() {
        return ammeter;
    }

    public void setAmmeter(String ammeter) {
        this.ammeter = ammeter;
    }

    public String getSellcount() {
        return sellcount;
    }

    public void setSellcount(String sellcount) {
        this.sellcount = sellcount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPaysapi_id() {
        return paysapi_id;
    }

    public void setPaysapi_id(String paysapi_id) {
        this.paysapi_id = paysapi_id;
    }

    public String getPaysapikey() {
        return paysapikey;
    }

    public void setPaysapikey(String paysapikey) {
        this.paysapikey = paysapikey;
    }

    public String getTopStatus() {
        return topStatus;
    }

    public void setTopStatus(String topStatus) {
        this.topStatus = topStatus;
    }

    public String getDianjia() {
        return dianjia;
    }

    public void setDianjia(String dianjia) {
        this.dianjia = dianjia;
    }

    public String getBianbi() {
        return bianbi;
    }

    public void setBianbi(String bianbi) {
        this.bianbi = bianbi;
    }

    public String getBaojing() {
        return baojing;
    }

    public void setBaojing(String baojing) {
        this.baojing = baojing;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAdminId() {
        return adminId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public String getSuper_outage() {
        return super_outage;
    }

    public void setSuper_outage(String super_outage) {
        this.super_outage = super_outage;
    }
}
