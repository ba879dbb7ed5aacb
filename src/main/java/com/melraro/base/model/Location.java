package com.melraro.base.model;

import java.io.Serializable;

/**
 * Province and city of a user or hospital; both start as empty objects so they can be filled in
 * place.
 */
public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    private Province province = new Province();
    private City city = new City();

    public Province getProvince() {
        return province;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
