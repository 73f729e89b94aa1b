/*
 * Declares the HTTP endpoints for version checks, login, chat, diagnoses, examination sheets and
 * results, and video enquiry control (room parameters, camera, medical-record viewing). Retrofit
 * builds the implementation from these annotations: @Path values are substituted into the relative
 * URL, @Query values are appended to it, @Body maps are serialized by the configured converter,
 * and @Field values are form-encoded, which only login uses. Every method returns an Observable of
 * a BaseEntry envelope, so no request is sent until the Observable is subscribed. The typed
 * payload is read from the envelope.
 */
package com.example.haoruidoctor.api;

import com.example.haoruidoctor.api.model.AgoraParam;
import com.example.haoruidoctor.api.model.ChatMessagePage;
import com.example.haoruidoctor.api.model.DiagnosisById;
import com.example.haoruidoctor.api.model.DiagnosisVO;
import com.example.haoruidoctor.api.model.Disease;
import com.example.haoruidoctor.api.model.DoctorVideoEnquiryInfoVO;
import com.example.haoruidoctor.api.model.ExaminationDetailsCurrentVO;
import com.example.haoruidoctor.api.model.ExaminationTypeListByLevel;
import com.example.haoruidoctor.api.model.Login;
import com.example.haoruidoctor.api.model.PageBase;
import com.example.haoruidoctor.api.model.UserMedicalRecordListByDoctort;
import com.example.haoruidoctor.network.base.BaseEntry;
import com.example.haoruidoctor.version_control.model.Versions;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * 版本控制
     * @param appType
     * @return
     */
    @GET("synthetical/versions/pub/getVersionsFirst")
    Observable<BaseEntry<Versions>> getVersionsFirst(@Query("appType") int appType);



    /**
     * 用户登录
     * @param username
     * @param password
     * @param grantType
     * @return
     */
    @FormUrlEncoded
    @POST("auth/oauth/token")
    Observable<BaseEntry<Login>> userLogin(
            @Field("username") String username,
            @Field("password") String password,
            @Field("grant_type") String grantType
    );

    /**
     * 用户未读消息
     * @param userId
     * @return
     */
    @GET("synthetical/chat/chatList/unread/{userId}")
    Observable<BaseEntry<Long>> getUnreadNum(@Path("userId") String userId);


    /**
     * 发布医生诊断结果
     * @param map
     * @return
     */
    @POST("synthetical/interrogation/setDiagnosisByResult")
    Observable<BaseEntry<Object>> setDiagnosisByResult(@Body Map<String,String> map);
    /**
     * 发布开单表
     * @param map
     * @return
     */
    @POST("synthetical/examination/generateALaboratorySheet")
    Observable<BaseEntry<Object>> generateALaboratorySheet(@Body Map<String, Object> map);

    /**
     * 请求房间参数
     * @param enquiryId
     * @return
     */
    @GET("synthetical/videoEnquiryInfo/getRoomParam/{id}")
    Observable<BaseEntry<AgoraParam>> getRoomParam(@Path("id") String enquiryId);

    /**
     * 疾病查询
     * @param name
     * @return
     */
    @GET("synthetical/disease/getDiseaseListInCategory/{name}")
    Observable<BaseEntry<List<Disease>>> seekDiseaseListInCategory(@Path("name") String name);

    /**
     * 获取诊断结果
     * @param enquiryId
     * @return
     */
    @GET("synthetical/interrogation/getDiagnosisResultById/{id}")
    Observable<BaseEntry<DiagnosisVO>> getDiagnosisResultById(@Path("id") String enquiryId);

    /**
     * 医生等待问诊的消息聊天列表
     * @param id
     * @param pageNum
     * @param pageSize
     * @return
     */
    @GET("synthetical/medicalRecord/getUserMedicalRecordListByDoctort")
    Observable<BaseEntry<PageBase<UserMedicalRecordListByDoctort>>> getUserMedicalRecordListByDoctort(
            @Query("id") String id,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );

    /**
     * 获取聊天信息
     * @param userId
     * @return
     */
    @GET("synthetical/chat/chatListDetail/{userId}")
    Observable<BaseEntry<ChatMessagePage>> getChatList(@Path("userId") String userId);

    /**
     * 设置用户聊天信息已读
     * @param userId
     * @param userId_
     * @return
     */
    @PUT("synthetical/chat/chatList/read/{userId}")
    Observable<BaseEntry<Object>> readMsg(@Path("userId") String userId, @Query("userId") String userId_);

    /**
     * 发送聊天信息给对面用户
     * @param param
     * @param userId
     * @return
     */
    @POST("synthetical/chat/chatListDetail/{userId}")
    Observable<BaseEntry<Object>> sendMsg(@Body Map<String, Object> param, @Path("userId") String userId);
    /**
     * Fetches one diagnosis record by its id, which is placed in the URL path. The response is
     * typed as DiagnosisById rather than the DiagnosisVO returned by getDiagnosisResultById.
     */
    @GET("synthetical/medicalRecord/getDiagnosisById/{id}")
    Observable<BaseEntry<DiagnosisById>> getDiagnosisById(@Path("id") String id);

    /**
     * 后续检查项目
     * @param parentId
     * @param pageNum
     * @param pageSize
     * @return
     */
    @GET("synthetical/examination/getExaminationTypeListByParentId/{parentId}")
    Observable<BaseEntry<PageBase<ExaminationTypeListByLevel>>> getExaminationTypeListByParentId(
            @Path("parentId") String parentId,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );

    /**
     * 请求类子目录下的类别
     * @param level
     * @param pageNum
     * @param pageSize
     * @return
     */
    @GET("synthetical/examination/getExaminationTypeListByLevel/{level}")
    Observable<BaseEntry<PageBase<ExaminationTypeListByLevel>>> getExaminationTypeListByLevel(
            @Path("level") int level,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );

    /**
     * Returns every examination result recorded for one enquiry as a plain list, not a PageBase.
     * So there are no page parameters, and the whole result set comes back in one response.
     */
    @GET("synthetical/examination/getExaminationResultByEnquiryId/{enquiryId}")
    Observable<BaseEntry<List<ExaminationDetailsCurrentVO>>> getExaminationResultByEnquiryId(@Path("enquiryId") String enquiryId);

    /**
     * Queries examination types for an id that is sent in the path. The payload is typed as
     * Object, so its shape depends on the converter's default mapping, and callers must inspect or
     * cast it themselves.
     */
    @GET("synthetical/examination/getNoCheckExaminationType/{id}")
    Observable<BaseEntry<Object>> getNoCheckExaminationType(@Path("id") String id);

    /**
     * 视频问诊医生加入
     * @param id
     * @return
     */
    @GET("synthetical/videoEnquiryInfo/getDoctorVideoEnquiryInfoByEnquiryId/{id}")
    Observable<BaseEntry<DoctorVideoEnquiryInfoVO>> getDoctorVideoEnquiryInfoByEnquiryId(@Path("id") String id);
    /**
     * 提交报告
     * @param map
     * @return
     */
    @POST("synthetical/examination/updateResult")
    Observable<BaseEntry<Object>> updateResult(@Body Map<String, Object> map);

    /**
     * 执行邀请
     * @param id
     * @return
     */
    @POST("synthetical/videoEnquiryInfo/userRegistrationOfType/invitation/{id}")
    Observable<BaseEntry<Object>> invitationPatient(@Path("id") String id);
    /**
     * 用户注册
     * @param map
     * @return
     */
    Observable<BaseEntry<Object>> userRegister(@Body Map<String, String> map);

    /**
     * 摄像头控制
     * @param state
     * @param enquiryId
     * @return
     */
    @POST("synthetical/videoEnquiryInfo/controlCamera/{type}/{userId}")
    Observable<BaseEntry<Object>> controlCamera(@Path("type") Integer state, @Path("userId") String enquiryId);
    /**
     * Asks to view an electronic medical record. The argument, named enquiryId, fills the {userId}
     * path segment, so whatever id the caller passes ends up in that URL position.
     */
    @POST("synthetical/videoEnquiryInfo/applyViewEMR/{userId}")
    Observable<BaseEntry<Object>> applyViewEMR(@Path("userId") String enquiryId);
    /**
     * 完成视频问诊
     * @param enquiryId
     * @return
     */
    @PUT("synthetical/videoEnquiryInfo/doctorEndVideo/{id}")
    Observable<BaseEntry<Object>> doctorEndVideo(@Path("id") String enquiryId);

    /**
     * 查看病历
     * @param enquiryId
     * @return
     */
    @POST("synthetical/videoEnquiryInfo/getViewEMR/{enquiryId}")
    Observable<BaseEntry<Boolean>> getViewEMR(@Path("enquiryId") String enquiryId);

    /**
     * Answers a medical-record viewing request. The map is sent as the request body, and the
     * Boolean is written into the path through its string form, so true produces the segment
     * "true" and false produces "false". A null confirm is rejected by Retrofit before any request
     * is sent.
     */
    @POST("synthetical/videoEnquiryInfo/passViewEMR/{confirm}")
    Observable<BaseEntry<Object>> passViewEMR(@Body Map<String, Object> map, @Path("confirm") Boolean confirm);
}
