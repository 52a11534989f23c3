/*
 * Plain mutable holder of one message's fields, with no behavior.
 */
package com.rentavia.vwo.util;

public class Message
{
    public byte type;
    public String msg;
    public int total;
    public int length;
    public String fileName ;
    public String remoteDevName;
}
