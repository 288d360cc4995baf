/*
 * Carries the account number, login name and password returned by UserProvider.getLastUser.
 */
package com.ixrenix.basedatabase.user;

public class LastUser {
    public int eAccount;
    public String account;
    public String password;
}
