/*
 * Drives the parent's and teacher's chat screens under Robolectric against StandInServer. Each
 * test checks what the views show and what the server's JSON state records afterwards. setUp
 * starts the server and clears the user repository. Tests sign in through the MainPagesTest
 * helpers and reach the chat tab through openChatTab, which stores the main page in the page field
 * that later helpers such as chooseAction read. Server state is read through topics, topic,
 * subscriber and lastMessage, which walk the chat arrays under the state object's monitor, and
 * tests that edit the state take the same monitor. Polling with waitUntil and idle lets background
 * requests finish before assertions run.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages;

import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.MainPagesTest.click;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.MainPagesTest.idle;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.MainPagesTest.nextActivity;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.MainPagesTest.openParentMain;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.MainPagesTest.signIn;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.MainPagesTest.started;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.MainPagesTest.tabPage;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.MainPagesTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.feedback.OneFeedback;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.feedback.OneFeedbackContainer;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.chat_feedback.models.GetFeedbacksModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.chat_feedback.models.SendFeedBackNewModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_open_file_fragment.FileSelectionTypeFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.ChatMessagesActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.EUploadStatus;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreviewFilesForUploadAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.CheckChatTopicsService;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.ContactsActivityNew;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import standin.StandInServer;

/**
 * The chat of a parent, from the chat tab of the main page: the unread badge, the chat list, marking
 * chats read, leaving one, a chat with its history, read receipts, sending, attachments, and a new
 * chat started from the contacts; and the support feedback thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTabTest {
    /**
     * The main page the current test works on. onMainPage sets it, and openChatTab, openChat and
     * chooseAction read it. JUnit makes a new instance for each test, so it starts null, and
     * openChatTab then signs the parent in first.
     */
    FragmentActivity page;

    @Before
    public void setUp() throws Exception {
        // Makes Robolectric run view animations as a device would, set before any screen is built.
        ShadowView.setUseRealViewAnimations(true);
        // Started before the repository reset and before any screen, since every test reaches the
        // server through sign-in; tearDown shuts it down after each test.
        StandInServer.start();
        // Resets the user repository singleton, whose state outlives a single test instance.
        UserDataRepo.getInstance().reset();
    }

    /** The main page, with the topic service it starts run as Android would run it. */
    void onMainPage(FragmentActivity mainPage) throws Exception {
        // Stored first, so the page is set for later helpers whatever the service loop below does.
        page = mainPage;
        // Waits, up to waitUntil's 10-second default, until the main page has asked to start at
        // least one service. Robolectric only records started services and runs none of them by
        // itself.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // getNextStartedService removes each recorded start as it returns it, so the loop ends
        // when the queue is empty, and a service started twice is run twice.
        for (Intent svc; (svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Only CheckChatTopicsService is built; any other recorded service is taken off the
            // queue and ignored.
            if (CheckChatTopicsService.class.getName().equals(svc.getComponent().getClassName())) {
                // Creates the service and delivers one start command with flags 0 and start id 1,
                // as the system would after startService.
                Robolectric.buildService(CheckChatTopicsService.class, svc).create().startCommand(0, 1);
            }
        }
        // Runs what the service posted to the main looper before the test looks at the page.
        idle();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.shutdown();
    }

    @Test
    public void badgeCountsTheUnreadMessagesOfTheChats() throws Exception {
        onMainPage(openParentMain(0));
        TextView badge = page.findViewById(R.id.chatBadge);
        // 7-Б and 3-А have one unread message each, the private chat one from the teacher
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void chatTabListsTheChatsNewestFirst() throws Exception {
        RecyclerView list = openChatTab();
        // titles walks every adapter position, so a row that is not laid out would appear as null
        // in this string rather than be left out.
        assertEquals("[Шевченко Ірина Василівна, 3-А, 7-Б, Ліцей №7 — новини]", titles(list).toString());
        View privateRow = row(list, 0);
        assertEquals("Добре, дякую, що попередили. Завдання є в щоденнику.",
                text(privateRow, R.id.last_message_title));
        // is_readed shows the row's unread count, here 1 for the private chat.
        assertEquals("1", text(privateRow, R.id.is_readed));
        // Row 3 has no unread messages, so its whole count container is hidden rather than showing
        // 0.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.messageCountContainer).getVisibility());
    }

    @Test
    public void selectedChatsAreMarkedRead() throws Exception {
        RecyclerView list = openChatTab();
        // The long click starts selection mode with row 1 selected. The plain click on row 2 then
        // adds it to the selection instead of opening the chat, which gives the counter of 2.
        row(list, 1).performLongClick();
        row(list, 2).performClick();
        idle();
        assertEquals("2", text(page.findViewById(R.id.selectionModeMenu), R.id.selectedItemsCounter));
        chooseAction(R.id.read_channel_item);
        // Rows 1 and 2 are the two class chats. Both lose their unread container, while row 0,
        // which was not selected, keeps its own.
        waitUntil(() -> row(list, 1).findViewById(R.id.messageCountContainer).getVisibility() == View.GONE
                && row(list, 2).findViewById(R.id.messageCountContainer).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.messageCountContainer).getVisibility());
        // Marking read moves the parent's ListId in the class topic's subscriber record to the id
        // of that topic's newest message.
        assertEquals(lastMessageId("CLASS_12"), subscriber("CLASS_12", "PARENT_201").get("ListId").getAsString());
        assertEquals(View.GONE, page.findViewById(R.id.selectionModeMenu).getVisibility());
        TextView badge = page.findViewById(R.id.chatBadge);
        // The badge falls from 3 to 1, which is the private chat's single unread message.
        waitUntil(() -> "1".equals(badge.getText().toString()));
    }

    @Test
    public void privateChatIsLeftButClassChatStays() throws Exception {
        RecyclerView list = openChatTab();
        // Row 0 is the private chat and row 2 a class chat, and both are selected before the
        // delete action.
        row(list, 0).performLongClick();
        row(list, 2).performClick();
        idle();
        chooseAction(R.id.delete_channel_item);
        // Only the private row goes, so the list shrinks from 4 titles to 3.
        waitUntil(() -> titles(list).size() == 3);
        assertEquals("[3-А, 7-Б, Ліцей №7 — новини]", titles(list).toString());
        // The parent's subscriber record is gone from the private topic but is still present in
        // the class topic.
        assertEquals(null, subscriber("PRIVATE_201_301", "PARENT_201"));
        assertNotNull(subscriber("CLASS_12", "PARENT_201"));
    }

    @Test
    public void chatShowsHistoryReadReceiptsAndASentMessage() throws Exception {
        ChatMessagesActivity chat = openChat(0);
        RecyclerView messages = chat.findViewById(R.id.messagesList);
        assertEquals("Шевченко Ірина Василівна", text(chat.getWindow().getDecorView(), R.id.fragmentTitle));
        // The two history bubbles must be laid out before a status icon can be read from them.
        waitUntil(() -> bubbleTexts(messages).size() == 2);
        // the teacher read the parent's message
        assertEquals(R.drawable.ic_message_readed, statusIcon(messages, "Доброго дня! Андрій пропустив урок української через візит до лікаря."));

        ((EditText) chat.findViewById(R.id.container_input_message).findViewById(R.id.messageText)).setText("Дякую, зробимо.");
        // The input holds text here; emptyMessageIsNotSent covers the empty case.
        chat.findViewById(R.id.sendBtn).performClick();
        waitUntil(() -> bubbleTexts(messages).contains("Дякую, зробимо."));
        // The input is cleared once the message has been sent.
        assertEquals("", ((EditText) chat.findViewById(R.id.container_input_message).findViewById(R.id.messageText)).getText().toString());
        // The teacher has not read the new message yet, so it shows the sent icon rather than the
        // read one.
        assertEquals(R.drawable.ic_message_sended, statusIcon(messages, "Дякую, зробимо."));
        // lastMessage picks the topic's message with the greatest Id in string order, which is the
        // one just stored.
        JsonObject sent = lastMessage("PRIVATE_201_301");
        assertEquals("Дякую, зробимо.", sent.get("Body").getAsString());
        assertEquals("PARENT_201", sent.get("From").getAsString());

        // while the chat is open it follows the topic: the teacher's answer and her reading come in
        synchronized (StandInServer.state()) {
            // Moving the teacher's ListId to the new message's id is how the topic records that
            // she has read up to it. The edit is done under the state's monitor, like every other
            // state edit here.
            subscriber("PRIVATE_201_301", "TEACHER_301").addProperty("ListId", sent.get("Id").getAsString());
        }
        // Moves the main looper's clock forward by UPDATE_TOPIC_TIME seconds, so the chat's
        // scheduled topic refresh runs and fetches the new read state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ChatMessagesActivity.UPDATE_TOPIC_TIME));
        waitUntil(() -> statusIcon(messages, "Дякую, зробимо.") == R.drawable.ic_message_readed);
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ChatMessagesActivity chat = openChat(0);
        // Counts every stored message across all topics, so an empty send must leave this total
        // unchanged.
        int before = StandInServer.state().getAsJsonObject("chat").getAsJsonArray("messages").size();
        chat.findViewById(R.id.sendBtn).performClick();
        idle();
        assertEquals(chat.getString(R.string.empty_message_context), ShadowToast.getTextOfLatestToast());
        assertEquals(before, StandInServer.state().getAsJsonObject("chat").getAsJsonArray("messages").size());
    }

    @Test
    public void attachSheetOpenWhenThePhoneIsTurnedLeavesTheChatWorking() throws Exception {
        // Opens the attach bottom sheet. recreate then rebuilds the chat activity, as turning the
        // phone would, while the sheet is still showing.
        openChat(0).findViewById(R.id.addFileBtn).performClick();
        idle();
        // started is the controller that nextActivity kept when openChat built this chat.
        started.recreate();
        idle();
        // After recreate the controller holds the new activity instance, so the chat is fetched
        // again from it rather than reused from before.
        ChatMessagesActivity chat = (ChatMessagesActivity) started.get();
        File file = new File(chat.getCacheDir(), "homework.txt");
        try (FileWriter w = new FileWriter(file)) {
            w.write("вправа 5, сторінка 12");
        }
        // A visible staging container shows that the picked file reached the rebuilt activity.
        attach(chat, file);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.filesForSendingContainer).getVisibility());
    }

    @Test
    public void failedUploadShowsProgressAndMaySendAgain() throws Exception {
        ChatMessagesActivity chat = openChat(0);
        RecyclerView messages = chat.findViewById(R.id.messagesList);
        File file = new File(chat.getCacheDir(), "homework.txt");
        try (FileWriter w = new FileWriter(file)) {
            w.write("вправа 5, сторінка 12");
        }
        attach(chat, file);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.filesForSendingContainer).getVisibility());

        // the upload is refused while the parent is out of the topic
        JsonObject me;
        synchronized (StandInServer.state()) {
            // The record is kept in a local, so the very same object can be put back into the
            // topic later.
            me = subscriber("PRIVATE_201_301", "PARENT_201");
            topic("PRIVATE_201_301").getAsJsonArray("Subscribers").remove(me);
        }
        chat.findViewById(R.id.sendBtn).performClick();
        // getTextOfLatestToast is null before any toast, so it is checked before the error prefix
        // is matched.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Помилка завантаження файлу"));
        RecyclerView staged = chat.findViewById(R.id.filesForSendingRecyclerView);
        // The file stays staged after the failure, with its progress bar still showing.
        assertEquals(1, staged.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, staged.getChildAt(0).findViewById(R.id.uploadProgressBar).getVisibility());

        synchronized (StandInServer.state()) {
            topic("PRIVATE_201_301").getAsJsonArray("Subscribers").add(me);
        }
        // The second press sends the same staged file again, now that the parent is back in the
        // topic.
        chat.findViewById(R.id.sendBtn).performClick();
        waitUntil(() -> lastMessage("PRIVATE_201_301").getAsJsonArray("Files").size() == 1);
        String url = lastMessage("PRIVATE_201_301").getAsJsonArray("Files").get(0).getAsJsonObject().get("URL").getAsString();
        // The stored file URL must point at the server's own address.
        assertTrue(url, url.startsWith(StandInServer.url()));
        // Staging closes once the send succeeds, and the chat gains a third bubble after the two
        // from history.
        waitUntil(() -> chat.findViewById(R.id.filesForSendingContainer).getVisibility() == View.GONE);
        waitUntil(() -> bubbleTexts(messages).size() == 3);
    }

    @Test
    public void stagedPhotoWhoseUploadFailedShowsTheErrorIcon() throws Exception {
        ChatMessagesActivity chat = openChat(0);
        File photo = new File(chat.getCacheDir(), "homework.jpg");
        try (FileWriter w = new FileWriter(photo)) {
            w.write("jpeg");
        }
        attach(chat, photo);
        RecyclerView staged = chat.findViewById(R.id.filesForSendingRecyclerView);
        PreviewFilesForUploadAdapter adapter = (PreviewFilesForUploadAdapter) staged.getAdapter();
        // as the homework screens mark a file whose upload failed
        adapter.getItems().get(0).setStatus(EUploadStatus.ERROR);
        // Setting the status alone does not redraw the row. notifyItemChanged rebinds it, and idle
        // runs that rebind, so actionBtn shows the error drawable.
        adapter.notifyItemChanged(0);
        idle();
        ImageView action = staged.getChildAt(0).findViewById(R.id.actionBtn);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(R.drawable.ic_error, shadowOf(action.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void textEditedAfterAFailedUploadIsTheTextSent() throws Exception {
        ChatMessagesActivity chat = openChat(0);
        EditText input = chat.findViewById(R.id.container_input_message).findViewById(R.id.messageText);
        File file = new File(chat.getCacheDir(), "homework.txt");
        try (FileWriter w = new FileWriter(file)) {
            w.write("вправа 5, сторінка 12");
        }
        attach(chat, file);
        JsonObject me;
        synchronized (StandInServer.state()) {
            me = subscriber("PRIVATE_201_301", "PARENT_201");
            topic("PRIVATE_201_301").getAsJsonArray("Subscribers").remove(me);
        }
        // The first attempt sends this text, and it fails because the parent is out of the topic.
        input.setText("Надсилаю домашнє");
        chat.findViewById(R.id.sendBtn).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Помилка завантаження файлу"));

        synchronized (StandInServer.state()) {
            topic("PRIVATE_201_301").getAsJsonArray("Subscribers").add(me);
        }
        // The text changes before the retry, and the stored Body must be the new text, not the
        // text of the failed attempt.
        input.setText("Надсилаю домашнє, вправа 5");
        chat.findViewById(R.id.sendBtn).performClick();
        waitUntil(() -> lastMessage("PRIVATE_201_301").getAsJsonArray("Files").size() == 1);
        assertEquals("Надсилаю домашнє, вправа 5", lastMessage("PRIVATE_201_301").get("Body").getAsString());
    }

    @Test
    public void fileSentThroughTheReactiveUploadIsStoredForTheChat() throws Exception {
        openChat(0);
        // The file is written to the main page's cache directory.
        File note = new File(page.getCacheDir(), "note.txt");
        try (FileWriter w = new FileWriter(note)) {
            w.write("вправа 5");
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        // One multipart part, named upload-file, carries the text file with media type text/plain.
        parts.add(MultipartBody.Part.createFormData("upload-file", note.getName(), RequestBody.create(MediaType.parse("text/plain"), note)));
        // Calls uploadRx directly with the current user's token and an empty form body, without
        // going through the chat screen. blockingFirst waits on this thread for the first emitted
        // response.
        Response<ResponseBody> reply = RetrofitBuilder.createRetrofitPlaceHolder(new RetrofitModule())
                .uploadRx(StandInServer.url() + "/fs.classbook.example/chat/PRIVATE_201_301/upload",
                        UserDataRepo.getInstance().getCurrentUserProfile().getToken(), RequestBody.create(MultipartBody.FORM, ""), parts)
                .blockingFirst();
        // The server's reply body names the uploaded file.
        assertTrue(reply.body().string().contains("note.txt"));
    }

    @Test
    public void missingVideoStopsItsSpinnerWithAnErrorAndTheOtherDownloads() throws Exception {
        ChatMessagesActivity chat = openChat(0);
        RecyclerView messages = chat.findViewById(R.id.messagesList);
        // The history must be loaded first, so the last child of the list will later be the new
        // message.
        waitUntil(() -> bubbleTexts(messages).size() == 2);
        // Each video is written with a short body and attached in turn, so a single send carries
        // both of them.
        for (String name : new String[]{"lesson.mp4", "lost.mp4"}) {
            File video = new File(chat.getCacheDir(), name);
            try (FileWriter w = new FileWriter(video)) {
                w.write("ftypmp42");
            }
            attach(chat, video);
        }
        chat.findViewById(R.id.sendBtn).performClick();
        // Both files are stored with the message before a record is removed.
        waitUntil(() -> lastMessage("PRIVATE_201_301").getAsJsonArray("Files").size() == 2);
        // the server loses the second video: its file record is removed
        synchronized (StandInServer.state()) {
            // Drops the last entry of the files array under the state's monitor, like the other
            // state edits in these tests.
            com.google.gson.JsonArray files = StandInServer.state().getAsJsonArray("files");
            files.remove(files.size() - 1);
        }
        // A one-element array lets the lambda below store the recycler it finds, since a lambda
        // can only capture effectively final locals.
        RecyclerView[] videos = new RecyclerView[1];
        // The last child of the messages list is the new message, and its imagesRecycler must have
        // laid out rows for both videos.
        waitUntil(() -> (videos[0] = messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.imagesRecycler)) != null
                && videos[0].getChildCount() == 2);

        // Adapter position 1 is the second video attached.
        View lost = videos[0].findViewHolderForAdapterPosition(1).itemView;
        lost.findViewById(R.id.actionBtn).performClick();
        // The spinner shows at once after the click, before any reply has come.
        assertEquals(View.VISIBLE, lost.findViewById(R.id.progressBar).getVisibility());
        // After the error toast the spinner is hidden again and the action button is back.
        waitUntil(() -> chat.getString(R.string.downloading_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, lost.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, lost.findViewById(R.id.actionBtn).getVisibility());

        // The first video still downloads, and its action button becomes the play icon once it
        // has.
        ImageView lesson = videos[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.actionBtn);
        lesson.performClick();
        waitUntil(() -> shadowOf(lesson.getDrawable()).getCreatedFromResId() == R.drawable.ic_play_btn);
    }

    @Test
    public void contactsStartAPrivateChatWithATeacher() throws Exception {
        openChatTab();
        page.findViewById(R.id.contactsFab).performClick();
        Activity contacts = nextActivity(page, 2000);
        assertEquals(ContactsActivityNew.class, contacts.getClass());
        RecyclerView teachers = contacts.findViewById(R.id.contactsRecycler);
        waitUntil(() -> teachers.getAdapter() != null && teachers.getChildCount() > 0);
        // Keeps the last laid-out row whose name lacks the prefix of the existing private chat's
        // teacher, so the chat it opens has to be a new one.
        View other = null;
        for (int i = 0; i < teachers.getChildCount(); i++) {
            if (!text(teachers.getChildAt(i), R.id.name).startsWith("Шевченко")) other = teachers.getChildAt(i);
        }
        String name = text(other, R.id.name);
        other.performClick();
        // Gets five seconds, since the chat opens only after the server has answered.
        Activity chat = nextActivity(contacts, 5000);
        assertEquals(ChatMessagesActivity.class, chat.getClass());
        // The names are trimmed on both sides before they are compared.
        assertEquals(name.trim(), text(chat.getWindow().getDecorView(), R.id.fragmentTitle).trim());
        boolean found = false;
        for (JsonObject t : topics()) {
            // found stays true once any topic matches. A match is a private topic of parent 201
            // other than the one that existed before.
            found |= t.get("Id").getAsString().startsWith("PRIVATE_201_") && !t.get("Id").getAsString().equals("PRIVATE_201_301");
        }
        assertTrue(found);
    }

    @Test
    public void teacherStartsAChatWithAPupilsParent() throws Exception {
        // Signs in as a teacher, and onMainPage still runs the topics service for that page.
        onMainPage((FragmentActivity) signIn("380671112233", "teacher1"));
        waitUntil(() -> page.findViewById(R.id.tabBar).getVisibility() == View.VISIBLE);
        RecyclerView topics = openChatTab();
        assertTrue(titles(topics).contains("7-Б"));
        page.findViewById(R.id.contactsFab).performClick();
        Activity contacts = nextActivity(page, 2000);
        RecyclerView people = contacts.findViewById(R.id.contactsRecycler);
        waitUntil(() -> people.getAdapter() != null && people.getChildCount() > 0);
        // On the first contacts tab, the first row has no linked-contact section.
        assertEquals(View.GONE, people.getChildAt(0).findViewById(R.id.linkedContactContainer).getVisibility());

        TabLayout types = contacts.findViewById(R.id.userTypeTab);
        // Tab 1 switches the list to parents, and the recycler is looked up again after the
        // switch.
        types.getTabAt(1).select();
        idle();
        RecyclerView parents = contacts.findViewById(R.id.contactsRecycler);
        // The wait also requires the first row's linked-contact section to be visible, which tells
        // the parents list apart from the first tab's list.
        waitUntil(() -> parents.getAdapter() != null && parents.getChildCount() > 0
                && parents.getChildAt(0).findViewById(R.id.linkedContactContainer).getVisibility() == View.VISIBLE);
        View parent = null;
        for (int i = 0; i < parents.getChildCount(); i++) {
            // Keeps the last laid-out parent whose name lacks the prefix of the parent who already
            // has a private chat with this teacher.
            if (!text(parents.getChildAt(i), R.id.name).startsWith("Коваль")) parent = parents.getChildAt(i);
        }
        String name = text(parent, R.id.name);
        parent.performClick();
        Activity chat = nextActivity(contacts, 5000);
        assertEquals(ChatMessagesActivity.class, chat.getClass());
        assertEquals(name, text(chat.getWindow().getDecorView(), R.id.fragmentTitle));
        boolean found = false;
        for (JsonObject t : topics()) {
            // The member list, read as JSON text, must name TEACHER_301, and the topic must not be
            // the private chat that existed before.
            found |= t.get("Id").getAsString().startsWith("PRIVATE_") && t.getAsJsonArray("Members").toString().contains("TEACHER_301")
                    && !t.get("Id").getAsString().equals("PRIVATE_201_301");
        }
        assertTrue(found);
    }

    @Test
    public void teacherLeavesContactsBeforeTheyLoadAndOpensThemAgain() throws Exception {
        onMainPage((FragmentActivity) signIn("380671112233", "teacher1"));
        waitUntil(() -> page.findViewById(R.id.tabBar).getVisibility() == View.VISIBLE);
        openChatTab();
        page.findViewById(R.id.contactsFab).performClick();
        Intent[] next = new Intent[1];
        // Takes the contacts intent without running it, so the test controls that screen's
        // lifecycle by hand.
        waitUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        // the class list is answered only after the teacher has gone back
        synchronized (StandInServer.state()) {
            // Set up inside the block, so the first contacts screen is created, shown and
            // destroyed before the lock on the state is released.
            ActivityController<ContactsActivityNew> first = Robolectric.buildActivity(ContactsActivityNew.class, next[0]).setup();
            // Waits only until the list view exists, not until it has data.
            waitUntil(() -> first.get().findViewById(R.id.contactsRecycler) != null);
            first.pause().stop().destroy();
        }

        // Opening contacts a second time must load the list normally.
        page.findViewById(R.id.contactsFab).performClick();
        Activity contacts = nextActivity(page, 2000);
        RecyclerView people = contacts.findViewById(R.id.contactsRecycler);
        waitUntil(() -> people.getAdapter() != null && people.getChildCount() > 0);
    }

    @Test
    public void chatLetsTheScreenSleepInTheBackgroundAndKeepsItOnAgainOnReturn() throws Exception {
        // Row 0 opens the private chat. Its intent is taken and built here, so the test can step
        // the chat's lifecycle itself.
        row(openChatTab(), 0).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        // setup runs create, start and resume.
        ActivityController<ChatMessagesActivity> chat = Robolectric.buildActivity(ChatMessagesActivity.class, next[0]).setup();
        // The latest wake lock the shadow power manager knows of is the one the chat took.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Held while the chat is resumed, released once it stops, taken again on restart and
        // resume, and released again on destroy.
        chat.pause().stop();
        assertFalse(lock.isHeld());
        chat.restart().resume();
        assertTrue(lock.isHeld());
        chat.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void supportFeedbackIsSentAnsweredAndMarkedRead() throws Exception {
        onMainPage(openParentMain(0));
        OneFeedback[] sent = new OneFeedback[1];
        // With first argument 1, the feedback returned to the callback carries the subject
        // asserted below.
        SendFeedBackNewModel.sendFeedBack(1, "Не відкривається розклад", f -> sent[0] = f);
        waitUntil(() -> sent[0] != null);
        assertEquals("Технічна проблема", sent[0].getSubject());
        JsonObject stored;
        synchronized (StandInServer.state()) {
            // stored is the live object inside the state, so the later check on its Unread flag
            // sees what the server writes.
            stored = StandInServer.state().getAsJsonArray("feedback").get(0).getAsJsonObject();
            stored.addProperty("Answer", "Оновіть застосунок, будь ласка.");
            stored.addProperty("Unread", true);
        }
        OneFeedbackContainer container = new OneFeedbackContainer();
        List<List<OneFeedback>> lists = new ArrayList<>();
        // The callback collects each list the container publishes, in the order it publishes them.
        container.addCallBack(lists::add);
        GetFeedbacksModel.getFeedbacks(URLSingleDb.getFeedbackUrl(), container);
        // The check waits for two published lists and reads the answered feedback from the second.
        waitUntil(() -> lists.size() == 2);
        assertEquals("Оновіть застосунок, будь ласка.", lists.get(1).get(0).getAnswer());
        assertEquals(1, container.unreadCount());
        // Reporting the unread item as read clears the Unread flag on the stored record.
        container.sendReadFeedbacks();
        waitUntil(() -> !stored.get("Unread").getAsBoolean());
    }

    // ---- helpers ----

    RecyclerView openChatTab() throws Exception {
        // Signs the parent in only when no test has set page first, as the teacher tests do.
        if (page == null) onMainPage(openParentMain(0));
        click(page, R.id.chatTab);
        // requireView throws unless the tab fragment's view has been created.
        RecyclerView list = tabPage(page).requireView().findViewById(R.id.topicsRecycler);
        // Ready once the adapter exists and every item has a laid-out child, so every row is on
        // screen, which row relies on.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount()
                && list.getChildCount() > 0);
        return list;
    }

    ChatMessagesActivity openChat(int position) throws Exception {
        RecyclerView list = openChatTab();
        // Clicks the row at the given position; position 0 is the private chat.
        row(list, position).performClick();
        // nextActivity builds the started chat and keeps its controller in started.
        return (ChatMessagesActivity) nextActivity(page, 2000);
    }

    /** Picks a file through the chat's attach button and the file picker. */
    static void attach(ChatMessagesActivity chat, File file) {
        // Opens the bottom sheet of file types.
        chat.findViewById(R.id.addFileBtn).performClick();
        idle();
        // Presses choose_file on every FileSelectionTypeFragment the chat currently holds.
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof FileSelectionTypeFragment) f.requireView().findViewById(R.id.choose_file).performClick();
        }
        idle();
        // The picker activity started for a result is not run; its intent is answered directly.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The result carries the file's absolute path in the fileUri extra, with RESULT_OK.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("fileUri", file.getAbsolutePath()));
        idle();
    }

    void chooseAction(int itemId) throws Exception {
        // Opens the selection-mode popup of actions.
        page.findViewById(R.id.selectionModeActionsBtn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener with the menu item, as tapping that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
        // The action asks for confirmation first. ParentScreens.dialogWith gives the view that
        // holds yesBtn, and that button is pressed.
        ParentScreens.dialogWith(R.id.yesBtn).findViewById(R.id.yesBtn).performClick();
        idle();
    }

    static View row(RecyclerView list, int position) {
        // Idles first so any pending layout is done. findViewHolderForAdapterPosition gives null
        // for a position with no bound holder.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        // The view with this id must be a TextView, because it is cast without a check.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<String> titles(RecyclerView list) {
        idle();
        List<String> titles = new ArrayList<>();
        // Loops over adapter items rather than children, so an item with no holder adds null and
        // the size still equals the item count.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            titles.add(holder == null ? null : text(holder.itemView, R.id.title_contact));
        }
        return titles;
    }

    static List<String> bubbleTexts(RecyclerView messages) {
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < messages.getChildCount(); i++) {
            // Children with no messageText view are skipped, and only children currently laid out
            // are seen.
            TextView body = messages.getChildAt(i).findViewById(R.id.messageText);
            if (body != null) texts.add(body.getText().toString());
        }
        return texts;
    }

    static int statusIcon(RecyclerView messages, String body) {
        idle();
        for (int i = 0; i < messages.getChildCount(); i++) {
            View item = messages.getChildAt(i);
            TextView text = item.findViewById(R.id.messageText);
            if (text != null && text.getText().toString().equals(body)) {
                ImageView status = item.findViewById(R.id.messageStatus);
                // Returns the drawable resource id that the status image was created from.
                return shadowOf(status.getDrawable()).getCreatedFromResId();
            }
        }
        // Returns 0 when no laid-out bubble has exactly this text, and 0 is never a resource id.
        return 0;
    }

    static List<JsonObject> topics() {
        List<JsonObject> list = new ArrayList<>();
        // Only the list is new; the topic objects are shared with the state, so editing them
        // changes the server's data.
        synchronized (StandInServer.state()) {
            StandInServer.state().getAsJsonObject("chat").getAsJsonArray("topics").forEach(e -> list.add(e.getAsJsonObject()));
        }
        return list;
    }

    static JsonObject topic(String id) {
        // Returns the first topic with that Id, or null if there is none.
        for (JsonObject t : topics()) if (t.get("Id").getAsString().equals(id)) return t;
        return null;
    }

    static JsonObject subscriber(String topicId, String key) {
        synchronized (StandInServer.state()) {
            // The topic must exist, because topic returns null for an unknown id.
            for (com.google.gson.JsonElement e : topic(topicId).getAsJsonArray("Subscribers")) {
                if (e.getAsJsonObject().get("Key").getAsString().equals(key)) return e.getAsJsonObject();
            }
        }
        // Returns null when no subscriber has the key, which privateChatIsLeftButClassChatStays
        // relies on.
        return null;
    }

    static JsonObject lastMessage(String topicId) {
        JsonObject last = null;
        synchronized (StandInServer.state()) {
            for (com.google.gson.JsonElement e : StandInServer.state().getAsJsonObject("chat").getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                // Ids are compared as strings, so for example "9" sorts after "10"; the message
                // kept is the greatest in that order.
                if (m.get("TopicId").getAsString().equals(topicId)
                        && (last == null || m.get("Id").getAsString().compareTo(last.get("Id").getAsString()) > 0)) last = m;
            }
        }
        // Returns null when the topic has no messages.
        return last;
    }

    static String lastMessageId(String topicId) {
        // The topic must have at least one message.
        return lastMessage(topicId).get("Id").getAsString();
    }
}
