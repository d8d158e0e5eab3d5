/*
 * Immutable value holder for a category: an id, a name and its list of Item objects, with
 * value-based equals, hashCode and toString covering all three fields and tolerating a null name
 * or list.
 */
package app.model;

import java.util.List;

import app.util.text.TextHelper;

import kotlin.jvm.internal.Intrinsics;

public final class Category {

    public final int categoryId;
    public final String categoryName;
    public final List<Item> itemList;

    public Category(int i, String str, List<Item> list) {
        this.categoryId = i;
        this.categoryName = str;
        this.itemList = list;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Category) {
                Category category = (Category) obj;
                // Equal only when the ids match and both name and list compare equal via
                // Intrinsics.areEqual, which treats two nulls as equal; the list comparison uses
                // List.equals, so it checks each Item with Item.equals in order.
                if (!(this.categoryId != category.categoryId || !Intrinsics.areEqual(this.categoryName, category.categoryName) || !Intrinsics.areEqual(this.itemList, category.itemList))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i = this.categoryId * 31;
        String str = this.categoryName;
        int i2 = 0;
        // Standard multiplier-31 combination with nulls counted as 0: id 2 with a null name and
        // list gives (2*31+0)*31+0 = 1922.
        int hashCode = (i + (str != null ? str.hashCode() : 0)) * 31;
        List<Item> list = this.itemList;
        if (list != null) {
            i2 = list.hashCode();
        }
        return hashCode + i2;
    }

    @Override
    public String toString() {
        StringBuilder newBuilderWith = TextHelper.newBuilderWith("Category(categoryId=");
        newBuilderWith.append(this.categoryId);
        newBuilderWith.append(", categoryName=");
        newBuilderWith.append(this.categoryName);
        newBuilderWith.append(", itemList=");
        newBuilderWith.append(this.itemList);
        newBuilderWith.append(")");
        return newBuilderWith.toString();
    }
}
