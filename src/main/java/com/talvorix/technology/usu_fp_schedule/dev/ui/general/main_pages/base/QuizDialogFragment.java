/*
 * Shows one quiz question and its answers in a list, inside a non-cancelable, untitled dialog
 * themed with StyleUtil's current style. The question and the helper arrive through the
 * constructor. Answer rows go to a QuizAdapter built with that helper, and the close button calls
 * the helper instead of dismissing the dialog. A dialog re-created without them dismisses itself
 * in onCreate.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.QuizApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.adapters.QuizAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter.AQuizHelper;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

/**
 * The questionnaire question with its answer variants; a tapped variant and the close button go to
 * the quiz helper.
 */
public class QuizDialogFragment extends DialogFragment {
    protected QuizApiModel mQuiz;
    protected AQuizHelper mQuizHelper;

    /**
     * The framework re-creates fragments through this constructor, leaving both fields null, which
     * onCreate checks.
     */
    public QuizDialogFragment() {
    }

    public QuizDialogFragment(QuizApiModel quiz, AQuizHelper quizHelper) {
        this.mQuiz = quiz;
        this.mQuizHelper = quizHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system re-creates has lost its question and helper, so it is closed.
        if (mQuiz == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One style themes the inflater and is handed to the adapter, so the rows match the
        // dialog.
        int style = StyleUtil.getStyle();
        LayoutInflater localInflater = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), style));
        View view = localInflater.inflate(R.layout.fragment_dialog_quiz, null, false);
        // The window feature must be requested before the dialog sets this view as its content,
        // which happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps no longer close the dialog.
        setCancelable(false);
        ((TextView) view.findViewById(R.id.quizQuestionText)).setText(mQuiz.getText());
        RecyclerView answersList = view.findViewById(R.id.quizAnswersList);
        answersList.setLayoutManager(new LinearLayoutManager(getContext()));
        QuizAdapter adapter = new QuizAdapter(mQuizHelper);
        adapter.setStyleId(style);
        adapter.setItems(mQuiz.getAnswers());
        answersList.setAdapter(adapter);
        view.findViewById(R.id.quizCloseBtn).setOnClickListener(v -> mQuizHelper.onCloseQuizClick());
        return view;
    }
}
