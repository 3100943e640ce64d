/*
 * Declares each backend endpoint for Retrofit, and RestClient.getApi builds the implementation
 * that resolves each relative path against its base URL. Call-returning methods reply through a
 * Callback such as CourseDetailsCallback. Suspend methods return the parsed body and throw on a
 * failed or non-2xx reply, which fetch in Replies.kt turns into a null reply.
 */
package com.valmerix.retrofit2

import com.google.gson.JsonObject
import com.valmerix.datamodels.CourseDetailsObject
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** The backend's endpoints: form-encoded POSTs of a request's params, and the photo upload. */
interface ApiService {

    @FormUrlEncoded
    @POST("getUserSpecificCouponCode")
    fun getUserSpecificCouponCode(@FieldMap params: Map<String, String>): Call<JsonObject>

    /**
     * A null file or token part is left out of the multipart body; apiKey is always sent.
     */
    @Multipart
    @POST("uploadProfileImage")
    fun uploadProfileImage(
        @Part file: MultipartBody.Part?,
        @Part apiKey: MultipartBody.Part,
        @Part token: MultipartBody.Part?
    ): Call<JsonObject>

    /**
     * Both course details endpoints reply in the same shape, which Gson maps onto
     * CourseDetailsObject.
     */
    @FormUrlEncoded
    @POST("getCourseDetailsLogout")
    fun getCourseDetailsLogout(@FieldMap params: Map<String, String>): Call<CourseDetailsObject>

    @FormUrlEncoded
    @POST("getAllCourseDetails")
    fun getAllCourseDetails(@FieldMap params: Map<String, String>): Call<CourseDetailsObject>

    @FormUrlEncoded
    @POST("blockUser")
    suspend fun blockUser(@FieldMap params: Map<String, String>): JsonObject

    @FormUrlEncoded
    @POST("unblockUser")
    suspend fun unblockUser(@FieldMap params: Map<String, String>): JsonObject

    @FormUrlEncoded
    @POST("categoryCourses")
    suspend fun categoryCourses(@FieldMap params: Map<String, String>): JsonObject

    @FormUrlEncoded
    @POST("createdCourses")
    suspend fun createdCourses(@FieldMap params: Map<String, String>): JsonObject

    @FormUrlEncoded
    @POST("otherProfileTopResult")
    suspend fun otherProfileTopResult(@FieldMap params: Map<String, String>): JsonObject

    @FormUrlEncoded
    @POST("userTimeline")
    suspend fun userTimeline(@FieldMap params: Map<String, String>): JsonObject

    @FormUrlEncoded
    @POST("commonCounts")
    suspend fun commonCounts(@FieldMap params: Map<String, String>): JsonObject

    @FormUrlEncoded
    @POST("followUnFollow")
    suspend fun followUnFollow(@FieldMap params: Map<String, String>): JsonObject

    @FormUrlEncoded
    @POST("teacherUploaded")
    suspend fun teacherUploaded(@FieldMap params: Map<String, String>): JsonObject

    @FormUrlEncoded
    @POST("userInfo")
    suspend fun userInfo(@FieldMap params: Map<String, String>): JsonObject

    @FormUrlEncoded
    @POST("buyTogetherPackage")
    suspend fun buyTogetherPackage(@FieldMap params: Map<String, String>): JsonObject
}
