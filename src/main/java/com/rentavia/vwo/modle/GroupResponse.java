/*
 * Package-private response envelope with a success flag, a code and an ArrayList of Group.
 */
package com.rentavia.vwo.modle;

import java.util.ArrayList;

class GroupResponse {

    boolean success;
    int code;
    ArrayList<Group> data;

}
