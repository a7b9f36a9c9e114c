/*
 * Container with public fields for the insert items, the pending items and the selected item.
 */
package com.telbenex.launcher.insertpage.model;

import java.util.ArrayList;

public class InsertPageData {
    public ArrayList<InsertDataBean> items;
    public ArrayList<InsertDataBean> pendingItems;
    public InsertDataBean selectedItem;
}
