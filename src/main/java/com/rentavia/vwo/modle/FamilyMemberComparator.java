/*
 * Compares family members as always equal, so a stable sort keeps their order.
 */
package com.rentavia.vwo.modle;

import java.util.Comparator;

public class FamilyMemberComparator implements Comparator<FamilyMember> {

    @Override
    public int compare(FamilyMember lhs, FamilyMember rhs) {
        return 0;
    }
}
