/*
 * Holds the app's server endpoint names as string constants: two base values read from
 * MyFirebaseService and, below them, relative PHP script names, plus one absolute order-creation
 * address.
 */
package com.alrilix.king.Constant;

import com.alrilix.king.adapter.MyFirebaseService;

public class AppUrls {

    /**
     * Evaluated once, when the class is first initialised, so later changes to what getFirebaseUrl
     * returns do not reach this constant; the line below gets its value from a second, separate
     * call.
     */
    public static final String LIVE_SERVICE_URL=MyFirebaseService.getFirebaseUrl();
    public static final String LIVE_SERVICE_DOMAIN=MyFirebaseService.getFirebaseUrl();



    /**
     * From here down, most values are bare script file names with no scheme or host, so on their
     * own they do not form a full address and need a base address in front of them.
     */
    public static final String NEW_VERSION = "apk_version.php";
    public static final String images = ".php";

    public  static  final  String home_result="home_result.php";

    public static final String Login = "login.php";
    public static final String REGISTER = "register.php";
    public static final String CHECK_GAME = "setting.php";

    public static final String CURRENT_DATE = "current_time.php";
    public static final String profile_view = "profile_view.php";
    public static final String profile_edit = "profile_edit.php";
    public static final String add_money = "add_money.php";

    public static final String withdrawal = "withdrawal.php";
    public static final String wallet_history = "wallet_history.php";
    public static final String message = "message.php";
    public static final String widthrol_time = "with_time.php";
    public static final String latest_result = "latest_result.php";

    public static final String add_withdrawal_history = "add_withdrawal_history.php";


    public static final String transactionHistory = "update_transaction.php";
    public static final String qrData = "status_check.php";


   public static final String gpay_api = "gpay.php";
   /**
    * This constant and wallet_checks hold the same script name, so either name reaches the same
    * endpoint.
    */
   public static final String wallet_check = "wallet_check.php";
    public static final String wallet_checks = "wallet_check.php";
    public  static final String Qr = "qr_code.php";

    public static final String Game = "game.php";
   public static final String r_history = "r_history.php";
   public static final String play_game = "play_game.php";
    public static final String eazebuzz = "pay_eazebuzz.php";

    public  static  final  String video = "video.php";

   public static final String change_password = "change_pwd.php";

   public static final String commssion = "commssion.php";
   public static final String play_game_history="play_game_history.php";
   public static final String  d_addmoney="drict_addmoney_lala.php";
    public static final String  upi="upi.php";
    public static final String  upiIdData="upi_api.php";
    /**
     * Unlike its neighbours this is a complete https address on its own host, so it needs no base
     * address.
     */
    public static final String  createorder="https://allapi.in/order/create";
    public static final String  check_win_wallet="wallet_check_withdrawal.php";
public  static  final  String check_update="apk_file_update.php";

}
