package stubs.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state the stand-in keeps per account id (or, for the red packets of a signed-out device, per device
 * id): balance, orders, red packets, withdrawals and the day's views.
 */
public class Accounts {

    public static class Account {
        public final String id;
        /** In yuan. */
        public double balance;
        public final List<Map<String, Object>> orders = new ArrayList<>();
        public final List<Map<String, Object>> redPackets = new ArrayList<>();
        public final List<Map<String, Object>> withdrawals = new ArrayList<>();
        /** The views of each kind (type/type_name) by day, as red_envelope/sharecount_new counts them. */
        public final Map<String, Integer> views = new HashMap<>();
        /** When the last auto import (account/appaddorder) committed its orders, their mtime. */
        public long lastImport;
        /** Whether the account's WeChat added the helper (bindweixinis), which is done in WeChat, out of the stand-in's sight. */
        public boolean helperAdded = true;

        Account(String id) {
            this.id = id;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();

    public synchronized Account get(String id) {
        Account account = accounts.get(id);
        if (account == null) {
            account = new Account(id);
            accounts.put(id, account);
        }
        return account;
    }
}
