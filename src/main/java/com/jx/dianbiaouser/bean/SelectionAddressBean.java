/*
 * Plain bean for one meter user record, combining contact details, meter data and price fields;
 * SelectionAddressAdapter reads its username, phone number, meter number and address.
 */
package com.jx.dianbiaouser.bean;

public class SelectionAddressBean {

    /**
     * Held as an untyped Object, so callers must cast whatever was assigned.
     */
    private Object ammeter_user_admin;
    /**
     * Primitive int, so when it is unset it reads as 0 rather than null.
     */
    private int ammeter_user_information_id;
    private String username;
    private String capacity;
    private String phone_number;
    private String ammeter_number;
    private String ammeter_type;
    private String ammeter_ratio;
    /**
     * The only numeric price field, a double that defaults to 0.0; the other numeric-looking
     * fields are kept as Strings and must be parsed by callers.
     */
    private double ammeter_price;
    /**
     * Kept as text, like capacity and ammeter_ratio; no setter validates or converts it.
     */
    private String warning_money;
    private String super_outage;
    private String address;

    public Object getAmmeter_user_admin() {
        return ammeter_user_admin;
    }

    public void setAmmeter_user_admin(Object ammeter_user_admin) {
        this.ammeter_user_admin = ammeter_user_admin;
    }

    public int getAmmeter_user_information_id() {
        return ammeter_user_information_id;
    }

    public void setAmmeter_user_information_id(int ammeter_user_information_id) {
        this.ammeter_user_information_id = ammeter_user_information_id;
    }

    public String getAmmeter_number() {
        return ammeter_number;
    }

    public void setAmmeter_number(String ammeter_number) {
        this.ammeter_number = ammeter_number;
    }

    public String getAmmeter_type() {
        return ammeter_type;
    }

    public void setAmmeter_type(String ammeter_type) {
        this.ammeter_type = ammeter_type;
    }

    public String getAmmeter_ratio() {
        return ammeter_ratio;
    }

    public void setAmmeter_ratio(String ammeter_ratio) {
        this.ammeter_ratio = ammeter_ratio;
    }

    public String getWarning_money() {
        return warning_money;
    }

    public void setWarning_money(String warning_money) {
        this.warning_money = warning_money;
    }

    public String getSuper_outage() {
        return super_outage;
    }

    public void setSuper_outage(String super_outage) {
        this.super_outage = super_outage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The getter and setter pass the double through as it is, with no rounding.
     */
    public double getAmmeter_price() {
        return ammeter_price;
    }

    public void setAmmeter_price(double ammeter_price) {
        this.ammeter_price = ammeter_price;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    /**
     * Read by SelectionAddressAdapter for the phone line of each row.
     */
    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
