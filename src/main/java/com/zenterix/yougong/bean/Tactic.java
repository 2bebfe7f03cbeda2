/*
 * Keeps one process-wide Tactic object of feature switches and settings. These include the wallet,
 * refund and competitor price comparison flags, an online payment discount, raw JSON text, and
 * lists of interval calls and menu items. Each static accessor other than get, getTactic and
 * setTactic reads or writes a field of whatever object the static instance field points to at the
 * moment of the call, so setTactic swaps the whole set at once. The nested classes are plain value
 * holders filled through their setters. Until something is set, flags are false, lists and strings
 * are null and the discount is zero; only the language object starts non-null.
 */
package com.zenterix.yougong.bean;

import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.xue.http.hook.BaseBean;

import java.util.ArrayList;

public class Tactic implements BaseBean {

    /**
     * 语言实体
     */
    public static class LanguageEntry {
        /**
         * All five texts stay null until their setters run; nothing here supplies default wording.
         */
        private String receiveText;
        private String receivePayText;
        private String payNowText;
        private String payLaterText;
        private String checkBoxTip;
        public LanguageEntry() {

        }

        public String getReceiveText() {
            return receiveText;
        }

        public void setReceiveText(String receiveText) {
            this.receiveText = receiveText;
        }

        public String getReceivePayText() {
            return receivePayText;
        }

        public void setReceivePayText(String receivePayText) {
            this.receivePayText = receivePayText;
        }

        public String getPayNowText() {
            return payNowText;
        }

        public void setPayNowText(String payNowText) {
            this.payNowText = payNowText;
        }

        public String getPayLaterText() {
            return payLaterText;
        }

        public void setPayLaterText(String payLaterText) {
            this.payLaterText = payLaterText;
        }

        public String getCheckBoxTip() {
            return checkBoxTip;
        }

        public void setCheckBoxTip(String checkBoxTip) {
            this.checkBoxTip = checkBoxTip;
        }
    }

    /**
     * 语言
     */
    public static class Language {
        /**
         * Starts as an empty entry, so getOrderLanguage returns non-null unless a caller passes
         * null to the setter.
         */
        private LanguageEntry orderLanguage = new LanguageEntry();//订单页的语言

        public Language() {
        }

        public LanguageEntry getOrderLanguage() {
            return orderLanguage;
        }

        /**
         * Replaces the entry reference as given, so a null argument is stored and later returned
         * as null.
         */
        public void setOrderLanguage(LanguageEntry orderLanguage) {
            this.orderLanguage = orderLanguage;
        }
    }

    /**
     * 间隔访问
     */
    public static class IntervalCall implements BaseBean {
        /**
         * The url, time and type fields carry no checks; time and type default to 0 until set.
         */
        private String url;
        private long time;
        private int type;

        public IntervalCall() {
        }

        /**
         * The BaseBean key methods keep no state here: the setter discards its argument and the
         * getter always yields null.
         */
        @Override
        public void setDataKey(String dataKey) {

        }

        @Override
        public String getDataKey() {
            return null;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    //菜单item
    public static class MenuItem2 {
        private String title;
        private String url;
        private String desc;

        public MenuItem2() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Created eagerly when the class loads, so get() never returns null unless setTactic(null) has
     * been called.
     */
    private static Tactic instance = new Tactic();

    /**
     * Returns the same object as getTactic; a reference kept from here still points to the old
     * object after setTactic replaces it.
     */
    public static Tactic get() {
        return instance;
    }

    /**
     * Hands back the stored list itself, not a copy, so changes the caller makes are seen by every
     * other reader, and the result is null until setCompetePkgs runs.
     */
    public static ArrayList<StatisticKVPBean> getCompetePkgs() {
        return instance.competePkgs;
    }

    public static ArrayList<IntervalCall> getIntervalCalls() {
        return instance.intervalCalls;
    }

    public static String getJsonData() {
        return instance.jsonData;
    }

    public static String getKfContact() {
        return instance.kfContact;
    }

    public static Language getLanguage() {
        return instance.language;
    }

    public static ArrayList<MenuItem2> getMenuList() {
        return instance.menuList;
    }

    /**
     * Defaults to 0.0f when no value has been set.
     */
    public static float getOnlinePayOff() {
        return instance.onlinePayOff;
    }

    public static Tactic getTactic() {
        return instance;
    }

    public static ArrayList<String> getVsRecWords() {
        return instance.vsRecWords;
    }

    public static ArrayList<String> getVsTips() {
        return instance.vsTips;
    }

    public static boolean isBuyList() {
        return instance.buyList;
    }

    public static boolean isDownloadOpen() {
        return instance.downloadOpen;
    }

    public static boolean isImOpen() {
        return instance.imOpen;
    }

    /**
     * Reads the isOpen field, which only setOpen writes.
     */
    public static boolean isOpen() {
        return instance.isOpen;
    }

    public static boolean isPushNewOpen() {
        return instance.pushNewOpen;
    }

    public static boolean isRefundOpen() {
        return instance.refundOpen;
    }

    public static boolean isReturnOpen() {
        return instance.returnOpen;
    }

    public static boolean isScan2CartOpen() {
        return instance.scan2CartOpen;
    }

    public static boolean isVsOpen() {
        return instance.vsOpen;
    }

    public static boolean isWalletOpen() {
        return instance.walletOpen;
    }

    public static void setBuyList(boolean buyList) {
        instance.buyList = buyList;
    }

    public static void setCompetePkgs(ArrayList<StatisticKVPBean> competePkgs) {
        instance.competePkgs = competePkgs;
    }

    public static void setDownloadOpen(boolean downloadOpen) {
        instance.downloadOpen = downloadOpen;
    }

    public static void setImOpen(boolean imOpen) {
        instance.imOpen = imOpen;
    }

    public static void setIntervalCalls(ArrayList<IntervalCall> intervalCalls) {
        instance.intervalCalls = intervalCalls;
    }

    public static void setJsonData(String jsonData) {
        instance.jsonData = jsonData;
    }

    public static void setKfContact(String kfContact) {
        instance.kfContact = kfContact;
    }

    public static void setLanguage(Language language) {
        instance.language = language;
    }

    public static void setMenuList(ArrayList<MenuItem2> menuList) {
        instance.menuList = menuList;
    }

    public static void setOnlinePayOff(float onlinePayOff) {
        instance.onlinePayOff = onlinePayOff;
    }

    public static void setOpen(boolean isOpen) {
        instance.isOpen = isOpen;
    }

    public static void setPushNewOpen(boolean pushNewOpen) {
        instance.pushNewOpen = pushNewOpen;
    }

    public static void setRefundOpen(boolean refundOpen) {
        instance.refundOpen = refundOpen;
    }

    public static void setReturnOpen(boolean returnOpen) {
        instance.returnOpen = returnOpen;
    }

    public static void setScan2CartOpen(boolean scan2CartOpen) {
        instance.scan2CartOpen = scan2CartOpen;
    }

    /**
     * Redirects every later static accessor to the given object; passing null makes each of them
     * throw NullPointerException.
     */
    public static void setTactic(Tactic tactic) {
        instance = tactic;
    }

    public static void setVsOpen(boolean vsOpen) {
        instance.vsOpen = vsOpen;
    }

    public static void setVsRecWords(ArrayList<String> vsRecWords) {
        instance.vsRecWords = vsRecWords;
    }

    public static void setVsTips(ArrayList<String> vsTips) {
        instance.vsTips = vsTips;
    }

    public static void setWalletOpen(boolean walletOpen) {
        instance.walletOpen = walletOpen;
    }

    /**
     * Starts non-null so getLanguage().getOrderLanguage() can be used before any data has been
     * loaded.
     */
    private Language language = new Language();
    /**
     * Each boolean switch below defaults to false, so every feature reads as off until its setter
     * is called.
     */
    private boolean isOpen;
    private String kfContact;
    private boolean walletOpen;//钱包
    private boolean imOpen;//IM
    private boolean pushNewOpen;

    private boolean buyList;//购买清单
    private boolean returnOpen;//售后
    private boolean refundOpen;//退款
    private boolean downloadOpen;
    private boolean scan2CartOpen;//扫一扫-加入进货车


    private boolean vsOpen;//竞品比价是否开启
    /**
     * Stays null until setJsonData runs, and toString returns it as it stands.
     */
    private String jsonData;//原始数据，toString返回
    /**
     * The list fields below start null and are only assigned through their static setters.
     */
    private ArrayList<StatisticKVPBean> competePkgs;//竞品平台（竞品比价）
    private float onlinePayOff;//在线支付优惠额度
    private ArrayList<String> vsTips;//（竞品比价拍摄时提示语）
    private ArrayList<String> vsRecWords;//（竞品比价起始页推荐词汇）
    private ArrayList<IntervalCall> intervalCalls;//间隔访问
    private ArrayList<MenuItem2> menuList;//菜单列表

    /**
     * Private, so outside code cannot create a second object with new; the only one built here is
     * the static instance.
     */
    private Tactic() {
    }

    @Override
    public void setDataKey(String dataKey) {

    }

    @Override
    public String getDataKey() {
        return null;
    }

    /**
     * Returns the stored raw text instead of a field dump, so it yields null when setJsonData has
     * never been called.
     */
    public String toString() {
        return jsonData;
    }

}
