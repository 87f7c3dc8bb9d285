/*
 * Holds a group's id, title and read-only flag as a value object whose equality, hash and string
 * form cover all three fields. Only the title and the flag have getters.
 */
package com.solrelix.fastcontacs.groups;

import kotlin.jvm.internal.Intrinsics;

public final class GroupMetaData {
    private final long id;
    private final String title;
    private final boolean readOnly;

    public GroupMetaData(long id, String title, boolean readOnly) {
        this.id = id;
        this.title = title;
        this.readOnly = readOnly;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public boolean equals(Object other) {
        // Returns true for the same reference, false for any non-GroupMetaData, and otherwise
        // compares all three fields; areEqual treats two null titles as equal.
        if (this != other) {
            if (other instanceof GroupMetaData) {
                GroupMetaData otherMetaData = (GroupMetaData)other;
                if (this.id == otherMetaData.id && Intrinsics.areEqual(this.title, otherMetaData.title) && this.readOnly == otherMetaData.readOnly) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects share a hash.
        // Example: id 1, null title, read-only gives (1*31 + 0)*31 + 1 = 962.
        int idHash = Long.hashCode(this.id);
        int titleHash;
        if (this.title != null) {
            titleHash = this.title.hashCode();
        } else {
            titleHash = 0;
        }

        int result = (idHash * 31 + titleHash) * 31;
        int readOnlyHash = this.readOnly ? 1 : 0;

        return result + readOnlyHash;
    }

    @Override
    public String toString() {
        // Gives, for example, "GroupMetaData(id=1, title=Friends, isReadOnly=true)".
        return "GroupMetaData(id=" + this.id + ", title=" + this.title + ", isReadOnly=" + this.readOnly + ")";
    }
}
