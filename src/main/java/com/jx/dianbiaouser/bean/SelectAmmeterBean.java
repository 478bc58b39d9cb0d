/*
 * Plain bean for one selectable meter, whose number and address are read by AmmeterAdapter to
 * build its rows.
 */
package com.jx.dianbiaouser.bean;

public class SelectAmmeterBean {

    private String ammeter_number;
    /**
     * Typed as Object, so any structure assigned here is kept as it is and callers must cast
     * before use.
     */
    private Object ammeter_user_admin;
    private String phenotype;
    private String address;
    /**
     * Also held as a raw Object; no accessor converts or checks it.
     */
    private Object pay_ranks;

    public String getAmmeter_number() {
        return ammeter_number;
    }

    public void setAmmeter_number(String ammeter_number) {
        this.ammeter_number = ammeter_number;
    }

    public Object getAmmeter_user_admin() {
        return ammeter_user_admin;
    }

    public void setAmmeter_user_admin(Object ammeter_user_admin) {
        this.ammeter_user_admin = ammeter_user_admin;
    }

    public String getPhenotype() {
        return phenotype;
    }

    public void setPhenotype(String phenotype) {
        this.phenotype = phenotype;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Object getPay_ranks() {
        return pay_ranks;
    }

    public void setPay_ranks(Object pay_ranks) {
        this.pay_ranks = pay_ranks;
    }
}
