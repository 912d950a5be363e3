/*
 * Shows the VIP purchase screen with the user's VIP status, three priced plan tiles, a privilege
 * grid, a WeChat Pay button, an invite-code dialog and a refresh that credits an already paid
 * order. A purchase runs startWXPay, which asks the cloud function "order" for a prepay order and
 * hands a PayReq to the WeChat SDK. Crediting runs from the refresh or the invite code through
 * payUpdate to renewVipStatus, which computes a new expiry and sends it with the order id to
 * "completeOrder". The reply is written into the shared State user data and redrawn by
 * updateVipState, while selected_item and agreePrivacy are set by the tiles and the agreement
 * toggle and read when the pay button is tapped.
 */
package com.dordario.moreActivity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dordario.Data.AppConstant;
import com.dordario.Data.Order;
import com.dordario.Data.PrivilegeData;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.MyApplication;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
import com.dordario.home.WebViewActivity;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.util.TimeUtil;
import com.dordario.voice.R;
import com.dordario.voice.wxapi.WX;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.LoadingDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class VIPActivity extends BaseActivity {
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.mine_userImg)
    ImageView userImg;
    @BindView(R.id.mine_userName)
    TextView userName;
    @BindView(R.id.vip_status)
    TextView vip_status;
    @BindView(R.id.mine_vip)
    ImageView mine_vip;

    @BindView(R.id.one_month)
    RelativeLayout one_month;
    @BindView(R.id.three_month)
    RelativeLayout three_month;
    @BindView(R.id.one_year)
    RelativeLayout one_year;
    @BindView(R.id.tv_ori1)
    TextView tv_ori1;
    @BindView(R.id.tv_ori2)
    TextView tv_ori2;
    @BindView(R.id.tv_ori3)
    TextView tv_ori3;
    @BindView(R.id.tv_refresh)
    TextView tv_refresh;

    @BindView(R.id.wxpay)
    RelativeLayout wxpay;

    @BindView(R.id.code)
    TextView code;

    @BindView(R.id.pay_detail)
    TextView tv_pay_info;

    @BindView(R.id.privacy_selected)
    ImageView iv_selected;
    @BindView(R.id.protocol)
    TextView btn_protocol;

    /**
     * The three arrays are parallel and indexed by plan: 0 is the test purchase, 1 to 3 are the
     * plans behind the three tiles; IAP_FEE is in fen, so 1000 is 10 yuan.
     */
    public static final String[] IAP_DESC = {"内购测试", "1个月VIP", "12个月VIP", "永久VIP"};
    public static final String[] ORDER_AMOUNT = {"¥0.01", "¥10.00", "¥40.00", "¥60.00"};
    public static final int[] IAP_FEE = { 1, 1000, 4000, 6000};//付款时的金额，精确到分
    /**
     * Plan index into the arrays above, one more than the selected tile's position, so 1 to 3 once
     * setSelect has run.
     */
    private int selected_item = 1;

    /**
     * Must be true before the pay button starts a payment; flipped by the agreement icon.
     */
    private boolean agreePrivacy = false;

    /**
     * Plan tiles in display order; a tile's position here plus one is its plan index.
     */
    ArrayList<RelativeLayout> items = new ArrayList<>();

    /**
     * Shared by the refresh and order-completion flows; renewVipStatus dismisses it on success and
     * on failure.
     */
    LoadingDialog loadingDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageButton back = findViewById(R.id.vip_back);
        back.setOnClickListener(v -> finish());

        loadingDialog = new LoadingDialog(this);

        // The invite-code entry is hidden for a current VIP, but only while the SDK reports ads as
        // open.
        if (MyApplication.mSdk.isAdOpen() && State.getInstance().isCurrentVIPUser()) {
            code.setVisibility(View.GONE);
        }

        // A tap does nothing for a user who is not logged in.
        code.setOnClickListener(view -> {
            if (State.getInstance().isLogin) {
                MyDialog myDialog = new MyDialog(this);
                myDialog.setTitleText("请输入VIP邀请码")
                        .setHint("VIP邀请码")
                        .setContentText(null)//清除编辑框中的内容
                        .setDetermineOnClickListener(() -> {
                            // A trimmed input equal to the fixed code grants one month counted
                            // from the device's current time, with no payment behind it.
                            if ("YOUR_INVITE_CODE".equals(myDialog.getEdit().trim())) {
                                renewVipStatus(new Date(System.currentTimeMillis()), 1, "alexsmith");
                                myDialog.dismiss();
                            } else {
                                Util.showYellowToast("邀请码输入错误");
                            }
                        })
                        .setBackOnClickListener(() -> myDialog.dismiss()).show();
            }
        });

        tv_refresh.setOnClickListener(v -> {
            if (State.getInstance().isLogin) {
                loadingDialog.show();
                loadingDialog.setText("正在查询数据...");

                // Asks the server for this user's paid order; the reply's fee in fen is matched
                // against IAP_FEE to recover the plan index, e.g. fee 4000 gives index 2.
                ParseCloud.requestFuc("verifyAndProcessOrder", "", o -> {
                    JSONObject object = (JSONObject) o;
                    int fee = object.optInt("fee", -1);
                    String orderId = object.optString("orderId");

                    int index = -1;
                    for (int i = 0; i < IAP_FEE.length; i++) {
                        if (IAP_FEE[i] == fee) {
                            index = i;
                            break;
                        }
                    }
                    // A match on the test fee of 1 is credited as plan 1, one month.
                    if (index == 0) {
                        index = 1;
                    }

                    // No match, or a missing fee defaulting to -1, leaves index at -1 and ends
                    // with a toast instead of crediting.
                    if (index > 0) {
                        payUpdate(index, orderId);
                    } else {
                        Util.showYellowToast("未查询到相关数据，若有疑问，请咨询客服QQ");
                        loadingDialog.dismiss();
                    }
                }, o -> {
                    Util.showYellowToast(o + "，请咨询客服QQ");
                    loadingDialog.dismiss();
                });
            } else {
                Util.showRedToast("请先登录！");
            }
        });

        MyApplication.mSdk.onEvent(this, "into_vip");

        setTextStrike(tv_ori1);
        setTextStrike(tv_ori2);
        setTextStrike(tv_ori3);

        items.add(one_month);
        items.add(three_month);
        items.add(one_year);

        // finalI exists because the lambda needs an effectively final copy of the loop index.
        for (int i = 0; i < items.size(); i++) {
            int finalI = i;
            items.get(i).setOnClickListener(v -> setSelect(finalI));
        }

        // Starts with the first tile, plan 1, selected.
        setSelect(0);

        /* 更新权益视图*/
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        List<PrivilegeData> mDataList = new ArrayList<>();
        // The three AppConstant arrays are read in step, so each must be at least as long as
        // VIP_PRI_ICONS.
        for (int i = 0; i < AppConstant.VIP_PRI_ICONS.length; i++) {
            mDataList.add(new PrivilegeData(AppConstant.VIP_PRI_ICONS[i], AppConstant.VIP_PRI_TITLES[i], AppConstant.VIP_PRI_DETAILS[i]));
        }
        PrivilegeAdapt adapt = new PrivilegeAdapt(this, mDataList);
        recyclerView.setAdapter(adapt);


        iv_selected.setOnClickListener(v -> {
            if (agreePrivacy) {
                iv_selected.setImageResource(R.drawable.circle);
                agreePrivacy = false;
            } else {
                iv_selected.setImageResource(R.drawable.icon_signed);
                agreePrivacy = true;
            }
        });

        btn_protocol.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "VIP会员服务协议");
            intent.putExtra("url", "file:///android_asset/privacy/voice_pay.html");
            startActivity(intent);
        });

        wxpay.setOnClickListener(v -> {
            if (State.getInstance().isTeenMode()) {
                Util.showRedToastWithIcon("青少年模式下禁止支付", R.drawable.icon_xieyi);
                return;
            }
            // Stops when showLoginDialog returns false, which its prompt text ties to guest users.
            if (!MyUtil.showLoginDialog(this, "当前游客登录无法购买VIP, 购买VIP")) {
                return;
            }
            if (agreePrivacy) {
                UserData currUserData = State.getInstance().currUserData;
                // A stored expiry starting with 9999-12 marks a permanent VIP, who is not sent on
                // to payment.
                if (!TextUtils.isEmpty(currUserData.getVIPDate()) && currUserData.getVIPDate().startsWith("9999-12")) {
                    Util.showGreenToast("已经是永久VIP会员，无需购买");
                } else {
                    startWXPay(selected_item);
                }
            } else {
                Util.showRedToastWithIcon("请先阅读并同意VIP会员服务协议", R.drawable.icon_xieyi);
            }
        });
    }

    /**
     * Chooses the date the new period is added to: the stored expiry for plan 3 or for a user who
     * is still VIP, otherwise the server's current time, so a lapsed membership restarts from now
     * rather than from its old end.
     */
    public void payUpdate(int index, String orderId) {
        if(TextUtils.isEmpty(orderId)) {
            return;
        }
        UserData currUserData = State.getInstance().currUserData;
        boolean vip = currUserData.isVIP();
        if(index == 3) {
            renewVipStatus(TimeUtil.isoStringToDate(currUserData.getVIPDate()), index, orderId);
        }else if (vip) {
            renewVipStatus(TimeUtil.isoStringToDate(currUserData.getVIPDate()), index, orderId);
        } else {
            ParseCloud.requestFuc("getCurrentTime", "", o -> {
                // The server time arrives as epoch milliseconds in a long.
                long time = (long) o;
                renewVipStatus(new Date(time), index, orderId);
            }, o -> {
                loadingDialog.dismiss();
                Util.showRedToast("服务器出错了!");
            });
        }
    }

    /**
     * Maps the plan index to the new expiry: 1 adds one month to vipTime, 2 adds one year, 3 takes
     * the permanent date whatever vipTime is, and 10 adds three months.
     */
    public void renewVipStatus(Date vipTime, int index, String orderId) {
        Date setTime = null;
        if (index == 1) {
            setTime = TimeUtil.getNextMonth(vipTime, 1);
        } else if (index == 2) {
            setTime = TimeUtil.getNextYear(vipTime);
        } else if (index == 3) {
            setTime = TimeUtil.getpermanentDate();
        } else if(index == 10){//10代表季度会员
            setTime = TimeUtil.getNextMonth(vipTime, 3);
        }
        JSONObject object = new JSONObject();
        MyUtil.safePut(object, "orderId", orderId);
        // The expiry goes to the server as epoch milliseconds.
        MyUtil.safePut(object, "vipExpireDay", setTime.getTime());
        ParseCloud.requestFuc("completeOrder", object.toString(), o -> {
            Util.showGreenToast("VIP充值成功");
            JSONObject obj = (JSONObject) o;
            // The server's reply, not the locally computed date, becomes the stored VIP flag and
            // expiry, and updateVipState redraws the header from it.
            State.getInstance().currUserData.setVip(obj.optBoolean("vip", false));
            State.getInstance().currUserData.setVIPDate(obj.optString("vipExpireDay"));
            updateVipState();
            loadingDialog.dismiss();
        }, o -> {
            loadingDialog.dismiss();
            Util.showRedToast(o + "");
        });
    }

    /**
     * Redraws avatar, name, VIP badge and status text from State; a null user gets the guest view.
     */
    private void updateVipState() {
        UserData currUserData = State.getInstance().currUserData;
        if (currUserData != null) {
            GetURLImg.setBitmap(currUserData.getUserImg(), userImg);
            userName.setText(currUserData.getNickname());
            boolean vip = currUserData.isVIP();
            mine_vip.setVisibility(vip ? View.VISIBLE : View.GONE);
            MyUtil.setBgTint(this, vip_status, vip ? R.color.main_color : R.color.gray_bbb);
            if (vip) {
                String vipdate = "";
                // Reformats the stored ISO expiry as yyyy-MM-dd; a null expiry leaves an empty
                // string, shown as a dated status without a date.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                if (currUserData.getVIPDate() != null) {
                    vipdate = format.format(TimeUtil.isoStringToDate(currUserData.getVIPDate()));
                }
                // The 9999-12 prefix is the permanent-VIP marker also checked before paying.
                if (vipdate.startsWith("9999-12") ) {
                    vip_status.setText("永久VIP权限");
                } else {
                    vip_status.setText(" VIP会员至 " + vipdate + " ");
                }
            } else {
                vip_status.setText("未开通VIP");
            }
        } else {
            userImg.setImageResource(R.drawable.iv_default_head);
            userName.setText("游客");
            vip_status.setText(" 游客无法开通VIP ");
        }
    }

    /**
     * ORs in the strike-through flag so the view's other paint flags are kept.
     */
    private void setTextStrike(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Converts a tile position to a plan index, marks only that tile selected and shows its price.
     */
    private void setSelect(int item) {
        selected_item = item + 1;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == item);
        }
        tv_pay_info.setText(getPayInfo(selected_item));
    }

    private String getPayInfo(int index) {
        // Integer division of fen by 100 drops any fraction: 1000 gives 10, 4000 gives 40.
        return "微信 支付" + (IAP_FEE[index] / 100) + "元";
    }

    /**
     * Orders the plan at index from the server, whose reply supplies the prepay id, nonce,
     * timestamp and signature that WeChat Pay needs.
     */
    private void startWXPay(int index) {
        JSONObject object = new JSONObject();
        MyUtil.safePut(object, "desc", IAP_DESC[index]);
        MyUtil.safePut(object, "fee", IAP_FEE[index]);
        MyUtil.safePut(object, "appName", "变声器");
        MyUtil.safePut(object, "channel", MyApplication.mSdk.getChannel());
        MyUtil.safePut(object, "pkgName", "dordario.voice");

        // A local dialog, separate from the field, covers only the order request.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setText("正在发起支付，请稍等...");
        ParseCloud.requestFuc("order", object.toString(), o -> {
            JSONObject jsonObject = (JSONObject) o;
            Order order = new Order(jsonObject);
            PayReq req = new PayReq();
            req.appId = AppConstant.WX_APP_ID;//appid
            req.partnerId = AppConstant.WX_MCH_ID;//商户号
            req.prepayId = order.getPrepayId();//预支付交易会话ID
            req.nonceStr = order.getNonceStr();//随机字符串
            req.timeStamp = order.getTime();//时间戳
            req.packageValue = "Sign=WXPay"; //扩展字段,这里固定填写Sign=WXPay
            req.sign = order.getSign(); //签名
            // Joins plan index, trade id and object id with #, e.g. appdata2#tradeId#objectId for
            // plan 2.
            req.extData = "appdata" + index + "#" + order.getTradeId() + "#" + order.getObjectId(); // optional
            // Hands the request to the WeChat SDK; this method credits no VIP time itself.
            WX.api.sendReq(req);
            loadingDialog.dismiss();
        }, o -> {
            Log.e("asmith", "===" + o);
            Util.showRedToast("支付异常:" + o);
            loadingDialog.dismiss();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the status on every return to this screen, so changes made while it was hidden
        // show up.
        updateVipState();
    }
}
