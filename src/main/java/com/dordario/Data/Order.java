/*
 * Carries one payment order. The JSON constructor copies thirteen keys, objectId included, into
 * typed fields. The setters change those fields in memory and return this for chaining. The Parcel
 * path writes BaseData's part first and then the twelve order fields, and the Parcel constructor
 * reads them back in that same order. fillJSON writes no keys into the object it is given.
 */
package com.dordario.Data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Order extends BaseData {


    private String tradeId;
    private int fee;
    private String pdtDesc;
    private String status;
    private String ip;
    private String channel;
    private String appName;
    private String prepayId;
    private String nonceStr;
    private String sign;
    private String timeStamp;
    private String transaction_id;

    /**
     * A null argument returns at once, leaving every field at its default (null strings, fee 0)
     * and skipping clearDirty. Missing string keys become empty strings and a missing fee becomes
     * 0.
     */
    public Order(JSONObject order) {
        if (order == null) {
            return;
        }
        objectId = order.optString("objectId");
        tradeId = order.optString("tradeId");
        pdtDesc = order.optString("pdtDesc");
        status = order.optString("status");
        ip = order.optString("ip");
        channel = order.optString("channel");
        appName = order.optString("appName");
        prepayId = order.optString("prepayId");
        nonceStr = order.optString("nonceStr");
        sign = order.optString("sign");
        timeStamp = order.optString("timeStamp");
        transaction_id = order.optString("transaction_id");
        fee = order.optInt("fee");
        // Resets change tracking so the values just loaded don't count as edits.
        clearDirty();
    }

    /**
     * Returns the objectId of the nested object under key, or null when that key holds no JSON
     * object.
     */
    private String extractPointerId(JSONObject avObj, String key) {
        JSONObject avPointer =  avObj.optJSONObject(key);
        return avPointer ==  null ? null : avPointer.optString("objectId");
    }

    protected void fillJSON(JSONObject avObj, boolean dirtyOnly) throws JSONException {

    }

    /**
     * Reads BaseData's part, then the order fields in the order writeToParcel writes them.
     */
    protected Order(Parcel in) {
        super(in);
        tradeId = in.readString();
        fee = in.readInt();
        pdtDesc = in.readString();
        status = in.readString();
        ip = in.readString();
        channel = in.readString();
        appName = in.readString();
        prepayId = in.readString();
        nonceStr = in.readString();
        sign = in.readString();
        timeStamp = in.readString();
        transaction_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(tradeId);
        // fee is the one value written with writeInt; changing its type or moving it would
        // misalign every field read after it.
        dest.writeInt(fee);
        dest.writeString(pdtDesc);
        dest.writeString(status);
        dest.writeString(ip);
        dest.writeString(channel);
        dest.writeString(appName);
        dest.writeString(prepayId);
        dest.writeString(nonceStr);
        dest.writeString(sign);
        dest.writeString(timeStamp);
        dest.writeString(transaction_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTradeId() {
        return tradeId;
    }

    /**
     * These setters change only the in-memory field and mark nothing dirty.
     */
    public Order setTradeId(String tradeId) {
        this.tradeId = tradeId;
        return this;
    }

    public int getFee() {
        return fee;
    }

    public Order setFee(int fee) {
        this.fee = fee;
        return this;
    }

    public String getPdtDesc() {
        return pdtDesc;
    }

    public Order setPdtDesc(String pdtDesc) {
        this.pdtDesc = pdtDesc;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public Order setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getIp() {
        return ip;
    }

    public Order setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public Order setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public Order setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public Order setPrepayId(String prepayId) {
        this.prepayId = prepayId;
        return this;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    /**
     * nonceStr, sign, timeStamp and transaction_id have getters only; only the two constructors
     * set them.
     */
    public String getSign() {
        return sign;
    }

    public String getTime() {
        return timeStamp;
    }

    public String getTransId() {
        return transaction_id;
    }

    /**
     * Goes through the Parcel constructor, so the BaseData part is restored before the order
     * fields.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
