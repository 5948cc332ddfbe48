/*
 * Wraps the app's server endpoints so that each method issues one request and turns the reply into
 * app entities. Most calls put the stored token into a relative query string or a JSON body, send
 * it through the inherited onRequestGet or onRequestPost, and unpack the response's "data" member
 * with Gson inside an anonymous OnSuccessfulListener. The result goes to the caller's listener as
 * one entity, a list, or a completion message, matched to the tag the caller passed in. Login and
 * password change save the token the server returns, so later calls send it through getToken(),
 * and exitLogin deletes it. uploadPortrait and submitTepaperOkHttp skip the inherited helpers and
 * report to callbacks the caller supplies.
 */
package com.bramevia.microstudy.service;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.VolleyError;
import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.BannerEntity;
import com.bramevia.microstudy.entitys.CourseDetailEntity;
import com.bramevia.microstudy.entitys.CourseEntity;
import com.bramevia.microstudy.entitys.CourseResourceEntity;
import com.bramevia.microstudy.entitys.HomeDataEntity;
import com.bramevia.microstudy.entitys.MedalEntity;
import com.bramevia.microstudy.entitys.MemberCourseEntity;
import com.bramevia.microstudy.entitys.MemberEntity;
import com.bramevia.microstudy.entitys.MessageBoardEntity;
import com.bramevia.microstudy.entitys.MessageEntity;
import com.bramevia.microstudy.entitys.MyAndouEntity;
import com.bramevia.microstudy.entitys.MyResultEntity;
import com.bramevia.microstudy.entitys.MyStudyTimeEntity;
import com.bramevia.microstudy.entitys.TestpaperPackEntity;
import com.bramevia.microstudy.entitys.VersionEntity;
import com.bramevia.microstudy.service.message.RequestMessage;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.service.okhttp.OkHttpUtil;
import com.bramevia.microstudy.utils.JsonUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request methods return nothing; their outcome reaches the caller through the
 * OnResponseResultListener that each OnSuccessfulListener hands to onSuccessfulResponse, along
 * with the caller's tag, so one screen can tell its replies apart.
 */
public class CourseService extends NetworkParentRequest {

	/**
	 * The context goes to the parent, and getRequestContext() is later used to read localized
	 * string resources for success messages.
	 */
	public CourseService(Context context) {
		super(context);
	}

	/**
	 * Public wrapper over the inherited getToken(), returning the token most recently stored
	 * through onSaveToken by a login or password change.
	 */
	public String getLocalToken() {
		return getToken();
	}

	/**
	 * 获取TOKEN
	 * 
	 * @param tag
	 * @param jobNumber
	 */
	@Deprecated
	public void getToken(Object tag, String jobNumber) {
		// Unlike every other path here, this URL is absolute, and the job number is appended
		// without Uri.encode.
		String url = "http://api/auth?job_number=" + jobNumber;
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");
				// Assigning to the callback parameter only changes a local copy; later requests
				// see the new token only because onSaveToken stores it on the next line.
				token = tempJson.getString("token");
				onSaveToken(token);
				// There is no payload, so success is signalled through onResponseComplete with a
				// SUCCESSFUL code rather than onResponseResult.
				RequestMessage message = new RequestMessage(RequestMessage.MessageCode.SUCCESSFUL);
				resultListener.onResponseComplete(tag, message);
			}
		});

	}

	/**
	 * 登陆
	 * 
	 * @param tag
	 * @param mobile
	 * @param password
	 */
	public void execlLogin(Object tag, String mobile, String password) {
		// Uri.encode percent-encodes both values, so characters like '&', '=' or spaces in the
		// password cannot split the query; for example "a&b" is sent as "a%26b". The mobile
		// argument is sent under the job_number key.
		String url = "api/login?job_number=" + Uri.encode(mobile) + "&password=" + Uri.encode(password);
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				// The data object carries both the token and a nested "member" object.
				JSONObject tempJson = response.getJSONObject("data");
				token = tempJson.getString("token");
				// The token is saved before the member is parsed, so a missing or malformed
				// "member" still leaves the new token stored.
				onSaveToken(token);
				MemberEntity memberEntity = new Gson().fromJson(tempJson.getJSONObject("member").toString(),
						MemberEntity.class);
				// The parsed member goes to the listener as the single result of the login.
				resultListener.onResponseResult(tag, memberEntity);
			}
		});

	}

	/**
	 * 上传极光推送ID
	 * 
	 * @param tag
	 * @param registrationID
	 */
	public void buildingJGPush(Object tag, String registrationID) {
		try {
			// JSONObject.put declares JSONException, hence the try; with literal keys and string
			// values it is not expected to fire here.
			JSONObject requestParams = new JSONObject();
			requestParams.put("token", getToken());
			requestParams.put("registration_id", registrationID);
			// The success handler is empty: the reply to the registration is not parsed, and
			// nothing reaches the listener on success.
			onRequestPost("api/reg_jpush", tag, requestParams, new OnSuccessfulListener(tag) {
				@Override
				void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag,
						JSONObject response, String token) throws JSONException {
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the old and new password together with the current token; the reply carries a fresh
	 * token that replaces the stored one.
	 */
	public void modifyPassword(Object tag,String oldPassword,String newPassword){
		try{
			JSONObject requestParams=new JSONObject();
			requestParams.put("token", getToken());
			requestParams.put("old_password", oldPassword);
			requestParams.put("password", newPassword);
			onRequestPost("api/member/reset_password", tag, requestParams, new OnSuccessfulListener(tag) {
				@Override
				void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag,
						JSONObject response, String token) throws JSONException {
					// After this save, every later request sends the new token; the old one is no
					// longer used locally.
					token = response.getJSONObject("data").getString("token");
					onSaveToken(token);
					// The success text comes from the string resource
					// form_modify_password_success, so it follows the device language.
					final String modifyPasswordSuccess = getRequestContext().getResources().getString(R.string.form_modify_password_success);
					// The message is delivered through onResponseComplete, the same path getToken
					// uses, rather than as an entity.
					RequestMessage requestMessage=new RequestMessage(modifyPasswordSuccess, RequestMessage.MessageCode.SUCCESSFUL);
					resultListener.onResponseComplete(tag,requestMessage);
				}
			});
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	public void exitLogin() {
		// Only clears the locally stored token; no request is sent, unlike exitApp, which notifies
		// the server but keeps the token.
		delToken();
	}

	/**
	 * 退出APP
	 * 
	 * @param tag
	 */
	public void exitApp(Object tag) {
		// The token is read when the call is made, so exitApp must run before exitLogin if the
		// server is to receive it.
		String url = "api/auth/end?token=" + getToken();
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			// No result is parsed or delivered on success.
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {

			}
		});
	}

	/**
	 * 查找APP更新
	 * 
	 * @param tag
	 */
	public void checkVersion(Object tag) {
		// One of the few calls with no token; the update lookup is keyed only by type=android.
		String url = "api/app_update?type=android";
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");
				// The whole data object maps onto VersionEntity, so its field names must match the
				// server's JSON keys.
				VersionEntity versionEntity = new Gson().fromJson(tempJson.toString(), VersionEntity.class);
				resultListener.onResponseResult(tag, versionEntity);
			}
		});

	}

	/**
	 * 修改用户信息
	 * 
	 * @param tag
	 * @param memberEntity
	 */
	public void modifyUserData(Object tag, MemberEntity memberEntity) {
		try {
			// Only nickname, gender and signature are sent, the signature under the key "sign";
			// memberEntity and its getData() must be non-null or this throws before any request.
			JSONObject member_post = new JSONObject();
			member_post.put("token", getToken());
			member_post.put("nickname", memberEntity.getData().getNickname());
			member_post.put("gender", memberEntity.getData().getGender());
			member_post.put("sign", memberEntity.getData().getSignature());
			onRequestPost("api/member", tag, member_post, new OnSuccessfulListener(tag) {
				@Override
				void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag,
						JSONObject response, String token) throws JSONException {
					// Unlike login, the data object here is the member itself rather than holding
					// it under "member".
					JSONObject tempJson = response.getJSONObject("data");
					MemberEntity memberEntity = new Gson().fromJson(tempJson.toString(), MemberEntity.class);
					resultListener.onResponseResult(tag, memberEntity);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传头像
	 * 
	 * @param portraitFile
	 * @param callback
	 */
	public void uploadPortrait(File portraitFile, StringCallback callback) {
		// Builds a multipart form with OkHttpUtils directly instead of the inherited helpers, so
		// the raw response string goes to the supplied StringCallback without tag handling or
		// "data" unpacking.
		PostFormBuilder builder = OkHttpUtils.post();
		builder.addParams("token", getToken());

		// The file's own name is used as the upload filename under the form field "portrait";
		// portraitFile must be non-null.
		builder.addFile("portrait", portraitFile.getName(), portraitFile);
		// OkHttp needs a full address, so the relative path is resolved through the inherited
		// getRequestUrl.
		builder.url(getRequestUrl("api/member/set_portrait"));

		RequestCall call = builder.build();
		// 120 * 1000 gives a connection timeout of 120000 ms (two minutes), which applies to this
		// one call only.
		call.connTimeOut(120 * 1000);
		call.execute(callback);
	}

	/**
	 * 获取首页数据 新版
	 * 
	 * @param tag
	 */
	public void getV2HomeDatas(Object tag) {
		// Uses the apiv2 path and maps the whole data object onto HomeDataEntity.
		String url = "apiv2/index?token=" + getToken();
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");
				HomeDataEntity homeDataEntity = new Gson().fromJson(tempJson.toString(), HomeDataEntity.class);
				resultListener.onResponseResult(tag, homeDataEntity);
			}
		});
	}

	/**
	 * 获取精彩推荐列表
	 * 
	 * @param tag
	 * @param pageNum
	 */
	public void getSplendidList(Object tag, int pageNum) {
		// Ordering is fixed to order_field=updated with sequence=desc, so page 1 holds the most
		// recently updated resources.
		String url = "apiv2/member/resource?token=" + getToken() + "&page=" + pageNum + "&order_field=updated"
				+ "&sequence=desc";
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");
				JSONObject resultsJson;
				// Entities go into an ArrayList<Object> because onResponseResultArray is shared by
				// every list call; the receiver must cast each item back to its type.
				ArrayList<Object> articles = new ArrayList<Object>();

				// JSON errors while reading "results" or its elements are caught here and reported
				// through onResponseError, but a missing "data" above happens outside this try and
				// leaves through the declared JSONException.
				try {
					JSONArray resultArray = tempJson.getJSONArray("results");
					int arrayLength = resultArray.length();
					Gson gson = new Gson();
					for (int i = 0; i < arrayLength; i++) {
						resultsJson = resultArray.getJSONObject(i);
						CourseResourceEntity articleEntity = gson.fromJson(resultsJson.toString(),
								CourseResourceEntity.class);
						articles.add(articleEntity);
					}
				} catch (JSONException err) {
					err.printStackTrace();
					resultListener.onResponseError(tag, new VolleyError("数据发生意外，请重试一下"));
					// The return keeps onResponseResultArray from also being called, so the
					// listener receives exactly one of the error or the list.
					return;
				}

				resultListener.onResponseResultArray(tag, articles);
			}
		});
	}

	/**
	 * 获得培训包中包含的课程列表
	 * 
	 * @param tag
	 * @param project_package_id
	 */
	public void getCoursePackageList(Object tag, int project_package_id) {
		// Courses sit under data.course rather than data.results, and no page number is sent.
		String url = "api/project_package?token=" + getToken() + "&project_package_id=" + project_package_id;
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");
				JSONObject resultsJson;
				ArrayList<Object> articles = new ArrayList<Object>();

				try {
					JSONArray resultArray = tempJson.getJSONArray("course");
					int arrayLength = resultArray.length();
					Gson gson = new Gson();
					for (int i = 0; i < arrayLength; i++) {
						resultsJson = resultArray.getJSONObject(i);
						CourseEntity courseEntity = gson.fromJson(resultsJson.toString(), CourseEntity.class);
						// Logs every parsed course, once per element.
						Log.i("AnNeng", "cc=" + courseEntity);
						articles.add(courseEntity);
					}
				} catch (JSONException err) {
					err.printStackTrace();
					resultListener.onResponseError(tag, new VolleyError("数据发生意外，请重试一下"));
					return;
				}

				resultListener.onResponseResultArray(tag, articles);
			}
		});
	}

	/**
	 * 获取banner详情
	 * 
	 * @param tag
	 * @param bannerId
	 */
	public void getBannerShow(Object tag, int bannerId) {
		// Banner details are nested one level deeper, at data.banner.
		String url = "api/banner?token=" + getToken() + "&banner_id=" + bannerId;
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data").getJSONObject("banner");
				BannerEntity bannerEntity = new Gson().fromJson(tempJson.toString(), BannerEntity.class);
				resultListener.onResponseResult(tag, bannerEntity);
			}
		});
	}

	/**
	 * 退出banner详情
	 * 
	 * @param tag
	 * @param bannerId
	 */
	public void exitBannerShow(Object tag, int bannerId) {
		// Pairs with getBannerShow to mark leaving the banner; no result is delivered on success.
		String url = "api/banner/end?token=" + getToken() + "&banner_id=" + bannerId;
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
			}
		});
	}

	/**
	 * 获取分类列表
	 * 
	 * @param tag
	 */
	public void getClassifyFiltrates(Object tag) {
		String url = "api/course/department?token=" + getToken();

	}

	/**
	 * 获取课程列表
	 * 
	 * @param tag
	 * @param pageNum
	 * @param systemId
	 * @param departmentId
	 * @param orderField
	 */
	public void getCourseList(Object tag, int pageNum, int systemId, int departmentId, String orderField) {
		StringBuilder url = new StringBuilder();
		url.append("api/course/list?token=");
		url.append(getToken());
		url.append("&page=");
		url.append(pageNum);
		url.append("&page_size=");
		// Page size is fixed at 10 items.
		url.append(10);

		// The department filter is added only inside a system filter: systemId=0 with
		// departmentId=5 sends neither, while systemId=3 with departmentId=5 adds
		// "&system_id=3&department_id=5".
		if (systemId > 0) {
			url.append("&system_id=");
			url.append(systemId);
			if (departmentId > 0) {
				url.append("&department_id=");
				url.append(departmentId);
			}
		}

		url.append("&order_field=");
		// orderField is appended as given, with no encoding, so callers must pass a value that is
		// already URL-safe.
		url.append(orderField);
		url.append("&sequence=desc");

		onRequestGet(url.toString(), tag, new OnSuccessfulListener(tag) {
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");
				ArrayList<Object> coureses = new ArrayList<Object>();
				Gson gson = new Gson();
				JSONObject resultsJson;
				// With no local try, a missing "results" here leaves through the declared
				// JSONException instead of reaching onResponseError as in getSplendidList.
				JSONArray resultArray = tempJson.getJSONArray("results");
				int arrayLength = resultArray.length();
				for (int i = 0; i < arrayLength; i++) {
					resultsJson = resultArray.getJSONObject(i);
					CourseEntity couresEntity = gson.fromJson(resultsJson.toString(), CourseEntity.class);
					coureses.add(couresEntity);
				}
				resultListener.onResponseResultArray(tag, coureses);
			}
		});
	}

	/**
	 * 获取浏览历史课程数据
	 * 
	 * @param tag
	 * @param pageNum
	 */
	public void getBrowsingHistoryList(Object tag, int pageNum) {
		// Returns one page of the user's browsing history, newest order decided by the server.
		String url = "api/browse_history?token=" + getToken() + "&page=" + pageNum;
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");
				JSONObject resultsJson;
				ArrayList<Object> courses = new ArrayList<Object>();
				try {
					JSONArray resultArray = tempJson.getJSONArray("results");
					int arrayLength = resultArray.length();
					Gson gson = new Gson();
					for (int i = 0; i < arrayLength; i++) {
						// Each history entry wraps the course under its own "course" key, so only
						// that inner object is mapped to CourseEntity.
						resultsJson = resultArray.getJSONObject(i).getJSONObject("course");
						CourseEntity courseEntity = gson.fromJson(resultsJson.toString(), CourseEntity.class);
						courses.add(courseEntity);
					}
				} catch (JSONException err) {
					err.printStackTrace();
					resultListener.onResponseError(tag, new VolleyError("数据发生意外，请重试一下"));
					return;
				}

				resultListener.onResponseResultArray(tag, courses);
			}
		});
	}

	/**
	 * 获取收藏课程数据
	 * 
	 * @param tag
	 * @param pageNum
	 */
	public void getCollectCourseList(Object tag, int pageNum) {
		// Unlike browsing history, each collect entry is mapped directly as a CourseEntity with no
		// nested "course" key.
		String url = "api/course_collects?token=" + getToken() + "&page=" + pageNum;
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");
				JSONObject resultsJson;
				ArrayList<Object> course = new ArrayList<Object>();

				try {
					JSONArray resultArray = tempJson.getJSONArray("results");
					int arrayLength = resultArray.length();
					Gson gson = new Gson();

					for (int i = 0; i < arrayLength; i++) {
						resultsJson = resultArray.getJSONObject(i);
						CourseEntity courseEntity = gson.fromJson(resultsJson.toString(), CourseEntity.class);
						course.add(courseEntity);
					}
				} catch (JSONException err) {
					err.printStackTrace();
					resultListener.onResponseError(tag, new VolleyError("数据发生意外，请重试一下"));
					return;
				}

				resultListener.onResponseResultArray(tag, course);
			}
		});
	}

	/**
	 * 获取消息列表
	 * 
	 * @param tag
	 * @param read_status
	 *            消息状态
	 */
	public void getMessages(Object tag, int read_status) {
		// read_status is passed through as a number; its meaning is defined by the server.
		String url = "api/messages?token=" + getToken() + "&read_status=" + read_status;
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");
				JSONArray resultArray;
				JSONObject objJson;
				ArrayList<Object> messageEntities = new ArrayList<Object>();

				// No page parameter is sent, so the list holds whatever the server returns in one
				// reply.
				resultArray = tempJson.getJSONArray("results");
				int arrayLength = resultArray.length();
				Gson gson = new Gson();

				for (int i = 0; i < arrayLength; i++) {
					objJson = resultArray.getJSONObject(i);
					MessageEntity messageEntity = gson.fromJson(objJson.toString(), MessageEntity.class);
					messageEntities.add(messageEntity);
				}
				resultListener.onResponseResultArray(tag, messageEntities);
			}
		});
	}

	/**
	 * 设置消息已读状态
	 * 
	 * @param tag
	 * @param message_id
	 */
	public void setMessageReadState(Object tag, int message_id) {
		try {
			JSONObject requestParams = new JSONObject();
			requestParams.put("token", getToken());
			requestParams.put("message_id", message_id);

			// The reply is only printed to standard output; nothing is delivered to the listener.
			onRequestPost("api/read_message", tag, requestParams, new OnSuccessfulListener(tag) {
				@Override
				void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag,
						JSONObject response, String token) throws JSONException {
					System.out.println(response);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 搜索课程
	 * 
	 * @param tag
	 * @param keyword
	 * @param pageNum
	 */
	public void searchCourses(Object tag, String keyword, int pageNum) {
		// The keyword is percent-encoded so spaces or '&' cannot break the query; page size is
		// fixed at 10 as in getCourseList.
		String url = "api/course/search?token=" + getToken() + "&page=" + pageNum + "&page_size=10" + "&keyword="
				+ Uri.encode(keyword);
		// The logged URL omits the token and shows the keyword unencoded.
		Log.i("AAAA", "URL=api/course/search?page=" + pageNum + "&keyword=" + keyword);
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");
				ArrayList<Object> courses = new ArrayList<Object>();
				Gson gson = new Gson();
				JSONObject resultsJson;
				JSONArray resultArray = tempJson.getJSONArray("results");
				int arrayLength = resultArray.length();
				for (int i = 0; i < arrayLength; i++) {
					resultsJson = resultArray.getJSONObject(i);
					CourseEntity couresEntity = gson.fromJson(resultsJson.toString(), CourseEntity.class);
					courses.add(couresEntity);
				}
				resultListener.onResponseResultArray(tag, courses);
			}
		});

	}

	/************************************** 课程 *********************************************************/

	/**
	 * 获取课程详情
	 * 
	 * @param tag
	 * @param course_id
	 */
	public void getCourseShow(Object tag, int course_id) {
		String url = "api/course?token=" + getToken() + "&course_id=" + course_id;
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				// The whole data object maps onto CourseDetailEntity.
				JSONObject tempJson = response.getJSONObject("data");
				CourseDetailEntity courseDetailEntity = new Gson().fromJson(tempJson.toString(),
						CourseDetailEntity.class);
				// If Gson yields null, the listener gets onResponseError with a fixed message
				// instead of a null result.
				if (courseDetailEntity != null) {
					resultListener.onResponseResult(tag, courseDetailEntity);
				} else {
					resultListener.onResponseError(tag, new VolleyError("数据获取错误，请重试"));
				}
			}
		});
	}

	/**
	 * 添加课程学习者
	 * 
	 * @param tag
	 * @param course_id
	 */
	public void addMemberCourse(Object tag, int course_id) {
		// Registers the user as a learner of the course; the reply is parsed into the same
		// MemberCourseEntity type that startStudy and completeStudy return.
		try {
			JSONObject requestParams = new JSONObject();
			requestParams.put("token", getToken());
			requestParams.put("course_id", course_id);

			onRequestPost("api/course/add_member_course", tag, requestParams, new OnSuccessfulListener(tag) {
				@Override
				void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag,
						JSONObject response, String token) throws JSONException {
					JSONObject tempJson = response.getJSONObject("data");
					MemberCourseEntity memberCourseEntity = new Gson().fromJson(tempJson.toString(),
							MemberCourseEntity.class);
					resultListener.onResponseResult(tag, memberCourseEntity);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始学习
	 * 
	 * @param tag
	 * @param course_lesson_id
	 * @param member_course_id
	 */
	public void startStudy(Object tag, int course_lesson_id, int member_course_id) {
		try {
			JSONObject requestParams = new JSONObject();
			requestParams.put("token", getToken());
			// The IDs are sent as JSON strings here, whereas completeStudy puts the same keys as
			// numbers, e.g. "12" here versus 12 there.
			requestParams.put("course_lesson_id", String.valueOf(course_lesson_id));
			requestParams.put("member_course_id", String.valueOf(member_course_id));

			onRequestPost("api/course/start_study", tag, requestParams, new OnSuccessfulListener(tag) {
				@Override
				void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag,
						JSONObject response, String token) throws JSONException {
					JSONObject resultJson = response.getJSONObject("data");
					// Logs the raw data object before mapping it.
					Log.d("CourseService", "data:  " + resultJson);
					MemberCourseEntity memberCourseEntity = new Gson().fromJson(resultJson.toString(),
							MemberCourseEntity.class);
					resultListener.onResponseResult(tag, memberCourseEntity);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 完成学习
	 * 
	 * @param tag
	 * @param course_lesson_id
	 * @param member_course_id
	 */
	public void completeStudy(Object tag, int course_lesson_id, int member_course_id) {
		try {
			JSONObject requestParams = new JSONObject();
			requestParams.put("token", getToken());
			// These IDs go in as JSON numbers, unlike the string values in startStudy.
			requestParams.put("course_lesson_id", course_lesson_id);
			requestParams.put("member_course_id", member_course_id);

			onRequestPost("api/course/complete_study", tag, requestParams, new OnSuccessfulListener(tag) {
				@Override
				void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag,
						JSONObject response, String token) throws JSONException {
					JSONObject resultJson = response.getJSONObject("data");
					Log.d("CourseService", "data:" + resultJson);
					MemberCourseEntity memberCourseEntity = new Gson().fromJson(resultJson.toString(),
							MemberCourseEntity.class);
					resultListener.onResponseResult(tag, memberCourseEntity);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取试卷
	 * 
	 * @param tag
	 * @param isCourseRelation
	 * @param relationId
	 */
	public void getTestpaper(Object tag, boolean isCourseRelation, int relationId) {
		// requestParams is created before the try, so the POST below is still sent even if one of
		// the puts were to throw.
		JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("token", getToken());
			// relation_type is "2" for a course relation and "1" otherwise; for example
			// isCourseRelation=true with relationId=7 sends
			// {"relation_type":"2","relation_id":"7"}.
			requestParams.put("relation_type", String.valueOf(isCourseRelation ? 2 : 1));
			requestParams.put("relation_id", String.valueOf(relationId));
			Log.i("AAAA", "relation_id=" + relationId + "requestUrl=" + "api/generate_testpaper");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		onRequestPost("api/generate_testpaper", tag, requestParams, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");
				TestpaperPackEntity testpaperPackEntity = new Gson().fromJson(tempJson.toString(),
						TestpaperPackEntity.class);
				resultListener.onResponseResult(tag, testpaperPackEntity);
			}
		});
	}

	/**
	 * Sends the same three fields as submitTepaper, but as string form fields through OkHttpUtil,
	 * with results going to the supplied listener rather than a tag; listener must be non-null.
	 */
	public void submitTepaperOkHttp(int testpaperMemberId, String answers,
			final ICallBackListener<TestpaperPackEntity> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		// The ID is converted to a string because the form parameters are a String-to-String map.
		params.put("testpaper_member_id", String.valueOf(testpaperMemberId));
		params.put("answers", answers);
		Log.i("AAAA", "requestUrl=api/post_testpaper");
		OkHttpUtil.postAsyn(getRequestUrl("api/post_testpaper"), new OkHttpUtil.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				listener.onFailed(request, e);
			}

			@Override
			public void onResponse(String response) {
				// The whole response string is deserialized, not a "data" member as in
				// submitTepaper, so TestpaperPackEntity is mapped from the top-level JSON here.
				TestpaperPackEntity testpaperPackEntity = JsonUtils.deserialize(response, TestpaperPackEntity.class);
				listener.onSuccessed(testpaperPackEntity);
			}
		}, params);
	}

	/**
	 * 提交试卷
	 * 
	 * @param tag
	 * @param testpaper_member_id
	 * @param answers
	 */
	public void submitTepaper(Object tag, int testpaper_member_id, String answers) {
		try {
			JSONObject requestParams = new JSONObject();
			requestParams.put("token", getToken());
			// The ID goes in as a JSON number, unlike the string form field in
			// submitTepaperOkHttp.
			requestParams.put("testpaper_member_id", testpaper_member_id);
			requestParams.put("answers", answers);

			onRequestPost("api/post_testpaper", tag, requestParams, new OnSuccessfulListener(tag) {
				@Override
				void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag,
						JSONObject response, String token) throws JSONException {
					// The graded paper comes back under "data" as a TestpaperPackEntity.
					JSONObject tempJson = response.getJSONObject("data");
					TestpaperPackEntity testpaperPackEntity = new Gson().fromJson(tempJson.toString(),
							TestpaperPackEntity.class);
					resultListener.onResponseResult(tag, testpaperPackEntity);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加课程收藏
	 * 
	 * @param tag
	 * @param course_id
	 */
	public void addCourseCollect(Object tag, int course_id) {
		try {
			JSONObject requestParams = new JSONObject();
			requestParams.put("token", getToken());
			requestParams.put("course_id", course_id);

			onRequestPost("api/add_course_collect", tag, requestParams, new OnSuccessfulListener(tag) {
				@Override
				void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag,
						JSONObject response, String token) throws JSONException {
					// The success message is a fixed literal rather than a string resource, so it
					// does not follow the device language.
					resultListener.onResponseComplete(tag,
							new RequestMessage("收藏成功！", RequestMessage.MessageCode.SUCCESSFUL));
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消课程收藏
	 * 
	 * @param tag
	 * @param course_id
	 */
	public void cancelCourseCollect(Object tag, int course_id) {
		try {
			JSONObject requestParams = new JSONObject();
			requestParams.put("token", getToken());
			requestParams.put("course_id", course_id);

			onRequestPost("api/del_course_collect", tag, requestParams, new OnSuccessfulListener(tag) {
				@Override
				void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag,
						JSONObject response, String token) throws JSONException {
					// Same pattern as addCourseCollect, with its own fixed literal message.
					resultListener.onResponseComplete(tag,
							new RequestMessage("已取消收藏！", RequestMessage.MessageCode.SUCCESSFUL));
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加课程评论
	 * 
	 * @param tag
	 * @param course_id
	 * @param star
	 * @param describe
	 */
	public void addCourseEvalute(Object tag, int course_id, int star, CharSequence describe) {
		try {
			JSONObject requestParams = new JSONObject();
			requestParams.put("token", getToken());
			requestParams.put("course_id", course_id);
			requestParams.put("star", star);
			// describe is stored as the given CharSequence; org.json writes it as its toString()
			// when the body is serialized.
			requestParams.put("describe", describe);

			onRequestPost("api/add_course_evalute", tag, requestParams, new OnSuccessfulListener(tag) {
				@Override
				void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag,
						JSONObject response, String token) throws JSONException {
					// The success text comes from the resource message_comment_successful, unlike
					// the fixed literals used for collects.
					final String message =
							getRequestContext().getResources().getString(R.string.message_comment_successful);
					resultListener.onResponseComplete(tag,
							new RequestMessage(message, RequestMessage.MessageCode.SUCCESSFUL));
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取离线学院消息列表
	 * 
	 * @param tag
	 * @param pageNum
	 */
	public void getMessageBoardList(Object tag, int pageNum) {
		// Page size here is 20, not the 10 used by the course lists.
		String url = "api/thread_post?token=" + getToken() + "&page_size=20&page=" + pageNum;
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				ArrayList<Object> messageBoardList = new ArrayList<Object>();
				JSONArray resultArray = response.getJSONObject("data").getJSONArray("results");
				int arrayLength = resultArray.length();
				for (int i = 0; i < arrayLength; i++) {
					JSONObject jsonObject = resultArray.getJSONObject(i);
					// A new Gson is created for each element, unlike the lists that share one
					// instance across the loop.
					MessageBoardEntity messageBoardEntity =
							new Gson().fromJson(jsonObject.toString(), MessageBoardEntity.class);
					messageBoardList.add(messageBoardEntity);
				}
				resultListener.onResponseResultArray(tag, messageBoardList);

			}
		});
	}

	/**
	 * 获取课程消息列表
	 * 
	 * @param tag
	 * @param course_id
	 * @param pageNum
	 */
	public void getCourseMessageList(Object tag, int course_id, int pageNum) {
		// No page_size is sent, so the server's default page size applies.
		String url = "api/course/thread_post?token=" + getToken() + "&course_id=" + course_id + "&page=" + pageNum;
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				ArrayList<Object> messageBoardList = new ArrayList<Object>();
				JSONArray resultArray = response.getJSONObject("data").getJSONArray("results");
				int arrayLength = resultArray.length();
				for (int i = 0; i < arrayLength; i++) {
					JSONObject jsonObject = resultArray.getJSONObject(i);
					MessageBoardEntity messageBoardEntity =
							new Gson().fromJson(jsonObject.toString(), MessageBoardEntity.class);
					messageBoardList.add(messageBoardEntity);
				}
				// Entries are the same MessageBoardEntity type as the general board, so one
				// adapter can show both.
				resultListener.onResponseResultArray(tag, messageBoardList);

			}
		});
	}

	/**
	 * 发送离线学院留言
	 * 
	 * @param tag
	 * @param thread_post_id
	 * @param contents
	 */
	public void sendMessageBoard(Object tag, int thread_post_id, String contents) {
		try {
			JSONObject requestParams = new JSONObject();
			requestParams.put("token", getToken());
			// thread_post_id and contents are sent as given; the reply's data is the stored post,
			// mapped to MessageBoardEntity.
			requestParams.put("thread_post_id", thread_post_id);
			requestParams.put("contents", contents);

			onRequestPost("api/thread_post", tag, requestParams, new OnSuccessfulListener(tag) {
				@Override
				void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag,
						JSONObject response, String token) throws JSONException {
					JSONObject tempJson = response.getJSONObject("data");
					MessageBoardEntity messageBoardEntity =
							new Gson().fromJson(tempJson.toString(), MessageBoardEntity.class);
					resultListener.onResponseResult(tag, messageBoardEntity);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送课程留言
	 * 
	 * @param tag
	 * @param thread_post_id
	 * @param course_id
	 * @param contents
	 */
	public void sendCourseMessageBoard(Object tag, int thread_post_id, int course_id, String contents) {
		try {
			JSONObject requestParams = new JSONObject();
			requestParams.put("token", getToken());
			requestParams.put("thread_post_id", thread_post_id);
			// Same as sendMessageBoard with course_id added, posted to the course variant of the
			// thread_post path.
			requestParams.put("course_id", course_id);
			requestParams.put("contents", contents);
			onRequestPost("api/course/thread_post", tag, requestParams, new OnSuccessfulListener(tag) {
				@Override
				void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag,
						JSONObject response, String token) throws JSONException {
					JSONObject tempJson = response.getJSONObject("data");
					MessageBoardEntity messageBoardEntity =
							new Gson().fromJson(tempJson.toString(), MessageBoardEntity.class);
					resultListener.onResponseResult(tag, messageBoardEntity);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取我的学习时长
	 * 
	 * @param tag
	 */
	public void getMyStudyTime(Object tag) {
		String url = "api/mystudytime?token=" + getToken();
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");

				// The whole data object maps onto MyStudyTimeEntity.
				MyStudyTimeEntity myStudyTimeEntity = new Gson().fromJson(tempJson.toString(), MyStudyTimeEntity.class);
				resultListener.onResponseResult(tag, myStudyTimeEntity);
			}
		});
	}

	/**
	 * 获取我的考试成绩
	 * 
	 * @param tag
	 */
	public void getMyResults(Object tag) {
		String url = "api/mytest?token=" + getToken();
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");

				// The whole data object maps onto MyResultEntity.
				MyResultEntity myResultEntity = new Gson().fromJson(tempJson.toString(), MyResultEntity.class);
				resultListener.onResponseResult(tag, myResultEntity);
			}
		});
	}

	/**
	 * 获取徽章
	 * 
	 * @param tag
	 */
	public void getMyMedal(Object tag) {
		String url = "api/mymedal?token=" + getToken();
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				ArrayList<Object> entities = new ArrayList<Object>();
				JSONObject resultsJson;
				// Here "data" is itself the array of medals, so it is read with getJSONArray
				// rather than through a "results" member.
				JSONArray resultArray = response.getJSONArray("data");
				int arrayLength = resultArray.length();
				Gson gson = new Gson();
				for (int i = 0; i < arrayLength; i++) {
					resultsJson = resultArray.getJSONObject(i);
					MedalEntity medalEntity = gson.fromJson(resultsJson.toString(), MedalEntity.class);
					entities.add(medalEntity);
				}
				resultListener.onResponseResultArray(tag, entities);
			}
		});
	}

	/**
	 * 获取安豆
	 * 
	 * @param tag
	 */
	public void getMyAndou(Object tag) {
		String url = "api/myscore?token=" + getToken();
		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");

				// The whole data object maps onto MyAndouEntity.
				MyAndouEntity myAndouEntity = new Gson().fromJson(tempJson.toString(), MyAndouEntity.class);
				resultListener.onResponseResult(tag, myAndouEntity);
			}
		});
	}

	/**
	 * 获取考试成绩详情
	 * 
	 * @param tag
	 * @param relation_id
	 * @param relation_type
	 */
	public void getPaperMember(Object tag, int relation_id, int relation_type) {
		// relation_type and relation_id are sent as plain numbers in the query, unlike the string
		// JSON values in getTestpaper.
		String url = "api/getscore_testpaper?token=" + getToken() + "&relation_type=" + relation_type + "&relation_id="
				+ relation_id;
		// The logged URL leaves out the token.
		Log.i("AAAA", "requestUrl=api/getscore_testpaper?relation_type=" + relation_type + "&relation_id="
				+ relation_id);

		onRequestGet(url, tag, new OnSuccessfulListener(tag) {
			@Override
			void onSuccessfulResponse(OnResponseResultListener resultListener, Object tag, JSONObject response,
					String token) throws JSONException {
				JSONObject tempJson = response.getJSONObject("data");
				Log.i("AAAA", "resultJosn=" + tempJson.toString());
				// A missing "testpaper_member" leaves through the declared JSONException; no
				// onResponseError is raised here.
				JSONObject result = tempJson.getJSONObject("testpaper_member");

				// The raw JSONObject is delivered rather than an entity, so the receiver must read
				// the fields itself.
				resultListener.onResponseResult(tag, result);
			}
		});
	}
}
