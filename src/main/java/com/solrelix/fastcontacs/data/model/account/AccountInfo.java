package com.solrelix.fastcontacs.data.model.account;

import java.util.Objects;

/**
 * A contacts account: name and type as AccountManager lists them, and the provider's data set.
 * Any field may be null; all null is the device's local contacts.
 */
public final class AccountInfo {
    public final String name;
    public final String type;
    public final String dataSet;

    public AccountInfo(String name, String type, String dataSet) {
        this.name = name;
        this.type = type;
        this.dataSet = dataSet;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountInfo)) {
            return false;
        }
        AccountInfo account = (AccountInfo) other;
        return Objects.equals(name, account.name) && Objects.equals(type, account.type)
                && Objects.equals(dataSet, account.dataSet);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type, dataSet);
    }
}
