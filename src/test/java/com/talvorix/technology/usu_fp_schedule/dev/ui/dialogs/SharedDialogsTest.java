/*
 * Opens a WebViewActivity as a host and drives the shared dialogs on it: the yes/no question, the
 * password re-entry, the actions list, and the certificate prompt of both web page dialogs. Each
 * test builds or shows a dialog and idles the main looper so posted work runs. It then clicks a
 * button or row and checks the texts shown and the callbacks fired. The callbacks write into the
 * answers list, which also collects the certificate handler's proceed and cancel calls, so the
 * assertions check the order of entries.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.NoDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.input_password_dialog.InputPasswordDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicSheetAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.web_view_static_activity.WebViewActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_web_view.WebViewDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.web_view_dialog.WebViewDialogFragmentNew;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The shared question and text-input dialogs as screens open them: shown with their texts, answering their caller. */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {
    /**
     * Host for every dialog; the fragment-shown dialogs cast it to FragmentActivity, so the cast
     * would throw if it were not one.
     */
    private Activity screen;
    /**
     * Records callback events in call order; JUnit makes a new instance for each test, so it
     * starts empty every time.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void openAScreen() {
        // The host is built through create, start and resume with a URL extra, so dialogs can
        // attach to a resumed window.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.URL, "https://classbook.example/");
        screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void questionAnswersYesOrNo() {
        // The flag is false and the question text comes first; the listener writes "no" or "yes",
        // so the click order can be checked at the end.
        YesNoDialogFragment question = new YesNoDialogFragment(screen, false, "Видалити домашнє завдання?", new YesNoDialogListener() {
            @Override public void onYesBtnClicked() { answers.add("yes"); }
            @Override public void onNoBtnClicked() { answers.add("no"); }
        });
        question.setAttentionText(screen.getString(R.string.attention_text));
        AlertDialog dialog = question.buildDialog();
        dialog.show();
        // Idling runs the work the dialog posts on showing before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Видалити домашнє завдання?", ((TextView) dialog.findViewById(R.id.questionText)).getText().toString());
        assertEquals("Увага", ((TextView) dialog.findViewById(R.id.attentionText)).getText().toString());
        // No description was set, so its container stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.descriptionTextContainer).getVisibility());

        dialog.findViewById(R.id.noBtn).performClick();
        // A button click both answers and closes the dialog.
        assertFalse(dialog.isShowing());

        // The same fragment builds a fresh dialog after the first one closed; the list ends as no
        // then yes, one entry per click.
        AlertDialog again = question.buildDialog();
        again.show();
        again.findViewById(R.id.yesBtn).performClick();
        assertEquals(List.of("no", "yes"), answers);
    }

    @Test
    public void passwordReEntryMustMatchTheSavedLogin() {
        // Saves the login whose password the dialog compares with the typed text.
        Application.getInstance().getUserPreferenceHelper().saveLoginModel(new LoginPrefModel("380501112233", "secret7"));
        InputPasswordDialogFragment confirm = new InputPasswordDialogFragment();
        confirm.setYesBtnListener(new YesDialogBtnListener() {
            @Override public void onYesBtnClicked() { answers.add("confirmed"); }
        });
        // An empty body compiles, so NoDialogBtnListener declares no abstract method.
        confirm.setNoBtnListener(new NoDialogBtnListener() {});
        confirm.show(((FragmentActivity) screen).getSupportFragmentManager(), "confirm");
        // Idling lets the fragment transaction run, so getView is not null below.
        shadowOf(Looper.getMainLooper()).idle();
        View view = confirm.getView();
        TextInputLayout layout = view.findViewById(R.id.currentPasswordInputLayout);
        EditText field = view.findViewById(R.id.currentPasswordInput);

        // A prefix of the saved password is rejected: the layout shows the mismatch error and the
        // yes listener is not called.
        field.setText("secret");
        view.findViewById(R.id.yesBtn).performClick();
        assertEquals(screen.getString(R.string.not_same_current_password_error_text), layout.getError().toString());
        assertTrue(answers.isEmpty());

        field.setText("secret7");
        view.findViewById(R.id.yesBtn).performClick();
        // The dismissal is committed on the main looper, so the test idles before isAdded can read
        // false.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("confirmed"), answers);
        assertFalse(confirm.isAdded());
    }

    @Test
    public void actionsListHandsBackTheChosenCode() {
        DynamicSheetAdapter<Integer> adapter = new DynamicSheetAdapter<>();
        // Three rows at positions 0, 1 and 2 carry the codes 1, 3 and 5; wrapping List.of in an
        // ArrayList gives a mutable copy.
        adapter.setItems(new ArrayList<>(List.of(new DynamicItem<>("Фото", 1), new DynamicItem<>("Відео", 3),
                new DynamicItem<>("Документ", 5))));
        List<Integer> chosen = new ArrayList<>();
        // The title is empty; the listener collects the data of clicked items and ignores long
        // clicks.
        DynamicActionsDialogFragment<DynamicItem<Integer>> sheet = new DynamicActionsDialogFragment<>(screen, false, "",
                adapter, new DynamicActionsDialogListener<DynamicItem<Integer>>() {
                    @Override public void onItemClick(DynamicItem<Integer> item) { chosen.add(item.getData()); }
                    @Override public void onItemLongClick(DynamicItem<Integer> item) { }
                });
        sheet.setAttentionText("Оберіть тип файлу");
        AlertDialog dialog = sheet.buildDialog();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // A RecyclerView binds no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 1 is the second row, so its click must hand back code 3, not the position.
        View video = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Відео", ((TextView) video.findViewById(R.id.itemText)).getText().toString());
        video.performClick();
        assertEquals(List.of(3), chosen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageWithAnUncheckedCertificateAsksBeforeOpening() {
        // The listener's callbacks do nothing here; only the certificate prompt is checked.
        WebViewDialogFragmentNew page = new WebViewDialogFragmentNew("https://portal-host.example/", new WebViewDialogFragmentNew.Listener() {
            @Override public void onDoneClick() { }
            @Override public void startActivity(Intent intent) { }
            @Override public void onPageFinished() { }
        });
        page.show(((FragmentActivity) screen).getSupportFragmentManager(), "page");
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = page.requireView().findViewById(R.id.webView);
        // Robolectric's shadow exposes the client the dialog set on its WebView; calling it with a
        // null SslError and a recording handler must still bring up the prompt.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, certificateAnswer(), null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The success button forwards to the handler's proceed and closes the prompt.
        ask.findViewById(R.id.success).performClick();
        assertFalse(ask.isShowing());

        // The older dialog is built directly and checked the same way; its prompt's cancel button
        // must reach the handler's cancel.
        AlertDialog oldPage = new WebViewDialogFragment(screen, false, "https://portal-host.example/", true,
                new WebViewDialogFragment.Listener() {
                    @Override public void startActivity(Intent intent) { }
                    @Override public void onPageFinished() { }
                }).buildDialog();
        oldPage.show();
        WebView oldWeb = oldPage.findViewById(R.id.webView);
        shadowOf(oldWeb).getWebViewClient().onReceivedSslError(oldWeb, certificateAnswer(), null);
        ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        // One entry per handler, in order: proceed from the new dialog, then cancel from the old
        // one.
        assertEquals(List.of("proceed", "cancel"), answers);
    }

    /**
     * The handler's proceed and cancel only record into answers, so the test sees which one the
     * prompt called.
     */
    private SslErrorHandler certificateAnswer() {
        return new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };
    }
}
