// Stand-in for the AMap (Gaode) search SDK: street and house number of an address.
package com.amap.api.services.geocoder;

public class StreetNumber {

    private String street;
    private String number;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
