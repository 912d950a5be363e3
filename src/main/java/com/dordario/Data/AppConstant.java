package com.dordario.Data;

import com.dordario.voice.R;

/**
 * App-wide constants: SDK ids, the sensitive-word list, the level and honour badges, and the VIP
 * privileges.
 */
public class AppConstant {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_MCH_ID = "YOUR_WX_MCH_ID";

    /**
     * Each word is used as a regex by MyUtil.getDeText, so only plain words belong here.
     */
    public static final String[] SENSITIVE_WORDS = {"傻逼", "操你", "色情", "赌博", "毒品", "代开发票"};

    /**
     * Author honour badges, one per author level (authorExp / 100 + 1). The length is the top
     * level.
     */
    public static final int[] LEVEL_BG = {R.drawable.honor_lv1, R.drawable.honor_lv2, R.drawable.honor_lv3,
            R.drawable.honor_lv4, R.drawable.honor_lv5, R.drawable.honor_lv6};
    private static final String[] AUTHOR_TITLES = {"配音新人", "配音学徒", "配音达人", "配音精英", "配音大咖", "配音大师"};

    /**
     * User level badges, one per ten levels; the last covers every level above.
     */
    private static final int[] USER_LEVEL_BG = {R.drawable.level_bg_1, R.drawable.level_bg_2,
            R.drawable.level_bg_3, R.drawable.level_bg_4};

    public static final int[] VIP_PRI_ICONS = {R.drawable.vip_pri_no_ad, R.drawable.vip_pri_unlock,
            R.drawable.vip_pri_float, R.drawable.vip_pri_double, R.drawable.vip_pri_comment, R.drawable.vip_pri_badge};
    public static final String[] VIP_PRI_TITLES = {"免广告", "解锁语音包", "悬浮窗", "双倍奖励", "评论管理", "尊贵标识"};
    public static final String[] VIP_PRI_DETAILS = {"开屏、横幅和插屏广告全部关闭", "加锁语音包无需看视频",
            "免费开启悬浮窗", "签到和任务金币经验翻倍", "删除自己作品下的评论", "头像旁点亮VIP标识"};

    /**
     * Index into the author tables: level minus one, capped at the top level.
     */
    private static int authorIndex(int authorExp) {
        return Math.min(authorExp / 100, LEVEL_BG.length - 1);
    }

    public static int getAuthorBg(int authorExp) {
        return LEVEL_BG[authorIndex(authorExp)];
    }

    public static String getAuthorTitle(int authorExp) {
        return AUTHOR_TITLES[authorIndex(authorExp)];
    }

    /**
     * levelMinus1 is userExp / 100, so levels 1–10 get the first badge, 11–20 the second.
     */
    public static int getUserLevelBg(int levelMinus1) {
        return USER_LEVEL_BG[Math.min(levelMinus1 / 10, USER_LEVEL_BG.length - 1)];
    }

    /**
     * The profile's gender is "男" or "女"; anything else shows no icon.
     */
    public static int getGenderIcon(String gender) {
        if ("男".equals(gender)) {
            return R.drawable.gender_male;
        } else if ("女".equals(gender)) {
            return R.drawable.gender_female;
        }
        return 0;
    }
}
