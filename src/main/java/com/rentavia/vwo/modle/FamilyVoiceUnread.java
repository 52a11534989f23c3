/*
 * Response envelope listing unread counts per group, where groupId is a string and unreadCount an
 * integer. The toString methods at both levels nest, so one call prints every entry.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class FamilyVoiceUnread implements Serializable{




    public boolean success;
    public int code;
    public ArrayList<FamilyUnread> data;

    @Override
    public String toString() {
        return "FamilyVoiceUnread{" +
                "code=" + code +
                ", success=" + success +
                ", data=" + data +
                '}';
    }

    /**
     * Inner class, so each FamilyUnread is tied to an enclosing FamilyVoiceUnread instance.
     */
    public class FamilyUnread implements Serializable{


        public String groupId;
        public int unreadCount;

        @Override
        public String toString() {
            return "FamilyUnread{" +
                    "groupId='" + groupId + '\'' +
                    ", unreadCount=" + unreadCount +
                    '}';
        }
    }
}
