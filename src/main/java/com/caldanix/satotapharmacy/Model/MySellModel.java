/*
 * Holds one sale record as three strings, filled through setters after the empty constructor
 * creates it.
 */
package com.caldanix.satotapharmacy.Model;

public class MySellModel
{
    /**
     * Amount and timestamp stay unparsed text, and each field is null until its setter runs.
     */
    String id_sell, net_payable, date_time;

    public MySellModel() {

    }

    public String getId_sell() {
        return id_sell;
    }

    public void setId_sell(String id_sell) {
        this.id_sell = id_sell;
    }

    public String getNet_payable() {
        return net_payable;
    }

    public void setNet_payable(String net_payable) {
        this.net_payable = net_payable;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
}
