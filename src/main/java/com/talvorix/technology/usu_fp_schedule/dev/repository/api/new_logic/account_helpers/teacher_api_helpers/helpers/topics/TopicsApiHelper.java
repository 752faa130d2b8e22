/*
 * Builds JSON request bodies for a teacher's topic operations (listing, creating, editing, linking
 * and deleting topics) and sends them to the server, reporting results through listener
 * interfaces. It uses two styles. Some methods pass the JSONObject and a handler object to the
 * inherited defaultPostRequestWithAuth or defaultGetRequestWithAuth. The others build a Retrofit
 * call from the inherited retrofitModule, enqueue it, and drive a BaseApiListener: onLoadingStart
 * before sending, then onLoadingStop, then a success, fail or onConnectionError callback.
 * Successful bodies are turned into OneTopic or OneTopicBig through each type's Builder; the
 * instances hold no state of their own beyond the logger.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.handlers.CreateTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.handlers.DeleteTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.handlers.EditTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.handlers.GetTopicsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.handlers.LinkedTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicsApiHelper extends BaseApiHelper {
    /**
     * Per-instance logger created from getClass(), so a subclass logs under its own class name;
     * every catch in the enqueued callbacks logs through it with an empty message and the
     * exception.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * The URL is read from the teacher profile held by the UserDataRepo singleton at call time,
     * and the part id is joined with "?"; for id 7 this yields "<topicsUrl>?partId=7". The profile
     * URL is therefore expected to carry no query string of its own.
     */
    public void getTopicsForPart(int id, GetTopicsHandler.Listener listener) {
        defaultGetRequestWithAuth(
                UserDataRepo.getInstance().getTeacherProfile().getTopicsUrl() + "?partId=" + id,
                new GetTopicsHandler(listener));
    }

    public void sendDeleteTopic(String apiEndpoint, int id, DeleteTopicHandler.Listener listener) {
        // The body is a single field. For id 12 it is {"TopicId":12}.
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("TopicId", id);
        } catch (Exception err) {
            err.printStackTrace();
        }


        // The handler gets the id as well as the listener, so the deleted topic can be identified
        // in the result without the caller keeping it.
        defaultPostRequestWithAuth(apiEndpoint, requestObject, new DeleteTopicHandler(listener, id));
    }


    /**
     * One of three sendEditTopic overloads, picked by argument types. This one takes an int f_ID,
     * which is sent under "AcademicSemester", and it sends no Description or Homework.
     */
    public void sendEditTopic(String curUrl, String title, int f_ID, int number, int topic_id,
                              EditTopicHandler.Listener editTopicListener) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("Number", number);
            // org.json drops a key whose value is null, so a null title leaves "Title" out of the
            // body rather than sending JSON null.
            requestObject.put("Title", title);
            requestObject.put("TopicId", topic_id);
            requestObject.put("AcademicSemester", f_ID);
        } catch (Exception err) {
            err.printStackTrace();
        }


        defaultPostRequestWithAuth(curUrl, requestObject, new EditTopicHandler(editTopicListener));
    }

    /**
     * The overload with text and homework: a call with a String text, a String homework and an
     * EditTopicHandler.Listener binds here. A null text or homework drops that key from the body.
     */
    public void sendEditTopic(String curUrl, String title, String text, int number, int topic_id, String homework,
                              EditTopicHandler.Listener editTopicListener) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("Number", number);
            requestObject.put("Title", title);
            requestObject.put("TopicId", topic_id);
            requestObject.put("Description", text);
            requestObject.put("Homework", homework);
        } catch (Exception err) {
            err.printStackTrace();
        }


        defaultPostRequestWithAuth(curUrl, requestObject, new EditTopicHandler(editTopicListener));
    }

    /**
     * Posts a new topic under parentId and parses the response into a OneTopic. The number is a
     * long, so values beyond int range reach the JSON unchanged. The parent key here is spelled
     * "ParentId"; the sub-topic and link methods use "ParentID".
     */
    public void createNewTopic(String url,
                               long number,
                               String title,
                               String text,
                               int appointmentId,
                               int parentId,
                               ICreateTopicListener listener) {

        JSONObject object = new JSONObject();
        try {
            object.put("ParentId", parentId);
            object.put("Description", text);
            object.put("Number", number);
            object.put("Title", title);
        } catch (Exception e) {
            LOG.error("", e);
        }

        // Sets the content type for the body, which is the JSONObject serialized with toString();
        // the charset in the type makes OkHttp encode the string as UTF-8.
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Called on the caller's thread before the request is queued. Its matching onLoadingStop
        // comes from whichever Retrofit callback fires.
        listener.onLoadingStart();

        // Creates the service from the inherited retrofitModule and posts the body to the full url
        // as given; nothing is prefixed to it here.
        Call<ResponseBody> request2 = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule)
                .defaultPostRequestWithAuth(url, RequestBody.create(JSON, object.toString()));
        request2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // onLoadingStop comes first in both callbacks, so the loading state ends before
                // any result callback runs, whatever the outcome.
                listener.onLoadingStop();
                // isSuccessful is true only for HTTP 200–299. Any other status ends here with the
                // fail callback, and the body is not read.
                if (!response.isSuccessful()) {
                    listener.onTopicCreateFail();
                    return;
                }
                try {
                    // body().string() reads the whole response and closes it, so the body can be
                    // consumed only once. The parsed root object is handed to the Builder.
                    final OneTopic.Builder topicBuilder = new OneTopic.Builder(new JSONObject(response.body().string()));
                    listener.onTopicCreateSuccess(topicBuilder.create());
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached for transport-level problems, such as no connection or a timeout, where
                // no HTTP status exists. The Throwable goes to onConnectionError after the loading
                // state is cleared.
                LOG.error("", t);
                listener.onLoadingStop();
                listener.onConnectionError(t);
            }
        });
    }


    /**
     * Creates a top-level topic. The body carries only semester, number and title, under
     * "AcademicSemester", "Number" and "Title".
     */
    public void sendNewMainTopic(String newUrl, String title, int number, int sid,
                                 CreateTopicHandler.Listener listener) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("AcademicSemester", sid);
            requestObject.put("Number", number);
            requestObject.put("Title", title);


        } catch (Exception err) {
            err.printStackTrace();
        }

        defaultPostRequestWithAuth(newUrl, requestObject, new CreateTopicHandler(listener));
    }

    /**
     * Creates a child topic. The parent and semester are sent under the keys "ParentID" and
     * "AcademicSemestr", exactly as written here, with the description under "Description".
     */
    public void sendNewSubTopic(String newUrl, String title, int number, String text, int parentId, int sid,
                                CreateTopicHandler.Listener listener) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("Description", text);
            requestObject.put("Number", number);
            requestObject.put("Title", title);
            requestObject.put("ParentID", parentId);
            requestObject.put("AcademicSemestr", sid);


        } catch (Exception err) {
            err.printStackTrace();
        }

        defaultPostRequestWithAuth(newUrl, requestObject, new CreateTopicHandler(listener));
    }

    /**
     * The sendEditTopic overload a SendEditTopicCallBack argument selects. Its number is a long,
     * so an int argument widens to it. The response body is parsed into a OneTopic and handed to
     * onTopicUpdateSuccess.
     */
    public void sendEditTopic(String apiEndpoint, String title, String text, long number, int topic_id,
                              SendEditTopicCallBack callBack) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("Number", number);
            requestObject.put("Title", title);
            requestObject.put("TopicId", topic_id);
            requestObject.put("Description", text);
        } catch (Exception err) {
            err.printStackTrace();
        }

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        callBack.onLoadingStart();

        Call<ResponseBody> request2 = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule)
                .defaultPostRequestWithAuth(apiEndpoint, RequestBody.create(JSON, requestObject.toString()));
        request2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                callBack.onLoadingStop();
                // A non-2xx status goes to onTopicUpdateFail and returns before the body is read.
                if (!response.isSuccessful()) {
                    callBack.onTopicUpdateFail();
                    return;
                }
                try {
                    final OneTopic.Builder topicBuilder = new OneTopic.Builder(new JSONObject(response.body().string()));
                    callBack.onTopicUpdateSuccess(topicBuilder.create());
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("", t);
                callBack.onLoadingStop();
                callBack.onConnectionError(t);
            }
        });
    }

    /**
     * Links a topic to a group. The group id is sent as the parent, under "ParentID", and the
     * semester under "AcademicSemestr"; for topic 5, group 9 and semester 2 the body is
     * {"TopicId":5,"ParentID":9,"AcademicSemestr":2}.
     */
    public void linkTopic(String apiEndpoint, int topicId, int groupId, int semesterId,
                          LinkedTopicHandler.Listener listener) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("TopicId", topicId);
            requestObject.put("ParentID", groupId);
            requestObject.put("AcademicSemestr", semesterId);
        } catch (Exception err) {
            err.printStackTrace();
        }

        defaultPostRequestWithAuth(apiEndpoint, requestObject, new LinkedTopicHandler(listener));
    }


    /**
     * Posts only {"TopicId":topicId}. The response body is never parsed: success is decided by the
     * HTTP status alone.
     */
    public void linkTopicForColumnUpdate(String url, int topicId, IColumnUpdatedListener listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("TopicId", topicId);
        } catch (Exception e) {
            LOG.error("", e);
        }
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        listener.onLoadingStart();

        Call<ResponseBody> request2 = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule)
                .defaultPostRequestWithAuth(url, RequestBody.create(JSON, object.toString()));
        request2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                listener.onLoadingStop();
                if (!response.isSuccessful()) {
                    listener.onColumnUpdatedFail();
                    return;
                }
                // onColumnUpdatedSuccess takes no arguments, because nothing from the response is
                // passed on.
                listener.onColumnUpdatedSuccess();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("", t);
                listener.onLoadingStop();
                listener.onConnectionError(t);
            }
        });
    }

    /**
     * Result callbacks for linkTopicForColumnUpdate. The loading and connection-error callbacks
     * come from BaseApiListener.
     */
    public interface IColumnUpdatedListener extends BaseApiListener {
        void onColumnUpdatedSuccess();

        void onColumnUpdatedFail();
    }

    /**
     * Result callbacks for the sendEditTopic overload that parses the updated OneTopic.
     */
    public interface SendEditTopicCallBack extends BaseApiListener {
        void onTopicUpdateSuccess(OneTopic topic);

        void onTopicUpdateFail();
    }

    /**
     * Result callbacks for createNewTopic. Success carries the OneTopic parsed from the response
     * body.
     */
    public interface ICreateTopicListener extends BaseApiListener {
        void onTopicCreateSuccess(OneTopic topic);

        void onTopicCreateFail();
    }

    /**
     * Sends the same fields as the sendEditTopic overload with homework, but enqueues the call
     * itself and parses the reply into the larger OneTopicBig instead of a OneTopic.
     */
    public void sendEditSubTopic(String url, int topicId, int number, String title, String text, String homework,
                                 ISubTopicEditListener editListener) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("Number", number);
            requestObject.put("Title", title);
            requestObject.put("TopicId", topicId);
            requestObject.put("Description", text);
            requestObject.put("Homework", homework);
        } catch (Exception err) {
            err.printStackTrace();
        }


        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        editListener.onLoadingStart();

        Call<ResponseBody> request2 = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule)
                .defaultPostRequestWithAuth(url, RequestBody.create(JSON, requestObject.toString()));
        request2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                editListener.onLoadingStop();
                if (!response.isSuccessful()) {
                    editListener.onTopicEditFail();
                    return;
                }
                try {
                    // The OneTopicBig is built from the root JSON object of the successful
                    // response.
                    final OneTopicBig.Builder topicBuilder = new OneTopicBig.Builder(new JSONObject(response.body().string()));
                    editListener.onTopicEditSuccess(topicBuilder.create());
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("", t);
                editListener.onLoadingStop();
                editListener.onConnectionError(t);
            }
        });
    }

    /**
     * The id comes from topic.getId(), so the topic passed in must be non-null.
     */
    public void sendDeleteTopic(String url, OneTopicBig topic, IDeleteTopicListener listener) {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("TopicId", topic.getId());
        } catch (Exception err) {
            err.printStackTrace();
        }

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        listener.onLoadingStart();
        Call<ResponseBody> request2 = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule)
                .defaultPostRequestWithAuth(url, RequestBody.create(JSON, requestObject.toString()));
        request2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                listener.onLoadingStop();
                if (!response.isSuccessful()) {
                    listener.onTopicDeleteFail();
                    return;
                }
                // Success hands back the same OneTopicBig instance the caller passed in, not data
                // from the response, whose body is never read.
                listener.onTopicDeleteSuccess(topic);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("", t);
                listener.onLoadingStop();
                listener.onConnectionError(t);
            }
        });
    }

    /**
     * Result callbacks for the sendDeleteTopic overload that takes a OneTopicBig.
     * onTopicDeleteSuccess receives that object back.
     */
    public interface IDeleteTopicListener extends BaseApiListener {
        void onTopicDeleteSuccess(OneTopicBig topic);

        void onTopicDeleteFail();
    }

    /**
     * Result callbacks for sendEditSubTopic, carrying the OneTopicBig parsed from the response.
     */
    public interface ISubTopicEditListener extends BaseApiListener {
        void onTopicEditSuccess(OneTopicBig oneTopicBig);

        void onTopicEditFail();
    }

    /**
     * Creates a top-level topic with a description and parses the reply into OneTopicBig. Its
     * semester key, "AcademicSemester", matches sendNewMainTopic.
     */
    public void createMainNewTopic(String url,
                                   int semester,
                                   int number,
                                   String title,
                                   String description,
                                   OnTopicCreated listener) {

        // The target URL is logged at info level before anything is sent; sendUpdateTopic and
        // getTopics do the same.
        LOG.info(url);
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("AcademicSemester", semester);
            requestObject.put("Number", number);
            requestObject.put("Title", title);
            requestObject.put("Description", description);
        } catch (Exception err) {
            err.printStackTrace();
        }

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        listener.onLoadingStart();

        Call<ResponseBody> request2 = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule)
                .defaultPostRequestWithAuth(url, RequestBody.create(JSON, requestObject.toString()));
        request2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                listener.onLoadingStop();
                if (!response.isSuccessful()) {
                    listener.onTopicCreatedFail();
                    return;
                }

                // Both branches of this try end in onTopicCreatedSuccess, so after a 2xx status
                // the listener gets either a built topic or null and has to handle both.
                try {
                    final OneTopicBig.Builder topicBuilder = new OneTopicBig.Builder(new JSONObject(response.body().string()));
                    listener.onTopicCreatedSuccess(topicBuilder.create());
                } catch (Exception e) {
                    // Request succeeded but the body could not be parsed: report success without a topic
                    listener.onTopicCreatedSuccess(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("", t);
                listener.onLoadingStop();
                listener.onConnectionError(t);
            }
        });
    }

    /**
     * Result callbacks for createMainNewTopic. The topic given to onTopicCreatedSuccess may be
     * null when the reply could not be parsed.
     */
    public interface OnTopicCreated extends BaseApiListener {
        void onTopicCreatedSuccess(OneTopicBig topic);

        void onTopicCreatedFail();
    }

    /**
     * Unlike the edit methods, this one sends the semester together with TopicId.
     */
    public void sendUpdateTopic(String url,
                                int topicId,
                                int semester,
                                int number,
                                String title,
                                String description,
                                OnTopicUpdate listener) {

        LOG.info(url);
        JSONObject requestObject = new JSONObject();
        try {
            // Field order does not matter to the JSON object; the body carries the id of the topic
            // being updated, its semester, number, title and description.
            requestObject.put("TopicId", topicId);
            requestObject.put("AcademicSemester", semester);
            requestObject.put("Number", number);
            requestObject.put("Title", title);
            requestObject.put("Description", description);
        } catch (Exception e) {
            LOG.error("", e);
        }

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        listener.onLoadingStart();

        Call<ResponseBody> request2 = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule)
                .defaultPostRequestWithAuth(url, RequestBody.create(JSON, requestObject.toString()));
        request2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                listener.onLoadingStop();
                if (!response.isSuccessful()) {
                    listener.onTopicUpdateFail();
                    return;
                }
                try {
                    // The updated topic is parsed into OneTopicBig from the whole response body.
                    final OneTopicBig.Builder topicBuilder = new OneTopicBig.Builder(new JSONObject(response.body().string()));
                    listener.onTopicUpdateSuccess(topicBuilder.create());
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("", t);
                listener.onLoadingStop();
                listener.onConnectionError(t);
            }
        });
    }

    /**
     * Result callbacks for sendUpdateTopic, carrying the OneTopicBig parsed from the response.
     */
    public interface OnTopicUpdate extends BaseApiListener {
        void onTopicUpdateSuccess(OneTopicBig topic);

        void onTopicUpdateFail();
    }

    /**
     * Fetches topics with a plain GET to the given URL, with no body and no query parameters added
     * here. It expects a root object whose "Items" array holds one JSON object per topic.
     */
    public void getTopics(String url,
                          ITopicLoadingListener listener) {
        LOG.info(url);
        listener.onLoadingStart();

        // Uses the service's defaultGetRequest, not the defaultGetRequestWithAuth used by
        // getTopicsForPart.
        Call<ResponseBody> request2 = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule)
                .defaultGetRequest(url);
        request2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                listener.onLoadingStop();
                if (!response.isSuccessful()) {
                    listener.onReceiveTopicsFail();
                } else {
                    // The list is created outside the try, so it is still delivered if parsing
                    // throws. If "Items" is missing, getJSONArray throws and an empty list is
                    // delivered through onReceiveTopicsSuccess.
                    List<OneTopic> list = new ArrayList<>();
                    try {
                        final JSONObject rootJsonObject = new JSONObject(response.body().string());
                        final JSONArray topicsJsonArray = rootJsonObject.getJSONArray("Items");
                        final int count = topicsJsonArray.length();
                        // Topics are added in array order. If "Items" has three entries and the
                        // third cannot be built, the loop stops there and the two topics built so
                        // far reach onReceiveTopicsSuccess.
                        for (int i = 0; i < count; i++) {
                            JSONObject topicJsonObject = topicsJsonArray.getJSONObject(i);
                            final OneTopic.Builder topicBuilder = new OneTopic.Builder(topicJsonObject);
                            final OneTopic topic = topicBuilder.create();
                            list.add(topic);
                        }
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                    // A 2xx status always ends in onReceiveTopicsSuccess, even when the list is
                    // empty; only a non-2xx status gives onReceiveTopicsFail.
                    listener.onReceiveTopicsSuccess(list);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("", t);
                listener.onLoadingStop();
                listener.onConnectionError(t);
            }
        });
    }


    /**
     * Result callbacks for getTopics. Success receives the topics in the order of the "Items"
     * array, possibly an empty list.
     */
    public interface ITopicLoadingListener extends BaseApiListener {
        void onReceiveTopicsSuccess(List<OneTopic> topics);

        void onReceiveTopicsFail();
    }

    /**
     * Enqueued counterpart of sendNewSubTopic. It sends the same "ParentID" and "AcademicSemestr"
     * keys, plus the description, and parses the reply into OneTopicBig.
     */
    public void createNewSubTopic(String url,
                                  int parentId,
                                  int semester,
                                  int number,
                                  String title,
                                  String description,
                                  OnSubTopicCreated listener) {

        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("ParentID", parentId);
            requestObject.put("AcademicSemestr", semester);
            requestObject.put("Number", number);
            requestObject.put("Title", title);
            requestObject.put("Description", description);
        } catch (Exception err) {
            err.printStackTrace();
        }

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        listener.onLoadingStart();

        Call<ResponseBody> request2 = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(retrofitModule)
                .defaultPostRequestWithAuth(url, RequestBody.create(JSON, requestObject.toString()));
        request2.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loading state is cleared before the status check, so a failing status still
                // ends the loading state before onTopicCreatedFail.
                listener.onLoadingStop();
                if (!response.isSuccessful()) {
                    listener.onTopicCreatedFail();
                    return;
                }
                try {
                    // On a 2xx status, the listener gets either the parsed topic or null, through
                    // the catch below.
                    final OneTopicBig.Builder topicBuilder = new OneTopicBig.Builder(new JSONObject(response.body().string()));
                    listener.onTopicCreatedSuccess(topicBuilder.create());
                } catch (Exception e) {
                    // Request succeeded but the body could not be parsed: report success without a topic
                    listener.onTopicCreatedSuccess(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("", t);
                listener.onLoadingStop();
                listener.onConnectionError(t);
            }
        });
    }

    /**
     * Has the same methods as OnTopicCreated but is a distinct type, so a listener implementing
     * only one of them cannot be passed where the other is required.
     */
    public interface OnSubTopicCreated extends BaseApiListener {
        void onTopicCreatedSuccess(OneTopicBig topic);

        void onTopicCreatedFail();
    }

}
