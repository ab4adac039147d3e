/*
 * Holds every server endpoint and web page address the client uses, as static strings built once
 * when the class is first loaded. Two private builders pick an API base and a web page base, and
 * most fields then concatenate one of them with a fixed endpoint name or page file. Static
 * initializers run in textual order, so the two base fields must stay declared above every field
 * that reads them. A few rule pages, the weixin pages and the asset prefix are absolute strings
 * that neither base affects.
 */
package com.app.rrzclient.api;

public class ApiUrls {

    /**
     * Final and resolved once at class load. Endpoint names are appended with no separator after
     * the trailing "api:", so "home" yields a URL ending in "api:home".
     */
    public static final String apiBase = buildApiBase();
    /**
     * Not final, but every page field below copies its value at class load. Assigning a new
     * webBase later changes only code that reads webBase itself, not the page URLs already built
     * from it.
     */
    public static String webBase = buildWebBase();

    /**
     * Page URLs end in "?" so callers can append query parameters such as "id=5" directly, giving
     * "published_debt_detail.html?id=5".
     */
    public static final String publishedDebtDetailPage = webBase + "published_debt_detail.html?";
    public static final String confirmRewardDebtPage = webBase + "confirm_reward_debt.html?";
    public static final String rewardContractsDetailPage = webBase + "reward_contracts_detail.html?";

    public static final String confirmEntrustDebtPage = webBase + "confirm_entrust_debt.html?";
    /**
     * These four rule and agreement pages are absolute, so the rrz.webBase property does not
     * redirect them.
     */
    public static String rewardRuleUrl = "http://www.appsite.example/reward_rule.htm";
    public static String entrustRuleUrl = "http://www.appsite.example/entrust_rule.htm";
    public static String registerAgreementUrl = "http://www.appsite.example/register_agreement.htm";
    public static String registerZhuipayUrl = "http://www.appsite.example/register_zhuipay.htm";
    /**
     * From here on, each endpoint is apiBase plus a fixed name; apiBase is already set by this
     * point because it is declared first.
     */
    public static String visitorLoginUrl = apiBase + "system_user_visitor_login";
    public static String loginNoPasswordUrl = apiBase + "system_user_login_no_password";
    public static String autoLoginUrl = apiBase + "system_user_auto_login";
    public static String registerNoPasswordUrl = apiBase + "system_user_register_no_password";
    public static String integrationNoPasswordUrl = apiBase + "system_user_integration_no_password";
    public static String verifyCodeUrl = apiBase + "system_verify_code";
    public static String userAttestUrl = apiBase + "system_user_attest";
    public static String checkIntegrationUrl = apiBase + "system_check_integration";
    public static String resetPasswordUrl = apiBase + "system_reset_password";
    public static String customDebtRewardPublishUrl = apiBase + "custom_debt_reward_publish";
    public static String rewardDebtRecordListUrl = apiBase + "reward_debt_record_list";
    public static String rewardDebtRecordAcceptUrl = apiBase + "reward_debt_record_accept";
    public static String rewardDebtRecordInfoUrl = apiBase + "reward_debt_record_info";
    public static String feedbackUrl = apiBase + "system_feedback";
    public static String publicPublishedHomePage = webBase + "public_published_home.html?";
    public static String userHuanxinDetailUrl = apiBase + "user_huanxin_detail";
    public static String userHuanxinGroupDetailUrl = apiBase + "user_huanxin_group_detail";
    public static String customDebtPublishUrl = apiBase + "custom_debt_publish";
    public static String customDebtEntrustPublishUrl = apiBase + "custom_debt_entrust_publish";
    public static String customDebtTransferPublishUrl = apiBase + "custom_debt_transfer_publish";
    public static String provideRewardClueUrl = apiBase + "provide_reward_clue";//提供线索

    /**
     * WebView-style prefix for files packaged in the app's assets folder; a file name is appended
     * to it to load a bundled page.
     */
    public static String assetBaseUrl = "file:///android_asset/";
    public static String customZhuipayAccountUrl = apiBase + "custom_zhuipay_account";
    public static String customZhuipaySendUrl = apiBase + "custom_zhuipay_send";
    public static String customZhuipayBillUrl = apiBase + "custom_zhuipay_bill";
    public static String customZhuipayBankAddUrl = apiBase + "custom_zhuipay_bank_add";
    public static String customZhuipayBankRemoveUrl = apiBase + "custom_zhuipay_bank_remove";
    public static String customZhuipayBankAccountUrl = apiBase + "custom_zhuipay_bank_account";
    public static String customZhuipayFrozenBillUrl = apiBase + "custom_zhuipay_frozen_bill";
    public static String customZhuipayPasswordResetUrl = apiBase + "custom_zhuipay_password_reset";
    public static String customZhuipayPasswordSetUrl = apiBase + "custom_zhuipay_password_set";
    public static String customZhuipayCashEntryUrl = apiBase + "custom_zhuipay_cash_entry";
    public static String customZhuipayCashUrl = apiBase + "custom_zhuipay_cash";
    public static String customZhuipayRrzBankInfoUrl = apiBase + "custom_zhuipay_rrz_bank_info";
    public static String customZhuipayDefaultBankAccountUrl = apiBase + "custom_zhuipay_default_bank_account";

    public static String addDebtImageUrl = apiBase + "add_debt_image";
    public static String addDebtContractImageUrl = apiBase + "add_debt_contract_image";
    public static String sendDebtContractMailUrl = apiBase + "send_debt_contract_mail";
    /**
     * Ends in "/" rather than "?", so callers append a path segment instead of a query string.
     */
    public static String lawyerInformationPage = webBase + "lawyer/information/";
    /**
     * Absolute weixin pages that, like the rule pages above, ignore both base builders and their
     * system properties.
     */
    public static String weixinQuestionListPage = "http://weixin.appsite.example/question/list.html";
    public static String weixinRightsGuidePage = "http://weixin.appsite.example/rights/guide.html";
    public static String customWxpayParameterUrl = apiBase + "custom_wxpay_parameter";
    public static String customAlipayParameterUrl = apiBase + "custom_alipay_parameter";
    public static String weixinMyRightsListPage = "http://weixin.appsite.example/rights/my/list.html";

    public static String debtAlipayParameterUrl = apiBase + "debt_alipay_parameter";
    public static String finishedDebtNewUrl = apiBase + "finished_debt_new";
    public static String payOrderListUrl = apiBase + "pay_order_list";
    public static String debtDetailUrl = apiBase + "debt_detail";
    public static String recommendDebtUrl = apiBase + "recommend_debt";
    public static String homeUrl = apiBase + "home";
    public static String searchDebtUrl = apiBase + "search_debt";
    public static String nearDebtListUrl = apiBase + "near_debt_list";
    public static String orderDebtUrl = apiBase + "order_debt";
    public static String publicOrderDebtListUrl = apiBase + "public_order_debt_list";
    public static String appointDebtListUrl = apiBase + "appoint_debt_list";
    public static String userDetailUrl = apiBase + "user_detail";//用户信息
    public static String userUpdateUrl = apiBase + "user_update";//修改信息
    public static String systemUpdatePasswordUrl = apiBase + "system_update_password";
    public static String favoriteListUrl = apiBase + "system_favorite_list";//用户收藏列表
    public static String addFavoriteUrl = apiBase + "system_add_favorite";//添加收藏
    public static String removeFavoriteUrl = apiBase + "system_remove_favorite";//移除收藏
    public static String appointDebtStatusUrl = apiBase + "appoint_debt_status";
    public static String redGetUrl = apiBase + "system_red_get";
    public static final String commonPropertyUrl = apiBase + "system_common_property";
    public static final String ossTokenUrl = apiBase + "system_oss_token";
    public static final String attestNoPasswordUrl = apiBase + "system_user_attest_no_password";
    public static final String publicPublishDebtListUrl = apiBase + "public_publish_debt_list";
    public static final String consultPlatformUrl = apiBase + "system_user_consult_platform";//平台客服
    public static final String searchLawyerUserUrl = apiBase + "search_lawyer_user";
    public static final String recommendLawyerListUrl = apiBase + "recommend_lawyer_list";
    public static final String cancelDebtUrl = apiBase + "cancel_debt";
    public static final String finishDebtUrl = apiBase + "finish_debt";
    public static final String cancelOrderDebtUrl = apiBase + "cancel_order_debt";
    public static final String debtEvaluationUrl = apiBase + "debt_evaluation";
    public static final String reportDebterInfoUrl = apiBase + "report_debter_info";
    public static final String confirmEntrustDebtPaymentUrl = apiBase + "confirm_entrust_debt_payment";
    public static final String requireBondUrl = apiBase + "require_bond";
    public static final String addDebtBondUrl = apiBase + "add_debt_bond";//支付保证金
    public static final String addDebtComissionUrl = apiBase + "add_debt_comission";//支付佣金
    public static final String confirmEntrustDebtReceivablesUrl = apiBase + "confirm_entrust_debt_receivables";
    public static final String orderEntrustRecordListUrl = apiBase + "order_entrust_record_list";
    public static final String confirmOrderEntrustDebtUrl = apiBase + "confirm_order_entrust_debt";
    /**
     * Resolves to the same endpoint string as rewardDebtRecordListUrl, "reward_debt_record_list".
     */
    public static final String rewardDebtRecordListAllUrl = apiBase + "reward_debt_record_list";
    public static final String confirmClueReceivablesUrl = apiBase + "confirm_clue_receivables";
    public static final String orderTransferDebtUrl = apiBase + "order_transfer_debt";//确认转让
    public static final String provideRewardClueContentUrl = apiBase + "provide_reward_clue_content";
    public static final String orderTransferRecordListUrl = apiBase + "order_transfer_record_list";
    public static final String editRewardClueUrl = apiBase + "edit_reward_clue";
    public static final String addDeclarePaymentUrl = apiBase + "add_declare_payment";//申报债权
    public static final String declarePaymentListUrl = apiBase + "declare_payment_list";//申报债权列表
    public static final String confirmCluePaymentUrl = apiBase + "confirm_clue_payment";//确认实际收款
    public static final String confirmClueAmountUrl = apiBase + "confirm_clue_amount";//确认债权总额
    public static final String inviteRewardDebtRecordUrl = apiBase + "invite_reward_debt_record";


    // Server selection: 1 local, 2 production, 3 test
    private static String buildApiBase() {
        String content;

        // The selector is a literal, so only the matching case runs; changing it to 1 or 3
        // switches every endpoint at once, and any value outside 1 to 3 falls to default.
        switch (2) {
            case 1:
                // Reached only when the selector literal is 1; it targets a LAN host on port 8080.
                content = "http://192.168.1.199:8080/mobile/api:";
                break;

            // System.getProperty returns its second argument when "rrz.apiBase" is unset, so
            // without a setting the production base is used.
            case 2:
                // A setting (system property) can point the app at another server, e.g. a local one.
                content = System.getProperty("rrz.apiBase", "https://mobile.appsite.example/api:");
                break;

            case 3:
                content = "http://mtest.appsite.example:8886/api:";
                break;

            // Reached only when the selector is not 1, 2 or 3; unlike case 2 it reads no system
            // property and uses plain http.
            default:
                content = "http://mobile.appsite.example/api:";
                break;
        }

        return content;
    }

    // Server selection: 1 local, 2 production, 3 test
    private static String buildWebBase() {
        String content;

        // Same selector scheme as buildApiBase; keep the two literals equal or the API and web
        // pages will come from different servers.
        switch (2) {
            case 1:
                content = "http://192.168.1.199:8080/web/app/";
                break;

            case 2:
                // With "rrz.webBase" unset the production page base is used; the value must end in
                // "/" because page file names are appended directly.
                content = System.getProperty("rrz.webBase", "https://www.appsite.example/app/");
                break;

            case 3:
                content = "http://wtest.appsite.example:8886/app/";
                break;

            default:
                content = "http://www.appsite.example/app/";
                break;
        }

        return content;
    }
}
