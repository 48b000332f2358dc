/*
 * Plain record for one ug table row: the no-argument constructor starts every string empty and
 * rowid at zero, while the copy constructor copies all five fields.
 */
package com.eltabex.sdk.base.data;

public class UserGameDataItem {
    public String suid;
    public String userName;
    public String gameId;
    public String serverId;
    /**
     * Set by saveUserGameData only when it inserts a new row.
     */
    public long rowid;

    public UserGameDataItem() {
        suid = "";
        userName = "";
        gameId = "";
        serverId = "";
        rowid = 0L;
    }

    public UserGameDataItem(UserGameDataItem item) {
        suid = item.suid;
        userName = item.userName;
        gameId = item.gameId;
        serverId = item.serverId;
        rowid = item.rowid;
    }
}
