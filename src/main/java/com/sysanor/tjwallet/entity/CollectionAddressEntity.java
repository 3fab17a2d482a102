/*
 * Links a device UID to a list of address entries. The list reference is stored and returned as
 * given, and the class is neither Serializable nor overrides toString.
 */
package com.sysanor.tjwallet.entity;

import java.util.List;

public class CollectionAddressEntity {

    public String deviceUID;
    public List<AddressListEntity> addressList;

    public List<AddressListEntity> getAddressList() {
        return addressList;
    }

    public String getDeviceUID() {
        return deviceUID;
    }

    public void setAddressList(List<AddressListEntity> addressList) {
        this.addressList = addressList;
    }

    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }
}
