/*
 * Declares the app's REST endpoints for Retrofit, which turns each method into an HTTP request.
 * @Path values fill the braces in the URL, @Query values are appended as parameters, @Body objects
 * are serialized by the configured converter, and the Authorization string is sent as given in a
 * header. Nothing is sent until the returned Call is executed or enqueued. Locale-aware endpoints
 * take the locale as the path segment right after api/v1. For array parameters such as the task
 * filters, Retrofit repeats the key once per element, as in priority[]=a&priority[]=b, and leaves
 * out null query values.
 */
package com.vellaza.baselib;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.Banner;
import com.vellaza.baselib.model.BroadCastListModel;
import com.vellaza.baselib.model.Broadcast;
import com.vellaza.baselib.model.Buckets;
import com.vellaza.baselib.model.Category;
import com.vellaza.baselib.model.CommentResponse;
import com.vellaza.baselib.model.Device;
import com.vellaza.baselib.model.Document;
import com.vellaza.baselib.model.JsonModel;
import com.vellaza.baselib.model.MyPrapatra;
import com.vellaza.baselib.model.MyReport;
import com.vellaza.baselib.model.MyReportList;
import com.vellaza.baselib.model.PageD;
import com.vellaza.baselib.model.PageG;
import com.vellaza.baselib.model.PageL;
import com.vellaza.baselib.model.Pages;
import com.vellaza.baselib.model.PostComment;
import com.vellaza.baselib.model.PrapatraCollection;
import com.vellaza.baselib.model.RequestAccessModel;
import com.vellaza.baselib.model.SearchModel;
import com.vellaza.baselib.model.Upload;
import com.vellaza.baselib.model.form_model.FormSubmissionDetailsModel;
import com.vellaza.baselib.model.form_model.RenderPrapatraModel;
import com.vellaza.baselib.model.notification_logger_model.NotificationLoggerModel;
import com.vellaza.baselib.model.notification_logger_model.NotificationPostParams;
import com.vellaza.baselib.model.task_model.TaskAllocation;
import com.vellaza.baselib.model.task_model.TaskBoxModelCopy;
import com.vellaza.baselib.model.task_model.TaskDetail;
import com.vellaza.baselib.model.task_model.TaskProjectList;
import com.vellaza.baselib.model.task_model.TaskUpdate;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface BaseApi {
    @GET("api/v1/{currentlocale}/layout/homepage.json")
    Call<JsonModel> getHomepageLayout(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale);


    /**
     * The Device body is serialized by the converter and the server's copy comes back; this URL
     * has no locale segment.
     */
    @POST("api/v1/devices.json")
    Call<Device> registerDevice(@Header("Authorization") String authorization, @Body Device params);


    @GET("api/v1/{currentlocale}/broadcasts/{id}.json")
    Call<Broadcast> getBroadcast(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Path("id") int id);


    /**
     * page is a primitive int, so the parameter is always sent, page=0 included.
     */
    @GET("api/v1/{currentlocale}/me/broadcasts.json")
    Call<BroadCastListModel> getBroadcasts(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Query("page") int page);

    @GET("api/v1/{currentlocale}/categories.json")
    Call<List<Category>> getCategories(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale);


    /**
     * This URL is shared with the next two methods. All three issue the same GET and differ only
     * in the model the response is parsed into, so the caller picks PageD, PageG or PageL.
     */
    @GET("api/v1/{currentlocale}/buckets/{bucket_id}/pages/{id}.json")
    Call<PageD> getBucketPageDetail(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Path("bucket_id") int bucket_id, @Path("id") int id);

    @GET("api/v1/{currentlocale}/buckets/{bucket_id}/pages/{id}.json")
    Call<PageG> getBucketPageGeneral(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Path("bucket_id") int bucket_id, @Path("id") int id);


    @GET("api/v1/{currentlocale}/buckets/{bucket_id}/pages/{id}.json")
    Call<PageL> getBucketPageLight(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Path("bucket_id") int bucket_id, @Path("id") int id);


    @GET("api/v1/{currentlocale}/buckets.json")
    Call<Buckets> getBuckets(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Query("page") int page);

    @GET("api/v1/{currentlocale}/buckets/{bucket_id}/pages.json")
    Call<Pages> getBucketPages(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Path("bucket_id") int bucket_id, @Query("page") int page);


     /**
      * Paths that start with a slash resolve from the host root and drop any path in the base URL.
      * Paths without one, like those above, are appended to the base URL's path. The two forms
      * reach the same address only when the base URL has no path. This call also carries no
      * Authorization header.
      */
     @POST("/api/v1/appusers")
     Call<Appuser> createAppUser(@Body Appuser params);

     @POST("/api/v1/{currentlocale}/appusers/me/update")
     Call<Appuser> updateAppUser(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Body Appuser params);


     /**
      * Like createAppUser and resendVerification, this sends only the Appuser body and no
      * Authorization header.
      */
     @POST("/api/v1/appusers/authenticate")
     Call<Appuser> authenticateAppUser(@Body Appuser params);


     /**
      * Logout sends both the current Authorization value and an Appuser body.
      */
     @POST("/api/v1/appusers/logout")
     Call<Appuser> logoutAppUser(@Header("Authorization") String authorization, @Body Appuser params);

     @POST("/api/v1/appusers/resend")
     Call<Appuser> resendVerification(@Body Appuser params);


    @GET("/api/v1/{currentlocale}/appusers/me")
    Call<Appuser> getCurrentAppUser(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale);



    /**
     * Retrofit URL-encodes the search text into the query parameter, and a null query drops the
     * parameter.
     */
    @GET("/api/v1/{currentlocale}/info-center/search")
    Call<SearchModel> searchInfoCenter(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Query("query") String query);

    @POST("/api/v1/documents")
    Call<Document> createDocument(@Header("Authorization") String authorization, @Body Document params);

    @POST("/api/v1/uploads")
    Call<Upload> createUpload(@Header("Authorization") String authorization, @Body Upload params);

    @PUT
    Call<ResponseBody> uploadToUrl(@Url String uploadUrl, @Header("Content-Type") String contentType, @Body RequestBody file);


    @POST("/api/v1/me/reports/new")
    Call<MyReport> createReport(@Header("Authorization") String authorization, @Body MyReport params);


    /**
     * mode is a String, so passing null omits it, while the int id always fills the path.
     */
    @GET("api/v1/app_reports/{id}")
    Call<MyReport> getAppReport(@Header("Authorization") String authorization, @Path("id") int id,@Query("mode") String mode);

    @GET("api/v1/me/reports")
    Call<MyReportList> getMyReports(@Header("Authorization") String authorization, @Query("page") int page, @Query("mode") String mode);

    @GET("api/v1/{currentlocale}/me/forms/{prapatra_id}/all.json")
    Call<PrapatraCollection> getPrapatraSubmissions(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Path("prapatra_id") int id, @Query("page") int page, @Query("mode") String mode);

    @GET("api/v1/{currentlocale}/me/forms/{prapatra_id}/mysubmission/{id}.json")
    Call<FormSubmissionDetailsModel> getFormSubmissionDetails(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Path("prapatra_id") int prapatra_id, @Path("id") int id, @Query("mode") String mode);

    @GET("api/v1/{currentlocale}/v2/forms/all.json")
    Call<PrapatraCollection> getAllForms(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Query("page") int page, @Query("mode") String mode);

    /**
     * Parameter order does not matter to Retrofit: the body comes first and the path value last
     * here, each bound by its annotation.
     */
    @POST("api/v1/me/forms/{prapatra_id}/new")
    Call<MyPrapatra> createFormSubmission(@Header("Authorization") String authorization, @Body MyPrapatra params, @Path("prapatra_id") int prapatra_id);


    @GET("api/v1/{currentlocale}/v2/forms/{id}/render.json")
    Call<RenderPrapatraModel> getRenderedForm(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Path("id") int id);

    @POST("api/v1/{currentlocale}/me/notifications")
    Call<NotificationLoggerModel> postNotificationLog(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Body NotificationPostParams params);

    @POST("api/v1/comments")
    Call<CommentResponse> postComment(@Header("Authorization") String authorization, @Body PostComment params);

    /**
     * The reply is kept as a raw ResponseBody with no model parsed, and no Authorization header is
     * sent.
     */
    @POST("/api/v1/request_access")
    Call<ResponseBody> requestAccess(@Body RequestAccessModel params);

    // TASKs
    @GET("api/v1/{currentlocale}/tasks")
    Call<TaskAllocation> getTasks(
            @Header("Authorization") String authorization,
            @Path("currentlocale") String currentlocale,
            @Query("page") int page,
            @Query("priority[]") String [] priority,
            @Query("task_status_id[]") int[] taskStatusId,
            @Query("project_id[]") int[] projectId,
            @Query("start_time") String startTime,
            @Query("due_time") String dueTime,
            @Query("overdue") boolean overdue,
            @Query("query") String query,
            @Query("order_by") String order_by,
            @Query("direction") String direction
    );

    @GET("api/v1/{currentlocale}/tasks/{id}")
    Call<TaskDetail> getTaskDetail(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale, @Path("id") int id);


    /**
     * Status and priority updates post the same TaskUpdate type to different paths, and neither
     * path carries a locale.
     */
    @POST("api/v1/tasks/{id}/update-status")
    Call<TaskUpdate> updateTaskStatus(@Header("Authorization") String authorization, @Path("id") int id, @Body TaskUpdate params);

    @POST("api/v1/tasks/{id}/update-priority")
    Call<TaskUpdate> updateTaskPriority(@Header("Authorization") String authorization, @Path("id") int id, @Body TaskUpdate params);

    @GET("api/v1/{currentlocale}/task-config")
    Call<TaskBoxModelCopy> getTaskConfig(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale);

    @GET("api/v1/{currentlocale}/project-list")
    Call<TaskProjectList> getProjectList(@Header("Authorization") String authorization, @Path("currentlocale") String currentlocale);

    /**
     * This endpoint alone takes an Authorization header but no locale, body or other parameters.
     */
    @GET("api/v1/banners")
    Call<Banner> getBanners(@Header("Authorization") String authorization);

}
