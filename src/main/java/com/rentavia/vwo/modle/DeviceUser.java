/*
 * Minimal user record: id, display name and head-image reference.
 */
package com.rentavia.vwo.modle;

public class DeviceUser {

    public String id;
    public String headImage;
    public String name;
}
