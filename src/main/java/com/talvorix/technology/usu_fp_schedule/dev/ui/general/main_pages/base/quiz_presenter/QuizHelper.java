/*
 * Runs one questionnaire round for the given profile as a chain of asynchronous calls. checkQuiz
 * asks for the school's questionnaire ids, the reply picks the id for this role, the completed
 * quiz table is checked, and only then is the questionnaire started and shown. The tapped answer
 * is posted, its success triggers the stop call, and a successful stop stores the quiz as
 * completed and hides the dialog. mQuizId and mQuiz carry state between these callbacks, so each
 * step relies on the one before it; every failure only logs and ends the chain.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.QuizAnswerApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.QuizApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.AbstractQuizApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.QuizApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers.GetQuestionnaireHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers.SetQuestionnaireAnswerHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers.SetQuestionnaireStartHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers.SetQuestionnaireStopHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.CompletedQuizDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.completed_quiz_table.AbstractCompletedQuizTableHelper;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Questionnaire flow on the quiz host: the school's questionnaire ids, then (unless the completed
 * quiz table holds this user and quiz) start, one answer and stop; a stopped quiz is stored as
 * completed so it is not asked again.
 */
public class QuizHelper extends AQuizHelper implements GetQuestionnaireHandler.Listener,
        SetQuestionnaireStartHandler.Listener, SetQuestionnaireAnswerHandler.Listener,
        SetQuestionnaireStopHandler.Listener {
    static Logger LOG = LoggerFactory.getLogger(QuizHelper.class);

    /**
     * Decides role and school; for a parent it must be a ParentProfile with a chosen child, or
     * checkQuiz ends in its catch.
     */
    protected UserProfile mUserProfile;
    protected IQuizView mView;
    /**
     * All network calls go through this helper, which reports each result to the listener methods
     * below.
     */
    protected AbstractQuizApiHelper quizApiHelper = new QuizApiHelper();
    protected AbstractCompletedQuizTableHelper completedQuizTableHelper = Application.getInstance()
            .getDatabaseHelper().getCompletedQuizTableHelper();
    /**
     * Set only after the completed check passes, and read when the completed record is stored.
     */
    protected String mQuizId;
    /**
     * The started test; its id and test id feed the answer and stop calls, so those must come
     * after a start success.
     */
    protected QuizApiModel mQuiz;

    public QuizHelper(UserProfile userProfile, IQuizView view) {
        this.mUserProfile = userProfile;
        this.mView = view;
    }

    /**
     * GET: {QuizTeacherID, QuizParentID} of a school.
     */
    public static String getQuestionnaireIdsUrl(int schoolId) {
        // For example, school 15 gives the quiz host followed by "/v1/School/15/Questionnaire".
        return URLSingleDb.getQuizUrl() + "/v1/School/" + schoolId + "/Questionnaire";
    }

    /**
     * POST {}: starts a questionnaire; the reply is the started test with its questions.
     */
    public static String getQuestionnaireStartUrl(String quizId) {
        return URLSingleDb.getQuizUrl() + "/v1/Questionnaire/" + quizId + "/Start";
    }

    /**
     * POST {question, variable, rate}: one answer to a started test.
     */
    public static String getQuestionnaireAnswerUrl(String testId) {
        return URLSingleDb.getQuizUrl() + "/v1/Test/" + testId + "/Answer";
    }

    /**
     * POST {}: ends a started test.
     */
    public static String getQuestionnaireStopUrl(String testId) {
        return URLSingleDb.getQuizUrl() + "/v1/Test/" + testId + "/Stop";
    }

    @Override
    public void checkQuiz() {
        LOG.info("");
        try {
            // Only parents and teachers have a questionnaire; a parent's school is the chosen
            // child's.
            if (mUserProfile.isTeacher()) {
                quizApiHelper.loadQuestionnaireData(getQuestionnaireIdsUrl(mUserProfile.getSchoolId()), this);
            } else if (mUserProfile.isParent()) {
                int schoolId = ((ParentProfile) mUserProfile).getChoosedChild().getSchoolId();
                quizApiHelper.loadQuestionnaireData(getQuestionnaireIdsUrl(schoolId), this);
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onReceiveQuizIdsSuccess(String quizForTeacherId, String quizForParentId) {
        LOG.info(quizForTeacherId + " " + quizForParentId);
        // Any profile that is not a teacher takes the parent id here, since only teachers and
        // parents reach this call.
        String quizId = mUserProfile.isTeacher() ? quizForTeacherId : quizForParentId;
        // A null or empty id ends the flow with no quiz shown.
        if (quizId == null || quizId.isEmpty()) {
            return;
        }
        // The lookup is keyed by user and quiz, so another user on the same device is still asked.
        completedQuizTableHelper.getQuizByUserId(mUserProfile.getId(), quizId, quizDbModel -> {
            // A missing record, or one not marked completed, lets the quiz start; closing the
            // dialog writes no record, so a closed quiz passes this check again next time.
            if (quizDbModel != null && quizDbModel.isCompleted) {
                LOG.info("completed " + quizId);
                return;
            }
            mQuizId = quizId;
            quizApiHelper.loadQuestionnaireStart(getQuestionnaireStartUrl(quizId), this);
        });
    }

    @Override
    public void onReceiveQuizIdsFailure() {
        LOG.error("");
    }

    @Override
    public void onReceiveQuizStartSuccess(QuizApiModel quizApiModel) {
        LOG.info(quizApiModel.getTestId());
        mQuiz = quizApiModel;
        // The view may no longer be shown by now; BaseMainFragment's showDialog then drops the
        // popup.
        mView.showQuizView(quizApiModel);
    }

    @Override
    public void onReceiveQuizStartFailure() {
        LOG.error("");
    }

    @Override
    public void onItemClick(QuizAnswerApiModel answer) {
        LOG.info("" + answer.getId());
        try {
            JSONObject body = new JSONObject();
            // The body names the question by the quiz id and the variant by the answer id, and
            // carries the answer's rate.
            body.put("question", mQuiz.getId());
            body.put("variable", answer.getId());
            body.put("rate", answer.getRate());
            // The answer URL uses the test id from the start reply, not the questionnaire id.
            quizApiHelper.sendQuestionnaireAnswer(getQuestionnaireAnswerUrl(mQuiz.getTestId()), body, this);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onReceiveQuizAnswerSuccess() {
        LOG.info("");
        // The test is stopped right after the first accepted answer, so each round takes exactly
        // one answer.
        quizApiHelper.sendQuestionnaireStop(getQuestionnaireStopUrl(mQuiz.getTestId()), this);
    }

    @Override
    public void onReceiveQuizAnswerFailure() {
        LOG.error("");
    }

    @Override
    public void onReceiveQuizStopSuccess() {
        LOG.info("");
        // A failed insert is only logged; without the record, the next check starts this quiz
        // again.
        CompletedQuizDbModel completedQuiz = new CompletedQuizDbModel();
        completedQuiz.quizId = mQuizId;
        completedQuiz.userId = mUserProfile.getId();
        completedQuiz.isCompleted = true;
        completedQuizTableHelper.insert(completedQuiz, new IInsertModelListener<CompletedQuizDbModel>() {
            @Override
            public void insertSuccess() {
                LOG.info(mQuizId);
            }

            @Override
            public void insertFail() {
                LOG.error(mQuizId);
            }
        });
        mView.hideQuizView();
    }

    @Override
    public void onReceiveQuizStopFailure() {
        LOG.error("");
    }

    @Override
    public void onCloseQuizClick() {
        LOG.info("");
        mView.hideQuizView();
    }
}
