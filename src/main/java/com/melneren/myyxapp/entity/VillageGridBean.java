/*
 * Recursive node: children holds more VillageGridBean nodes, so instances form a tree of name and
 * value pairs.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class VillageGridBean {
    public boolean hasUnit;
    public String name;
    public String value;
    public List<VillageGridBean> children;
}
