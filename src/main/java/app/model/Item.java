/*
 * Immutable value holder for one item: its category name, numeric id, icon, front and back
 * strings, with value equality, hashing and a readable toString over all five fields.
 */
package app.model;

import app.util.text.TextHelper;

import kotlin.jvm.internal.Intrinsics;

public final class Item {

    public final String categoryName;
    public final int itemId;
    public final String icon;
    public final String front;
    public final String back;

    public Item(String str, int i, String str2, String str3, String str4) {
        this.categoryName = str;
        this.itemId = i;
        this.icon = str2;
        this.front = str3;
        this.back = str4;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Item) {
                Item item = (Item) obj;
                // Any one differing field makes the items unequal; the strings are compared
                // null-safely, so two nulls match.
                if (!Intrinsics.areEqual(this.categoryName, item.categoryName) || this.itemId != item.itemId || !Intrinsics.areEqual(this.icon, item.icon) || !Intrinsics.areEqual(this.front, item.front) || !Intrinsics.areEqual(this.back, item.back)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.categoryName;
        int i = 0;
        // Fields are folded in declaration order with multiplier 31 and null strings as 0: itemId
        // 5 with all strings null gives 5*31 = 155, then 155*31 = 4805, then 4805*31 = 148955,
        // plus 0 for back.
        int hashCode = (((str != null ? str.hashCode() : 0) * 31) + this.itemId) * 31;
        String str2 = this.icon;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.front;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.back;
        if (str4 != null) {
            i = str4.hashCode();
        }
        return hashCode3 + i;
    }

    @Override
    public String toString() {
        StringBuilder newBuilderWith = TextHelper.newBuilderWith("Item(categoryName=");
        newBuilderWith.append(this.categoryName);
        newBuilderWith.append(", itemId=");
        newBuilderWith.append(this.itemId);
        newBuilderWith.append(", icon=");
        newBuilderWith.append(this.icon);
        newBuilderWith.append(", front=");
        newBuilderWith.append(this.front);
        newBuilderWith.append(", back=");
        // The last field and the closing parenthesis go through TextHelper.appendAndBuild, whose
        // return value is the finished string.
        return TextHelper.appendAndBuild(newBuilderWith, this.back, ")");
    }
}
