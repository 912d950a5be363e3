/*
 * Wraps one withdrawal record's JSON object: each getter reads and each setter writes the same
 * avObject, with no separate fields, and setters return this for chaining. The object passed to
 * the constructor is kept by reference, so setter writes are visible to any other holder of that
 * JSONObject.
 */
package com.dordario.Data;

import com.dordario.Tool.MyUtil;

import org.json.JSONObject;

public class WithDrawHistory extends BaseData {
    /**
     * Status codes 1 to 4; setStatus stores any int and does not check it against these.
     */
    public static final int InReview = 1;
    public static final int Rejected = 2;
    public static final int PenddingPay = 3;
    public static final int Paid = 4;
    JSONObject avObject;

    public WithDrawHistory(JSONObject jsonObject) {
        // The argument is stored as is, so a null here makes every getter and setter throw
        // NullPointerException.
        avObject = jsonObject;
    }

    public String getSid() {
        return avObject.optString("sid");
    }

    public WithDrawHistory setSid(String sid) {
        MyUtil.safePut(avObject, "sid", sid);
        return this;
    }

    public int getAmount() {
        // optInt coerces a numeric string, so an amount stored by setAmount as "100" reads back as
        // 100, while a non-numeric string gives 0.
        return avObject.optInt("amount");
    }

    public WithDrawHistory setAmount(String amount) {
        MyUtil.safePut(avObject, "amount", amount);
        return this;
    }

    public String getUser() {
        return avObject.optString("user");
    }

    public WithDrawHistory setUser(String user) {
        MyUtil.safePut(avObject, "user", user);
        return this;
    }

    public int getStatus() {
        return avObject.optInt("status");
    }

    public WithDrawHistory setStatus(int status) {
        MyUtil.safePut(avObject, "status", status);
        return this;
    }

    public String getIp() {
        return avObject.optString("ip");
    }

    public WithDrawHistory setIp(String ip) {
        MyUtil.safePut(avObject, "ip", ip);
        return this;
    }

    public String getChannel() {
        return avObject.optString("channel");
    }

    public WithDrawHistory setChannel(String channel) {
        MyUtil.safePut(avObject, "channel", channel);
        return this;
    }

    public String getAppName() {
        return avObject.optString("appName");
    }

    public WithDrawHistory setAppName(String appName) {
        MyUtil.safePut(avObject, "appName", appName);
        return this;
    }

    public String getCreatedAt() {
        // Read-only here; there is no setter for createdAt, so it comes only from the JSON passed
        // in.
        return avObject.optString("createdAt");
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
