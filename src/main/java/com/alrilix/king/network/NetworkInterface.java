/*
 * Declares each server call as a Retrofit POST whose path is an AppUrls constant, resolved against
 * the base URL that APIClient holds. Calls with parameters are form-encoded and send each argument
 * as a named field, while the rest send an empty body. Gson turns the replies into the model
 * classes, except for qr and upiID, which return raw JSON arrays.
 */
package com.alrilix.king.network;

import com.alrilix.king.Constant.AppUrls;
import com.alrilix.king.model.Add_wallet_Amount;
import com.alrilix.king.model.ChangePasswordModule;
import com.alrilix.king.model.Check_Setting_Module;
import com.alrilix.king.model.Commission_data;
import com.alrilix.king.model.Game_data;
import com.alrilix.king.model.Home_result_res;
import com.alrilix.king.model.Latest_result;
import com.alrilix.king.model.Message_data;
import com.alrilix.king.model.Play_history_data;
import com.alrilix.king.model.Profile_data;
import com.alrilix.king.model.Reffer_model;
import com.alrilix.king.model.Register_Result;
import com.alrilix.king.model.Result_history_data;
import com.alrilix.king.model.Upi_data;
import com.alrilix.king.model.Video_data;
import com.alrilix.king.model.Wallet_History;
import com.alrilix.king.model.Wallet_balance;
import com.google.gson.JsonArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NetworkInterface {

    @FormUrlEncoded
    @POST(AppUrls.wallet_check)
    Call<Wallet_balance> wallet_check(@Field("p_id") String p_id);

    /**
     * No fields, so no form encoding: the POST carries an empty body.
     */
    @POST(AppUrls.message)
    Call<Message_data> message();

    @FormUrlEncoded
    @POST(AppUrls.commssion)
    Call<Commission_data> commssion(@Field("p_id") String p_id);

    @FormUrlEncoded
    @POST(AppUrls.change_password)
    Call<ChangePasswordModule> change_password(@Field("p_id") String p_id, @Field("password") String password);

    @FormUrlEncoded
    @POST(AppUrls.profile_view)
    Call<Profile_data> profile_view(@Field("p_id") String p_id);

    @FormUrlEncoded
    @POST(AppUrls.profile_edit)
    Call<Add_wallet_Amount> profile_edit(@Field("p_id") String p_id, @Field("f_name") String f_name, @Field("l_name") String l_name);

    @POST(AppUrls.latest_result)
    Call<Latest_result> latest_result();

    @POST(AppUrls.home_result)
    Call<Home_result_res> Home_result();

    /**
     * Nine positional String fields: swapping two arguments still compiles and sends the wrong
     * values, so callers must keep this order.
     */
    @FormUrlEncoded
    @POST(AppUrls.withdrawal)
    Call<Add_wallet_Amount> withdrawal(@Field("date") String date, @Field("p_id") String p_id, @Field("name") String name,
                                       @Field("bank") String bank, @Field("mobile") String mobile, @Field("amount") String amount,
                                       @Field("acc_no") String acc_no, @Field("ifsc") String ifsc, @Field("holder_name") String holder_name);

    /**
     * Returned as a bare JsonArray, so the caller walks the elements and reads their keys itself.
     */
    @POST(AppUrls.qrData)
    Call<JsonArray> qr();

    @POST(AppUrls.upiIdData)
    Call<JsonArray> upiID();

    @FormUrlEncoded
    @POST(AppUrls.CHECK_GAME)
    Call<Check_Setting_Module> check_game(@Field("game_id") String game_id);

    /**
     * The whole play request travels as one string in the data field, and the caller sets its
     * format.
     */
    @FormUrlEncoded
    @POST(AppUrls.play_game)
    Call<Add_wallet_Amount> playgame(@Field("data") String data);

    /**
     * Answers in the same Wallet_History shape as wallet_history, so that class must fit the rows
     * of both scripts.
     */
    @FormUrlEncoded
    @POST(AppUrls.add_withdrawal_history)
    Call<Wallet_History> add_withdrawal_history(@Field("p_id") String p_id);

    /**
     * Seven String fields, including amount and transaction_id, in positional order like
     * withdrawal; every value is sent as text.
     */
    @FormUrlEncoded
    @POST(AppUrls.add_money)
    Call<Add_wallet_Amount> add_Wallet(@Field("date") String date, @Field("p_id") String p_id, @Field("name") String name,
                                       @Field("mobile") String mobile, @Field("amount") String amount, @Field("time") String time,
                                       @Field("transaction_id") String transaction_id);

    @FormUrlEncoded
    @POST(AppUrls.upi)
    Call<Upi_data> upi(@Field("id") String id);

    @FormUrlEncoded
    @POST(AppUrls.wallet_history)
    Call<Wallet_History> wallet_history(@Field("p_id") String p_id);

    /**
     * Sends the referral code, names, mobile, password, starting wallet, code and status; the
     * reply has the same Register_Result shape as login.
     */
    @FormUrlEncoded
    @POST(AppUrls.REGISTER)
    Call<Register_Result> register(@Field("reffer") String reffer, @Field("f_name") String f_name, @Field("l_name") String l_name,
                                   @Field("mobile") String mobile, @Field("password") String password, @Field("wallet") String wallet,
                                   @Field("code") String code, @Field("status") String status);

    /**
     * Posts to the same script as register but sends only the reffer field, and reads the reply as
     * Reffer_model.
     */
    @FormUrlEncoded
    @POST(AppUrls.REGISTER)
    Call<Reffer_model> check_refferid(@Field("reffer") String reffer);

    @FormUrlEncoded
    @POST(AppUrls.Login)
    Call<Register_Result> login(@Field("mobile") String mobile, @Field("password") String password);

    @POST(AppUrls.Game)
    Call<Game_data> game();

    @POST(AppUrls.r_history)
    Call<Result_history_data> r_history();

    /**
     * Sends player, date and game id together, and the reply lists bet rows as Play_history_data.
     */
    @FormUrlEncoded
    @POST(AppUrls.play_game_history)
    Call<Play_history_data> play_game_history(@Field("p_id") String p_id, @Field("date") String date, @Field("game_id") String game_id);

    @POST(AppUrls.video)
    Call<Video_data> video();
}
