/*
 * Maps each app action to one HTTP call on a relative path and builds every request the same way.
 * params puts the token first and then the caller's name/value pairs, get or post hands them to
 * OkHttpUtil with a Callback, and the Callback passes the parsed reply or the error to the
 * caller's ICallBackListener. The reply type is read from the listener's own class, so one
 * Callback class serves every entity. getBannerShow is the only call that parses by hand, and
 * exitApp is the only blocking call and reports nothing back.
 */
package com.bramevia.microstudy.service;

import android.content.Context;
import android.util.Log;

import com.bramevia.microstudy.entitys.ArchitectureEntity;
import com.bramevia.microstudy.entitys.BannerEntity;
import com.bramevia.microstudy.entitys.BrowsingHistoryEntity;
import com.bramevia.microstudy.entitys.ClassifyEntity;
import com.bramevia.microstudy.entitys.CollectCourseEntity;
import com.bramevia.microstudy.entitys.CourseDetailEntity;
import com.bramevia.microstudy.entitys.CourseEntity;
import com.bramevia.microstudy.entitys.SearchCourseEntity;
import com.bramevia.microstudy.entitys.CourseResourceEntity;
import com.bramevia.microstudy.entitys.HomeDataEntity;
import com.bramevia.microstudy.entitys.HotRecommendMoreEntity;
import com.bramevia.microstudy.entitys.LiveBroadcastEntity;
import com.bramevia.microstudy.entitys.LoginEntity;
import com.bramevia.microstudy.entitys.MedalEntity;
import com.bramevia.microstudy.entitys.MemberCourseEntity;
import com.bramevia.microstudy.entitys.MemberEntity;
import com.bramevia.microstudy.entitys.MessageBoardEntity;
import com.bramevia.microstudy.entitys.MessageEntity;
import com.bramevia.microstudy.entitys.MyAndouEntity;
import com.bramevia.microstudy.entitys.MyResultEntity;
import com.bramevia.microstudy.entitys.MyStudyTimeEntity;
import com.bramevia.microstudy.entitys.ResponseInfoEntity;
import com.bramevia.microstudy.entitys.StudyCategoryEntity;
import com.bramevia.microstudy.entitys.StudyDiliCategoryEntity;
import com.bramevia.microstudy.entitys.StudyFileDetailEntity;
import com.bramevia.microstudy.entitys.TestpaperPackEntity;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.service.okhttp.OkHttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * The app's API on OkHttp. Every call sends the saved token, parses the whole reply into the
 * listener's type (the raw body for String) and calls the listener on the main thread; network,
 * HTTP and parse errors go to onFailed. Paths and parameters are those of CourseService where a
 * method mirrors one there.
 */
public class RequestNet extends NetworkParentRequest {

	/**
	 * The context goes to NetworkParentRequest, which supplies getRequestUrl, getToken and
	 * delToken used throughout this class.
	 */
	public RequestNet(Context context) {
		super(context);
	}

//////////////////////////////////////////////////////////////////////////////////////////////
// Login, member
//////////////////////////////////////////////////////////////////////////////////////////////

	public void execlLogin(String account, String password, String groupID, ICallBackListener<LoginEntity> listener) {
		get("api/login", listener, "job_number", account, "password", password, "group_id", groupID);
	}

	/**
	 * Sends the push registration id as a form field beside the token; the listener receives only
	 * a code.
	 */
	public void buildingJGPush(String registrationID, ICallBackListener<ResponseInfoEntity> listener) {
		post("api/reg_jpush", listener, "registration_id", registrationID);
	}

	/**
	 * Forgets the token, as CourseService.exitLogin does.
	 */
	public void exitLogin() {
		delToken();
	}

	/**
	 * Tells the server the app is closing. Synchronous: call it off the main thread.
	 */
	public void exitApp() {
		// Any IOException or RuntimeException from the blocking call is logged and dropped, so a
		// caller never sees a failure here, and nothing is retried.
		try {
			// params() with no pairs sends the token alone.
			OkHttpUtil.getSync(getRequestUrl("api/auth/end"), params());
		} catch (IOException | RuntimeException e) {
			Log.e("RequestNet", "exitApp", e);
		}
	}

	public void getUserData(ICallBackListener<MemberEntity> listener) {
		get("api/member", listener);
	}

	public void modifyUserData(MemberEntity.DataBean member, ICallBackListener<MemberEntity> listener) {
		// Sends the three editable fields of the given DataBean. The form key sign is filled from
		// getSignature, and the reply is parsed as the member record again.
		post("api/member", listener, "nickname", member.getNickname(), "gender", member.getGender(),
				"sign", member.getSignature());
	}

	public void uploadPortrait(File portrait, ICallBackListener<MemberEntity> listener) {
		// The only call here that passes a File: OkHttpUtil.postAsyn receives it under the field
		// name portrait, beside the token form.
		OkHttpUtil.postAsyn(getRequestUrl("api/member/set_portrait"), new Callback<>(listener), params(),
				"portrait", portrait);
	}

//////////////////////////////////////////////////////////////////////////////////////////////
// Home, banners, featured, recommendations
//////////////////////////////////////////////////////////////////////////////////////////////

	public void getV2HomeDatas(ICallBackListener<HomeDataEntity> listener) {
		get("apiv2/index", listener);
	}

	/**
	 * The listener is typed String, so the Callback hands it the reply body as text rather than an
	 * entity.
	 */
	public void clickBannerItem(int bannerId, ICallBackListener<String> listener) {
		get("api/banner/click", listener, "banner_id", bannerId);
	}

	/**
	 * The reply holds the banner in data.banner (as CourseService.getBannerShow reads it); the
	 * listener gets that object, or onFailed with the server's message when it refuses.
	 */
	public void getBannerShow(int bannerId, ICallBackListener<BannerEntity> listener) {
		// An anonymous Callback subclass overrides parse, so the listener still gets its type from
		// its own class while the body is unwrapped here.
		OkHttpUtil.getAsyn(getRequestUrl("api/banner"), new Callback<BannerEntity>(listener) {
			@Override
			protected BannerEntity parse(String body) throws IOException {
				JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
				// A reply with code -1 throws here before data is read, so a refused reply does
				// not need to carry a data object.
				if (reply.get("code").getAsInt() != 0) {
					throw new IOException(reply.get("msg").getAsString());
				}
				// Only the inner banner object goes to Gson, so BannerEntity maps that object's
				// keys, not the whole reply's.
				return new Gson().fromJson(reply.getAsJsonObject("data").get("banner"), BannerEntity.class);
			}
		}, params("banner_id", bannerId));
	}

	public void exitBannerShow(int bannerId, ICallBackListener<ResponseInfoEntity> listener) {
		get("api/banner/end", listener, "banner_id", bannerId);
	}

	/**
	 * The order is fixed to order_field updated and sequence desc; unlike getHotRecommendMore, no
	 * page_size is sent.
	 */
	public void getSplendidList(int page, ICallBackListener<CourseResourceEntity> listener) {
		get("apiv2/member/resource", listener, "page", page, "order_field", "updated", "sequence", "desc");
	}

	/**
	 * page_size is fixed at 10, and page is passed as given.
	 */
	public void getHotRecommendMore(int page, ICallBackListener<HotRecommendMoreEntity> listener) {
		get("apiv2/recommend", listener, "page", page, "page_size", 10);
	}

	/**
	 * The id is text because live items carry a String id, like the StudyCategoryEntity rows that
	 * LiveBroadcastEntity reuses.
	 */
	public void getLiveBroadcastread(String id, ICallBackListener<ResponseInfoEntity> listener) {
		get("api/live/read", listener, "id", id);
	}

//////////////////////////////////////////////////////////////////////////////////////////////
// Course lists
//////////////////////////////////////////////////////////////////////////////////////////////

	public void getCoursePackageList(int projectPackageId, ICallBackListener<CourseEntity> listener) {
		get("api/project_package", listener, "project_package_id", projectPackageId);
	}

	public void getClassifyFiltrates(ICallBackListener<ArchitectureEntity> listener) {
		get("api/course/department", listener);
	}

	/**
	 * systemId and departmentId filter only when above 0, and departmentId only with a systemId.
	 */
	public void getCourseList(int page, int systemId, int departmentId, String orderField,
			ICallBackListener<ClassifyEntity> listener) {
		// params returns a LinkedHashMap, so the order stays token, page, page_size, then the
		// optional filters, order_field and sequence.
		Map<String, String> params = params("page", page, "page_size", 10);
		// Example: systemId 3 with departmentId 0 sends system_id=3 only; systemId 0 with
		// departmentId 5 sends neither, because the department check is nested inside the system
		// check.
		if (systemId > 0) {
			params.put("system_id", String.valueOf(systemId));
			if (departmentId > 0) {
				params.put("department_id", String.valueOf(departmentId));
			}
		}
		// orderField is sent as given, while the direction is always desc.
		params.put("order_field", orderField);
		params.put("sequence", "desc");
		// Built by hand rather than through get because some keys are conditional, but it ends in
		// the same Callback path as every other call.
		OkHttpUtil.getAsyn(getRequestUrl("api/course/list"), new Callback<>(listener), params);
	}

	public void getBrowsingHistoryList(int page, ICallBackListener<BrowsingHistoryEntity> listener) {
		get("api/browse_history", listener, "page", page);
	}

	/**
	 * Like getBrowsingHistoryList, this sends only token and page; the reply reuses the
	 * recommendation record, per HotRecommendMoreEntity's comment.
	 */
	public void getCollectCourseList(int page, ICallBackListener<CollectCourseEntity> listener) {
		get("api/course_collects", listener, "page", page);
	}

	/**
	 * Uses the same page_size of 10 as the other paged lists here, with the keyword sent as one
	 * more query pair after it.
	 */
	public void searchCourses(String keyword, int page, ICallBackListener<SearchCourseEntity> listener) {
		get("api/course/search", listener, "page", page, "page_size", 10, "keyword", keyword);
	}

//////////////////////////////////////////////////////////////////////////////////////////////
// Messages
//////////////////////////////////////////////////////////////////////////////////////////////

	public void getMessages(int readStatus, ICallBackListener<MessageEntity> listener) {
		get("api/messages", listener, "read_status", readStatus);
	}

	/**
	 * A POST, so message_id goes in the form; the listener receives only a code.
	 */
	public void setMessageReadState(int messageId, ICallBackListener<ResponseInfoEntity> listener) {
		post("api/read_message", listener, "message_id", messageId);
	}

//////////////////////////////////////////////////////////////////////////////////////////////
// Course, study, exam
//////////////////////////////////////////////////////////////////////////////////////////////

	public void getCourseShow(int courseId, ICallBackListener<CourseDetailEntity> listener) {
		get("api/course", listener, "course_id", courseId);
	}

	/**
	 * The reply's data.id is the member-course id that startStudy and completeStudy take as
	 * memberCourseId.
	 */
	public void addMemberCourse(int courseId, ICallBackListener<MemberCourseEntity> listener) {
		post("api/course/add_member_course", listener, "course_id", courseId);
	}

	/**
	 * Sends the same two ids as completeStudy; the two calls differ only in path.
	 */
	public void startStudy(int courseLessonId, int memberCourseId, ICallBackListener<MemberCourseEntity> listener) {
		post("api/course/start_study", listener, "course_lesson_id", courseLessonId,
				"member_course_id", memberCourseId);
	}

	public void completeStudy(int courseLessonId, int memberCourseId, ICallBackListener<MemberCourseEntity> listener) {
		post("api/course/complete_study", listener, "course_lesson_id", courseLessonId,
				"member_course_id", memberCourseId);
	}

	/**
	 * relation_type 2 when isEmigrated (the first argument of CourseService.getTestpaper), else 1
	 * (a course).
	 */
	public void getTestpaper(boolean isEmigrated, int relationId, ICallBackListener<TestpaperPackEntity> listener) {
		// Example: isEmigrated true with relationId 7 sends relation_type=2 and relation_id=7;
		// false sends relation_type=1 with the same relation_id.
		post("api/generate_testpaper", listener, "relation_type", isEmigrated ? 2 : 1, "relation_id", relationId);
	}

	public void submitTepaper(int testpaperMemberId, String answers, ICallBackListener<TestpaperPackEntity> listener) {
		// answers is sent as a single form value, so its format is set entirely by the caller. The
		// reply is parsed into the same TestpaperPackEntity shape that getTestpaper returns.
		post("api/post_testpaper", listener, "testpaper_member_id", testpaperMemberId, "answers", answers);
	}

	/**
	 * relationId comes first in the signature, but relation_type is sent first; the reply is
	 * parsed as CourseDetailEntity.
	 */
	public void getPaperMember(int relationId, int relationType, ICallBackListener<CourseDetailEntity> listener) {
		get("api/getscore_testpaper", listener, "relation_type", relationType, "relation_id", relationId);
	}

	/**
	 * The add and del calls differ only in path: both send course_id and receive only a code.
	 */
	public void addCourseCollect(int courseId, ICallBackListener<ResponseInfoEntity> listener) {
		post("api/add_course_collect", listener, "course_id", courseId);
	}

	public void cancelCourseCollect(int courseId, ICallBackListener<ResponseInfoEntity> listener) {
		post("api/del_course_collect", listener, "course_id", courseId);
	}

	public void addCourseEvalute(int courseId, int star, CharSequence describe, ICallBackListener<MessageBoardEntity> listener) {
		// describe is a CharSequence that params turns into text with String.valueOf, which calls
		// its toString; the reply is parsed as a message board reply.
		post("api/add_course_evalute", listener, "course_id", courseId, "star", star, "describe", describe);
	}

//////////////////////////////////////////////////////////////////////////////////////////////
// Message board
//////////////////////////////////////////////////////////////////////////////////////////////

	public void getMessageBoardList(int page, ICallBackListener<MessageBoardEntity> listener) {
		get("api/thread_post", listener, "page_size", 20, "page", page);
	}

	/**
	 * Unlike getMessageBoardList, which fixes page_size at 20, this sends no page_size.
	 */
	public void getCourseMessageList(int courseId, int page, ICallBackListener<MessageBoardEntity> listener) {
		get("api/course/thread_post", listener, "course_id", courseId, "page", page);
	}

	public void sendMessageBoard(int threadPostId, String contents, ICallBackListener<ResponseInfoEntity> listener) {
		// threadPostId and contents go as form fields. Board posts get only a code back, while
		// course posts below get the board list type.
		post("api/thread_post", listener, "thread_post_id", threadPostId, "contents", contents);
	}

	public void sendCourseMessageBoard(int threadPostId, int courseId, String contents,
			ICallBackListener<MessageBoardEntity> listener) {
		post("api/course/thread_post", listener, "thread_post_id", threadPostId, "course_id", courseId,
				"contents", contents);
	}

//////////////////////////////////////////////////////////////////////////////////////////////
// My statistics
//////////////////////////////////////////////////////////////////////////////////////////////

	public void getMyStudyTime(ICallBackListener<MyStudyTimeEntity> listener) {
		get("api/mystudytime", listener);
	}

	/**
	 * Like getMyStudyTime, these statistics calls send only the token and differ only in path and
	 * reply type.
	 */
	public void getMyResults(ICallBackListener<MyResultEntity> listener) {
		get("api/mytest", listener);
	}

	public void getMyMedal(ICallBackListener<MedalEntity> listener) {
		get("api/mymedal", listener);
	}

	public void getMyAndou(ICallBackListener<MyAndouEntity> listener) {
		get("api/myscore", listener);
	}

//////////////////////////////////////////////////////////////////////////////////////////////
// Study tab
//////////////////////////////////////////////////////////////////////////////////////////////

	public void getStudyTypeTree(ICallBackListener<StudyDiliCategoryEntity> listener) {
		get("apiv2/study/type_tree", listener);
	}

	/**
	 * Same path and parameters as getLiveBroadcastList; only the listener's type differs, so the
	 * same reply is parsed into StudyCategoryEntity here and into LiveBroadcastEntity there.
	 */
	public void getStudyFileList(String typeId, int page, ICallBackListener<StudyCategoryEntity> listener) {
		get("apiv2/study/file_list", listener, "type_id", typeId, "page", page, "page_size", 10);
	}

	public void getLiveBroadcastList(String typeId, int page, ICallBackListener<LiveBroadcastEntity> listener) {
		get("apiv2/study/file_list", listener, "type_id", typeId, "page", page, "page_size", 10);
	}

	/**
	 * The argument is named courseId but is sent as the study file's id.
	 */
	public void getStudyFileDetail(String courseId, ICallBackListener<StudyFileDetailEntity> listener) {
		get("apiv2/study/file_detail", listener, "id", courseId);
	}

//////////////////////////////////////////////////////////////////////////////////////////////
// Helpers
//////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * GET path with the token and the given name/value pairs in the query.
	 */
	private <T> void get(String path, ICallBackListener<T> listener, Object... namesAndValues) {
		// new Callback<>(listener) infers T from the listener, and the Callback then reads the
		// concrete reply type from the listener's class.
		OkHttpUtil.getAsyn(getRequestUrl(path), new Callback<>(listener), params(namesAndValues));
	}

	/**
	 * POST path with the token and the given name/value pairs as a form.
	 */
	private <T> void post(String path, ICallBackListener<T> listener, Object... namesAndValues) {
		OkHttpUtil.postAsyn(getRequestUrl(path), new Callback<>(listener), params(namesAndValues));
	}

	/**
	 * The token followed by the name/value pairs, values as text.
	 */
	private Map<String, String> params(Object... namesAndValues) {
		Map<String, String> params = new LinkedHashMap<>();
		// The token goes in first. A later pair with the same name replaces its value but keeps
		// the first position, as LinkedHashMap does.
		params.put("token", getToken());
		// Steps by two, so namesAndValues must have an even length: [i] is a name and [i+1] its
		// value. Example: ("page", 2, "page_size", 10) adds page=2 and page_size=10, with the
		// numbers turned into text by String.valueOf.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put(String.valueOf(namesAndValues[i]), String.valueOf(namesAndValues[i + 1]));
		}
		return params;
	}

	/**
	 * Hands the reply to the listener; T is the type the listener's class gives to
	 * ICallBackListener (call sites pass new ICallBackListener<X>() {...}).
	 */
	private static class Callback<T> extends OkHttpUtil.ResultCallback<T> {
		private final ICallBackListener<T> listener;

		Callback(ICallBackListener<T> listener) {
			// Generic type arguments are erased at runtime, so T cannot be read directly. Instead
			// the type is looked up on the listener's concrete class, where an anonymous
			// ICallBackListener<X> subclass still records X.
			super(OkHttpUtil.typeArgument(listener.getClass(), ICallBackListener.class));
			this.listener = listener;
		}

		@Override
		public void onError(Request request, Exception e) {
			// Forwards the error unchanged; an exception thrown by a parse override, such as
			// getBannerShow's, arrives here too.
			listener.onFailed(request, e);
		}

		@Override
		public void onResponse(T response) {
			listener.onSuccessed(response);
		}
	}
}
