package stubs.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The wallet, order and red-packet endpoints (WalletActivity, WithdrawalsActivity, RebeatListNewActivity,
 * ActRedPackageActivity and the red-packet screens and pop-ups), answered from the state kept per account
 * id (a signed-out device's red packets per device id): the balance, the imported orders, the red packets,
 * the withdrawals and the day's views. Imported order numbers are matched against the shops' order report
 * in orders.json.
 */
class Wallet {
    public static final String ORDERS_FILE = "stubs/backend/orders.json";
    static final int PAGE_SIZE = 10;
    /** WeChat pay pays out at least this much. */
    static final double MIN_CASH = 0.3;
    /** From the third withdrawal on, one withdrawal is at least this much. */
    static final double MIN_DRAW = 1;
    static final double MAX_DRAW = 200;
    static final int WITHDRAWALS_PER_DAY = 1;
    static final String HELPER_WECHAT = "DEMOWX001";
    /** The cash of a new-user packet (type 1), and of any other packet. */
    static final double NEW_USER_CASH = 1;
    static final double RED_CASH = 0.3;

    /**
     * orders.json: the shops' order report, the accounts whose WeChat has no real name and those with a
     * phone number bound (both are set where the stand-in can't see: WeChat, the encrypted sign-up).
     */
    static class Report {
        List<Map<String, Object>> orders = new ArrayList<>();
        List<String> unrealNameAccounts = new ArrayList<>();
        List<String> phoneBoundAccounts = new ArrayList<>();
    }

    private final Accounts accounts;
    private final Report report;

    Wallet(Accounts accounts, Report report) {
        this.accounts = accounts;
        this.report = report;
    }

    static Report loadReport(String file) {
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Report.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void addRoutes(Backend backend) {
        backend.route("/user_center/appgetuser", this::userInfo);
        backend.route("/wx/appcash", this::withdraw);
        backend.route("/user_center/appuserpaylist", this::withdrawals);
        backend.route("/Account/appuploadOrder", this::uploadOrder);
        backend.route("/account/appaddorder", this::commitOrders);
        backend.route("/account/checkorder", this::checkOrders);
        backend.route("/user_center/getordercount", this::orderCount);
        backend.route("/user_center/getorderallcount", this::orderAllCount);
        backend.route("/user_center/appuserrebatelist", this::rebateList);
        backend.route("/red_envelope/getlist", this::redList);
        backend.route("/red_envelope/getcash", this::redCash);
        backend.route("/account/appcheckisbind", this::checkBind);
        backend.route("/user_center/getredlists", this::redHistory);
        backend.route("/red_envelope/getone", this::redOne);
        backend.route("/red_envelope/sharecount_new", this::viewCount);
        backend.route("/user_center/getrandnum", this::newUserCash);
    }

    private static Map<String, Object> answer(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static double num(Object value) {
        return value == null ? 0 : Double.parseDouble(String.valueOf(value));
    }

    private static int status(Map<String, Object> order) {
        return (int) num(order.get("status"));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static List<Object> page(List<?> all, Request request) {
        int page = Math.max(1, request.getInt("pageno", 1));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private double sumOrders(Accounts.Account account, int status) {
        double sum = 0;
        for (Map<String, Object> order : account.orders) {
            if (status(order) == status) {
                sum += num(order.get("money"));
            }
        }
        return sum;
    }

    private double sumWithdrawn(Accounts.Account account) {
        double sum = 0;
        for (Map<String, Object> withdrawal : account.withdrawals) {
            sum += num(withdrawal.get("money"));
        }
        return sum;
    }

    private double sumOpenedPackets(Accounts.Account account, int listType) {
        double sum = 0;
        for (Map<String, Object> packet : account.redPackets) {
            if (num(packet.get("status")) == 1 && (listType == 0 || listType(packet) == listType)) {
                sum += num(packet.get("cash"));
            }
        }
        return sum;
    }

    private int withdrawalsToday(Accounts.Account account) {
        int count = 0;
        for (Map<String, Object> withdrawal : account.withdrawals) {
            if (String.valueOf(withdrawal.get("ctime")).startsWith(today())) {
                count++;
            }
        }
        return count;
    }

    /** user_center/appgetuser (AppUserParams): the wallet overview of AppUserModel. */
    synchronized Object userInfo(Request request) {
        Accounts.Account account = accounts.get(request.get("accid"));
        Map<String, Object> user = new LinkedHashMap<>();
        double rebate = sumOrders(account, 1) + sumOrders(account, 5);
        double party = sumOpenedPackets(account, 0);
        user.put("rebate_money_sum", rebate);
        user.put("rebate_cashed_money_sum", sumOrders(account, 5));
        user.put("party_money_sum", party);
        user.put("user_income_money", rebate + party);
        user.put("user_estimated_money", sumOrders(account, 1));
        user.put("user_cashed_money", account.balance);
        user.put("user_get_money", sumWithdrawn(account));
        user.put("pay_count", account.withdrawals.size());
        user.put("recorded_number", WITHDRAWALS_PER_DAY - withdrawalsToday(account));
        user.put("min_draw_cash_money", MIN_DRAW);
        user.put("max_draw_cash_money", MAX_DRAW);
        user.put("user_state", 1);
        user.put("exception_state", 0);
        user.put("frozon_state", 0);
        user.put("lastpay", 0);
        user.put("bindweixinis", account.helperAdded ? 1 : 0);
        user.put("bindsmallprogram", 1);
        user.put("weixinnamber", HELPER_WECHAT);
        user.put("wxname", "省钱小助");
        Map<String, Object> answer = answer(200, "ok");
        answer.put("data", user);
        return answer;
    }

    /**
     * wx/appcash (AppWithdrawalsParams money): pays money out of the balance, within the amount rules;
     * 418 when the account's WeChat has no real name. An empty money is a status probe.
     */
    synchronized Object withdraw(Request request) {
        Accounts.Account account = accounts.get(request.get("accid"));
        String text = request.get("money").trim();
        if (text.isEmpty()) {
            return answer(200, "ok");
        }
        double money;
        try {
            money = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return answer(400, "提现金额不正确");
        }
        if (money < MIN_CASH) {
            return answer(401, "提现金额不能少于" + MIN_CASH);
        }
        if (account.withdrawals.size() >= 3 && money < MIN_DRAW) {
            return answer(402, "一次提现金额不能少于" + MIN_DRAW);
        }
        if (money > MAX_DRAW) {
            return answer(403, "一次提现金额不能超过" + MAX_DRAW);
        }
        if (money > account.balance + 1e-9) {
            return answer(404, "提现金额不能超过余额");
        }
        if (withdrawalsToday(account) >= WITHDRAWALS_PER_DAY) {
            return answer(405, "今日已提现");
        }
        if (report.unrealNameAccounts.contains(account.id)) {
            return answer(418, "微信账户未实名");
        }
        account.balance = Math.round((account.balance - money) * 100) / 100.0;
        Map<String, Object> withdrawal = new LinkedHashMap<>();
        withdrawal.put("id", String.valueOf(account.withdrawals.size() + 1));
        withdrawal.put("money", money);
        withdrawal.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        withdrawal.put("account", account.id);
        withdrawal.put("state", "1");
        account.withdrawals.add(0, withdrawal);
        return answer(200, "ok");
    }

    /** user_center/appuserpaylist (pageno): the withdrawals, newest first, and the total withdrawn. */
    synchronized Object withdrawals(Request request) {
        Accounts.Account account = accounts.get(request.get("accid"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", page(account.withdrawals, request));
        data.put("money", sumWithdrawn(account));
        data.put("account", account.id);
        data.put("count", account.withdrawals.size());
        Map<String, Object> answer = answer(200, "ok");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> findOrder(Accounts.Account account, String orderid) {
        for (Map<String, Object> order : account.orders) {
            if (orderid.equals(order.get("orderid"))) {
                return order;
            }
        }
        return null;
    }

    /**
     * Adds an order number to the account: under its status in the report (a withdrawable rebate goes
     * to the balance), or 导入中 (10) when the report has no such order yet. 241 for a number that is no
     * order number or is imported already.
     */
    private int importOrder(Accounts.Account account, String orderid, long mtime) {
        if (!orderid.matches("[0-9]{15,24}") || findOrder(account, orderid) != null) {
            return 241;
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderid", orderid);
        order.put("status", 10);
        order.put("money", 0);
        order.put("item", "");
        order.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mtime)));
        for (Map<String, Object> known : report.orders) {
            if (orderid.equals(known.get("orderid"))) {
                order.putAll(known);
            }
        }
        order.put("status", status(order));
        order.put("mtime", String.valueOf(mtime));
        order.put("appid", 1);
        account.orders.add(0, order);
        if (status(order) == 5) {
            account.balance = Math.round((account.balance + num(order.get("money"))) * 100) / 100.0;
        }
        return 200;
    }

    /** Account/appuploadOrder (UpLoderParams orderid): imports one order. */
    synchronized Object uploadOrder(Request request) {
        String orderid = request.get("orderid").trim();
        long now = System.currentTimeMillis();
        int code = importOrder(accounts.get(request.get("accid")), orderid, now);
        Map<String, Object> answer = answer(code, code == 200 ? "ok" : "订单号不正确或已导入");
        if (code == 200) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderid", orderid);
            data.put("add_time", now / 1000);
            answer.put("data", data);
        }
        return answer;
    }

    /** account/appaddorder (CommitAllOrderParams orderid list): imports each order, one result each. */
    synchronized Object commitOrders(Request request) {
        Accounts.Account account = accounts.get(request.get("accid"));
        long now = System.currentTimeMillis();
        account.lastImport = now;
        List<Map<String, Object>> results = new ArrayList<>();
        for (String orderid : orderIds(request)) {
            int code = importOrder(account, orderid, now);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("orderCode", code);
            result.put("orderid", orderid);
            result.put("info", code == 200 ? "导入成功" : "订单号不正确或已导入");
            results.add(result);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderlist", results);
        data.put("mtime", now);
        Map<String, Object> answer = answer(200, "ok");
        answer.put("data", data);
        return answer;
    }

    private static List<String> orderIds(Request request) {
        List<String> ids = request.lists.get("orderid");
        return ids == null ? new ArrayList<String>() : ids;
    }

    /** account/checkorder (CheckOrderParams orderid list): each order's status, "-1" while 导入中. */
    synchronized Object checkOrders(Request request) {
        Accounts.Account account = accounts.get(request.get("accid"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (String orderid : orderIds(request)) {
            Map<String, Object> order = findOrder(account, orderid);
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("orderid", orderid);
            model.put("moneytype", order == null || status(order) == 10 ? "-1" : String.valueOf(status(order)));
            data.add(model);
        }
        Map<String, Object> answer = answer(200, "ok");
        answer.put("data", data);
        return answer;
    }

    /**
     * user_center/getordercount (GetRebateOrderCountParams, at the end of an auto import): the orders
     * with a rebate (1) and withdrawable ones (5) that the account's last auto import committed, with
     * their money.
     */
    synchronized Object orderCount(Request request) {
        Accounts.Account account = accounts.get(request.get("accid"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (int type : new int[]{1, 5}) {
            List<String> ids = new ArrayList<>();
            double money = 0;
            for (Map<String, Object> order : account.orders) {
                long mtime = Long.parseLong(String.valueOf(order.get("mtime")));
                if (status(order) == type && mtime == account.lastImport) {
                    ids.add(String.valueOf(order.get("orderid")));
                    money += num(order.get("money"));
                }
            }
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("moneytype", String.valueOf(type));
            model.put("count", String.valueOf(ids.size()));
            model.put("money", String.valueOf(Math.round(money * 100) / 100.0));
            model.put("list", ids);
            data.add(model);
        }
        Map<String, Object> answer = answer(200, "ok");
        answer.put("data", data);
        return answer;
    }

    /** user_center/getorderallcount (OrderCountParams): how many orders the account has. */
    synchronized Object orderAllCount(Request request) {
        Accounts.Account account = accounts.get(request.get("accid"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("account", account.id);
        data.put("count", account.orders.size());
        Map<String, Object> answer = answer(200, "ok");
        answer.put("data", data);
        return answer;
    }

    /** user_center/appuserrebatelist (RebeateListParams moneytype, pageno): the orders of one status. */
    synchronized Object rebateList(Request request) {
        Accounts.Account account = accounts.get(request.get("accid"));
        int type = request.getInt("moneytype", 0);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> order : account.orders) {
            if (status(order) == type) {
                Map<String, Object> item = new LinkedHashMap<>(order);
                item.put("freeString", String.valueOf(order.get("money")));
                found.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", page(found, request));
        data.put("account", account.id);
        data.put("count", found.size());
        data.put("user_income_money", sumOrders(account, 1) + sumOrders(account, 5));
        data.put("user_cashed_money", sumOrders(account, 5));
        Map<String, Object> answer = answer(200, "ok");
        answer.put("data", data);
        return answer;
    }

    /** The history list a packet belongs to by its type_name: 1 shares/invites (7xx), 2 browsing (8xx). */
    private static int listType(Map<String, Object> packet) {
        int typeName = (int) num(packet.get("type_name"));
        return typeName / 100 == 7 ? 1 : typeName / 100 == 8 ? 2 : 0;
    }

    /**
     * red_envelope/getlist (RebeateListParams type, pageno): the opened packets, newest first; type 1
     * only today's. allcash and count are of the whole list.
     */
    synchronized Object redList(Request request) {
        Accounts.Account account = holder(request);
        boolean todayOnly = request.getInt("type", 0) == 1;
        String today = today();
        List<Map<String, Object>> found = new ArrayList<>();
        double allcash = 0;
        for (Map<String, Object> packet : account.redPackets) {
            long ctime = (long) num(packet.get("ctime"));
            if (num(packet.get("status")) == 1
                    && (!todayOnly || new SimpleDateFormat("yyyy-MM-dd").format(new Date(ctime * 1000)).equals(today))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", (int) num(packet.get("type")));
                item.put("ctime", String.valueOf(ctime));
                item.put("cash", num(packet.get("cash")));
                item.put("source", 1);
                found.add(item);
                allcash += num(packet.get("cash"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("allcash", Math.round(allcash * 100) / 100.0);
        data.put("count", found.size());
        data.put("list", todayOnly ? new ArrayList<Object>(found) : page(found, request));
        Map<String, Object> answer = answer(200, "ok");
        answer.put("data", data);
        return answer;
    }

    /** The account a red-packet request is for: its accid, or when signed out the device's uuid. */
    private Accounts.Account holder(Request request) {
        String accid = request.get("accid");
        return accounts.get(accid.isEmpty() ? request.get("uuid") : accid);
    }

    /**
     * red_envelope/getone (RedEnvelopeParams type, event_code, type_name, page): gives the account one
     * unopened packet per event (and list page), and names the same one while it is unopened (the
     * switches' pop-ups ask before they show it). 201 once it is opened.
     */
    synchronized Object redOne(Request request) {
        Accounts.Account account = holder(request);
        int event = request.getInt("event_code", 0);
        int page = request.getInt("page", 0);
        Map<String, Object> packet = null;
        for (Map<String, Object> given : account.redPackets) {
            if (num(given.get("event_code")) == event && num(given.get("page")) == page) {
                packet = given;
            }
        }
        if (packet == null) {
            int type = request.getInt("type", 0);
            packet = new LinkedHashMap<>();
            packet.put("envelope_code", "R" + (account.redPackets.size() + 1));
            packet.put("event_code", event);
            packet.put("page", page);
            packet.put("type", type);
            packet.put("type_name", request.getInt("type_name", 0));
            packet.put("cash", type == 1 ? NEW_USER_CASH : RED_CASH);
            packet.put("status", 0);
            packet.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));
            account.redPackets.add(0, packet);
        } else if (num(packet.get("status")) != 0) {
            return answer(201, "红包已领取");
        }
        Map<String, Object> data = new HashMap<>();
        data.put("envelope_code", packet.get("envelope_code"));
        Map<String, Object> answer = answer(200, "ok");
        answer.put("data", data);
        return answer;
    }

    /**
     * red_envelope/getcash (RedCashParams envelope_code, id): opens a packet the account was given and
     * not yet opened; its cash goes to the balance. Otherwise 404 (the packet is gone).
     */
    synchronized Object redCash(Request request) {
        Accounts.Account account = holder(request);
        String code = request.get("envelope_code");
        for (Map<String, Object> packet : account.redPackets) {
            if (code.equals(String.valueOf(packet.get("envelope_code"))) && num(packet.get("status")) == 0) {
                packet.put("status", 1);
                packet.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));
                account.balance = Math.round((account.balance + num(packet.get("cash"))) * 100) / 100.0;
                Map<String, Object> data = new HashMap<>();
                data.put("cash", String.format("%.2f", num(packet.get("cash"))));
                Map<String, Object> answer = answer(200, "ok");
                answer.put("data", data);
                return answer;
            }
        }
        return answer(404, "红包已过期");
    }

    /** account/appcheckisbind (CheckBindParams): 200 when the account has a phone number bound. */
    synchronized Object checkBind(Request request) {
        Accounts.Account account = accounts.get(request.get("accid"));
        return report.phoneBoundAccounts.contains(account.id) ? answer(200, "ok") : answer(201, "未绑定手机号");
    }

    /**
     * user_center/getredlists (RedPackageHisListParams type 1 shares/invites, 2 browsing): the packets of
     * that kind, their opened total and counts.
     */
    synchronized Object redHistory(Request request) {
        Accounts.Account account = accounts.get(request.get("accid"));
        int type = request.getInt("type", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        int shares = 0;
        int reads = 0;
        int friends = 0;
        for (Map<String, Object> packet : account.redPackets) {
            int typeName = (int) num(packet.get("type_name"));
            if (typeName / 100 == 7) {
                shares++;
            } else if (typeName / 100 == 8) {
                reads++;
            }
            if (typeName == 704) {
                friends++;
            }
            if (listType(packet) == type) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", list.size() + 1);
                item.put("type_name", typeName);
                item.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((long) num(packet.get("ctime")) * 1000)));
                item.put("cash", String.format("%.2f", num(packet.get("cash"))));
                item.put("status", (int) num(packet.get("status")));
                item.put("code", String.valueOf(packet.get("envelope_code")));
                item.put("type", (int) num(packet.get("type")));
                list.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("account", account.id);
        data.put("read_count", reads);
        data.put("share_count", shares);
        data.put("friend", friends);
        data.put("num", String.valueOf(list.size()));
        data.put("money", String.format("%.2f", sumOpenedPackets(account, type)));
        data.put("list", list);
        Map<String, Object> answer = answer(200, "ok");
        answer.put("data", data);
        return answer;
    }

    /**
     * red_envelope/sharecount_new (ShareCountParams type, type_name): counts one more view of that kind
     * (2/801 a coupon's details, 2/802 a buy list) today, and answers today's count.
     */
    synchronized Object viewCount(Request request) {
        Accounts.Account account = accounts.get(request.get("accid"));
        String kind = today() + " " + request.get("type") + "/" + request.get("type_name");
        Integer views = account.views.get(kind);
        account.views.put(kind, views == null ? 1 : views + 1);
        Map<String, Object> data = new HashMap<>();
        data.put("share_count", account.views.get(kind));
        Map<String, Object> answer = answer(200, "ok");
        answer.put("data", data);
        return answer;
    }

    /**
     * user_center/getrandnum (GetRandNumParams): the new-user amount, the cash of the account's opened
     * new-user packets; 201 when it has none.
     */
    synchronized Object newUserCash(Request request) {
        Accounts.Account account = accounts.get(request.get("accid"));
        double cash = 0;
        for (Map<String, Object> packet : account.redPackets) {
            if (num(packet.get("type")) == 1 && num(packet.get("status")) == 1) {
                cash += num(packet.get("cash"));
            }
        }
        if (cash == 0) {
            return answer(201, "没有新人红包");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("account", account.id);
        data.put("num", String.format("%.2f", cash));
        Map<String, Object> answer = answer(200, "ok");
        answer.put("data", data);
        return answer;
    }
}
