/*
 * Checks, through SubjectTopicsViewModel, how a flat list of topics becomes themes with nested
 * sub-topics, narrowed to one semester, filtered by a search query, and joined to lessons. setUp
 * puts a teacher profile with a chosen part into the UserDataRepo singleton before building the
 * view model. It then passes seven topics and an empty column list. Each test reads the grouped
 * result from the topics LiveData value and compares titles.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments;

import static org.junit.Assert.assertEquals;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How the topic plan of a part is grouped, filtered by semester, searched and linked to its lessons. */
@RunWith(RobolectricTestRunner.class)
public class TopicPlanRulesTest {
    /**
     * Rebuilt before every test by setUp, so no test sees another test's searches or semester
     * choice.
     */
    SubjectTopicsViewModel plan;

    @Before
    public void setUp() {
        TeacherProfile teacher = new TeacherProfile();
        teacher.setUserType(3);
        UserDataRepo.getInstance().setCurrentUserProfile(teacher);
        UserDataRepo.getInstance().getTeacherProfile().setTopicsUrl("http://127.0.0.1:9/Topic");
        UserDataRepo.getInstance().getTeacherProfile().setAcademicYear("2026,2027");
        OnePart part = new OnePart();
        part.setId(1201);
        part.setClassTitle("7-Б");
        part.setPartTitle("Математика");
        UserDataRepo.getInstance().getTeacherProfile().setChoosenPart(part);
        plan = new SubjectTopicsViewModel();
        // The input holds a duplicate of id 2, a sub-topic whose parent 99 matches no theme, a
        // negative-id theme with no children, and one theme in semester 2.
        plan.onReceiveTopicsSuccess(Arrays.asList(
                topic(1, 0, 1, 2, "Рівняння"),
                topic(5, 0, 1, 1, "Дроби"),
                topic(2, 1, 1, 1, "Лінійні рівняння"),
                topic(2, 1, 1, 1, "Лінійні рівняння"),
                topic(3, 99, 1, 2, "Повторення"),
                topic(-1, 0, 1, 0, "Без теми"),
                topic(6, 0, 2, 1, "Функції")));
        // setUp passes topics first and then an empty column list; the third test uses the same
        // order with appointments in between.
        plan.onReceiveColumnsSuccess(new ArrayList<>());
    }

    @Test
    public void subTopicsGoUnderTheirThemeAndOrphansUnderTheFirstOne() {
        List<OneTopicBig> shown = plan.topics.getValue();
        // Semester 1 by number; the negative-id theme without sub-topics is not shown.
        assertEquals(Arrays.asList("Дроби", "Рівняння"), titles(shown));
        // Only one "Лінійні рівняння" survives the duplicated id 2. The parent-99 orphan lands
        // under "Рівняння", which is the first theme in input order even though it is shown second
        // by number.
        assertEquals(Arrays.asList("Лінійні рівняння", "Повторення"), titles(shown.get(1).getChildrenTopicBig()));
        // "Дроби" (id 5) receives no sub-topics because no input topic has parent 5.
        assertEquals(0, shown.get(0).getChildrenTopicBig().size());

        // Switching to semester 2 leaves only id 6, the one topic with semester 2.
        plan.onSemesterSelected(2);
        assertEquals(Arrays.asList("Функції"), titles(plan.topics.getValue()));
    }

    @Test
    public void searchKeepsMatchingThemesAndOnlyTheMatchingSubTopics() {
        // The upper-case query still matches the lower-case title, so matching ignores case.
        // "Рівняння" is kept because a child matches, while its non-matching child "Повторення" is
        // dropped.
        plan.onSearchTextChange("ЛІНІЙНІ");
        List<OneTopicBig> found = plan.topics.getValue();
        assertEquals(Arrays.asList("Рівняння"), titles(found));
        assertEquals(Arrays.asList("Лінійні рівняння"), titles(found.get(0).getChildrenTopicBig()));

        plan.onSearchTextChange("дроби");
        assertEquals(Arrays.asList("Дроби"), titles(plan.topics.getValue()));

        // An empty query shows the plan again, the theme with both of its sub-topics.
        plan.onSearchTextChange("");
        // Index 1 is "Рівняння" again, back to both of its children.
        assertEquals(2, plan.topics.getValue().get(1).getChildrenTopicBig().size());
    }

    @Test
    public void lessonsOfAThemeStayWhenItsColumnsArriveAfterThem() throws Exception {
        // Id 5 matches the "Дроби" theme, which links this lesson to it through addTopic.
        OneTopic fractions = new OneTopic();
        fractions.setId(5);
        OneAppointment lesson = new OneAppointment();
        lesson.setDateClass(new DateClass("2026-09-15"));
        lesson.addTopic(fractions);
        plan.onReceiveTopicsSuccess(Arrays.asList(topic(5, 0, 1, 1, "Дроби")));
        plan.onReceiveAppointmentsSuccess(Arrays.asList(lesson));
        plan.onReceiveColumnsSuccess(new ArrayList<>());
        // The lesson is still attached after the columns arrive last.
        assertEquals(1, plan.topics.getValue().get(0).getOneTopicAppointments().size());
    }

    /**
     * Builds a topic from the five fields that grouping, ordering, semester filtering and search
     * read.
     */
    static OneTopicBig topic(int id, int parent, int semester, int number, String title) {
        OneTopicBig topic = new OneTopicBig();
        topic.setId(id);
        topic.setParentId(parent);
        topic.setSemestr(semester);
        topic.setNumber(number);
        topic.setTitle(title);
        return topic;
    }

    /**
     * Reduces a result list to its titles in order, so assertions compare both membership and
     * order.
     */
    static List<String> titles(List<OneTopicBig> topics) {
        List<String> out = new ArrayList<>();
        for (OneTopicBig t : topics) out.add(t.getTitle());
        return out;
    }
}
