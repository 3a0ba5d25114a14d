package com.tc.shuicheng.network;

import com.tc.shuicheng.network.model.AdListResponse;
import com.tc.shuicheng.network.model.BaseModel;
import com.tc.shuicheng.network.model.CommandModel;
import com.tc.shuicheng.network.model.ConsumeListResponse;
import com.tc.shuicheng.network.model.CouponListReponse;
import com.tc.shuicheng.network.model.DeviceListResponse;
import com.tc.shuicheng.network.model.DeviceUpdataData;
import com.tc.shuicheng.network.model.OrderListResponse;
import com.tc.shuicheng.network.model.OrderModel;
import com.tc.shuicheng.network.model.RefundInfoModel;
import com.tc.shuicheng.network.model.RefundModel;
import com.tc.shuicheng.network.model.UTCTime;
import com.tc.shuicheng.network.model.UpdateInfo;
import com.tc.shuicheng.network.model.UploadResponse;
import com.tc.shuicheng.network.model.UserDataListResponse;
import com.tc.shuicheng.network.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 后台 HTTP 接口
 *
 */

public interface ShuiChengAPI {

    /**
     * 发送获取验证码请求
     * @param mobile
     * @return
     */
    @GET("/api/customer/user/login/mobile/sendcode/v1")
    Call<BaseModel> getMobileCode(@Query("mobile")String mobile);

    /**
     * 登陆
     * @param mobile
     * @param code
     * @return
     */
    @GET("/api/customer/user/login/mobile/v1")
    Call<UserInfo> login(@Query("mobile")String mobile, @Query("code") String code);

    /**
     * 注册
     * @param mobile
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("/api/customer/user/register/v1")
    Call<UserInfo> register(@Field("username")String mobile, @Field("password")String code, @FieldMap Map<String,String> options);

    /**
     * 获取用户信息
     * @param userid
     * @return
     */
    @GET("/api/sc/customer/user/info/get/v1")
    Call<UserInfo> getUserInfo(@Query("user_id")String userid);

    /**
     * 获取消费记录
     * @return
     */
    @GET("/api/sc/customer/consume/list/v1")
    Call<ConsumeListResponse> getConsumeList(@QueryMap Map<String,String> options);

    /**
     * 获取设备上传数据列表
     * @return
     */
    @GET("/api/data/deviceupload/list/v1")
    Call<ArrayList<DeviceUpdataData>> getDeviceUploadList(@Query("device_id") String device_id, @QueryMap Map<String,String> options);

    /**
     * 获取设备上传数据统计
     * @return
     */
    @GET("/api/data/deviceupload/total/v1")
    Call<BaseModel> getDeviceUploadNum(@Query("device_id") String device_id, @QueryMap Map<String,String> options);

    /**
     * 获取优惠券列表
     * @return
     */

    @GET("/api/customer/coupon/list/v1")
    Call<CouponListReponse> getCouponList(@QueryMap Map<String, String> options);

    /**
     * 下载个人上传的数据
     * @return
     */

    @GET("/api/data/formdata/list/v1")
    Call<BaseModel> downloadData(@Query("resource_id") String resourceId);

    /**
     * 可领取的礼品券列表
     * @return
     */
    @GET("/api/coupon/onsale/list/v1")
    Call<CouponListReponse> getOnsaleCouponList(@QueryMap Map<String, String> options);

    /**
     * 生成订单
     * @return
     */
    @FormUrlEncoded
    @POST("/api/order/create/v1")
    Call<OrderModel> createOrder(@Field("order_type")String order_type, @Field("pay_type")String pay_type, @Field("pay_fee")String pay_fee, @FieldMap Map<String,String> options);

    /**
     * 检测升级
     * @return
     */
    @GET("/api/app/update/check/v1")
    Call<UpdateInfo> checkUpdate(@Query("version") String version, @Query("flavor") String flavor);

    /**
     * 文件下载
     * @param fileUrl
     * @return
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl);

    /**
     * 获取广告列表
     * @param options
     * @return
     */
    @GET("/api/advertisement/list/v1")
    Call<AdListResponse> getAdList(@QueryMap Map<String, String> options);

    /**
     * 获取附近的水机
     * @param options
     * @return
     */
    @GET("/api/sc/device/nearby/list/v1")
    Call<DeviceListResponse> getDeviceListNeayBy(@Query("longitude") String lon, @Query("latitude") String lat, @QueryMap Map<String, String> options);

    /**
     * 获取水机列表
     * @param options
     * @return
     */
    @GET("/api/device/list/v1")
    Call<DeviceListResponse> getDeviceList(@QueryMap Map<String, String> options);

    /**
     * 获取水
     * @return
     */
    @GET("/api/sc/customer/getwater/v1")
    Call<BaseModel> getWater(@Query("device_id") String device_id);

    /**
     * 用户退款
     * @return
     */
    @FormUrlEncoded
    @POST("/api/refund/create/v1")
    Call<RefundModel> refund(@FieldMap Map<String, String> options);

    /**
     * 查询退款详情
     * @return
     */
    @GET("/api/refund/query/v1")
    Call<RefundInfoModel> getRefundInfo();

    /**
     * 上传数据
     * @param options
     * @param imageFile
     * @return
     */
    @Multipart
    @POST("/api/data/formdata/upload/v1")
    Call<UploadResponse> uploadData(@PartMap Map<String, String> options, @Part List<MultipartBody.Part> imageFile);

    /**
     * 更新提交的数据
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("/api/data/formdata/update/v1")
    Call<Object> updateData(@Field("resource_id")String resourceId, @FieldMap Map<String, String> options);

    /**
     * 得到历史订单
     * @param options
     * @return
     */

    @GET("/api/order/history/v1")
    Call<OrderListResponse> getOrderList(@QueryMap Map<String, String> options);

    /**
     * 根据命令ID查询命令详情
     * @param command_id
     * @return
     */

    @GET("/api/device/command/state/v1")
    Call<CommandModel> getDeviceCommandState(@Query("command_id") String command_id);
    /**
     * 发送命令给水机
     * @param options
     * @return
     */

    @GET("/api/device/command/send/v1")
    Call<CommandModel> sendCommand(@Query("device_id") String device_id, @Query("command") String command, @QueryMap Map<String, String> options);

    /**
     * 得到用户上传的数据
     * @param options
     * @return
     */

    @GET("/api/data/formdata/list/v1")
    Call<UserDataListResponse> getUserDataList(@QueryMap Map<String, String> options);

    /**
     * 删除数据
     * @param resourceId
     * @return
     */
    @FormUrlEncoded
    @POST("/api/data/formdata/remove/v1")
    Call<Object> deleteData(@Field("resource_id") String resourceId);

    /**
     * 获取时间戳
     * @return
     */

    @GET("/api/time/get/v1")
    Call<UTCTime> getUTCTime();
}
