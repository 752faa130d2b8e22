/*
 * Checks that the own-class absence screen links each of a pupil's lessons for the day to the
 * absence whose real appointment id equals the lesson's id or its replace id, clears links that no
 * longer match, and orders the lessons by number. The teacher and the selected pupil reach
 * SetTeacherOwnClassMissingViewModel only through the UserDataRepo singleton, so they are set
 * before it is built. StandInServer.start gives the base address that each lesson's link is built
 * on.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.set_missing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointmentMissing;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRateMissing;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** How a pupil's lessons of the day are matched with the absences the class list showed. */
@RunWith(RobolectricTestRunner.class)
public class AbsenceMatchingRulesTest {

    @After
    public void tearDown() throws Exception {
        // @After runs after every test, even a failing one, so the server started inside the test
        // is always shut down.
        StandInServer.shutdown();
    }

    @Test
    public void absenceMatchesItsLessonOrTheLessonItReplacedAndLessonsFollowTheirNumber() throws Exception {
        String server = StandInServer.start();
        // The two absences are keyed by real appointment ids 10 and 21, which the lessons below
        // match in different ways.
        OneRateMissing ownLesson = absence(10);
        OneRateMissing replacedLesson = absence(21);
        OneChild pupil = new OneChild();
        pupil.setId(101);
        pupil.setDateClass(new DateClass(new String[]{"2026", "12", "10"}));
        pupil.setMissings(new ArrayList<>(Arrays.asList(ownLesson, replacedLesson)));
        TeacherProfile teacher = new TeacherProfile();
        teacher.setUserType(3);
        // The current profile must be the teacher before getTeacherProfile is read on the next
        // line and before the view model is created.
        UserDataRepo.getInstance().setCurrentUserProfile(teacher);
        UserDataRepo.getInstance().getTeacherProfile().setOwnClassSelectedChild(pupil);
        SetTeacherOwnClassMissingViewModel day = new SetTeacherOwnClassMissingViewModel();

        // Trace: this lesson's id 10 equals ownLesson's id, so it should get ownLesson.
        OneAppointmentMissing third = lesson(10, -1, 3, server);
        // Id 20 matches no absence, but replace id 21 matches replacedLesson, so the link comes
        // through the replaced lesson.
        OneAppointmentMissing first = lesson(20, 21, 1, server);
        // Neither id 30 nor replace id -1 matches either absence.
        OneAppointmentMissing second = lesson(30, -1, 2, server);
        // This lesson is pre-linked to an absence it does not match, so the last assertion can
        // show the link is cleared rather than kept.
        second.setOneRateMissing(ownLesson);
        // The lessons are given in number order 3, 1, 2, so a passing test shows the view model
        // sorts them.
        List<OneAppointmentMissing> lessons = new ArrayList<>(Arrays.asList(third, first, second));
        day.onReceiveMissingSuccess(lessons);

        assertEquals(Arrays.asList(first, second, third), day.appointmentMissingsList);
        // assertSame requires the very absence object from the pupil's list, not an equal copy.
        assertSame(ownLesson, third.getOneRateMissing());
        assertSame(replacedLesson, first.getOneRateMissing());
        // A link left from an earlier load is dropped when nothing matches.
        assertNull(second.getOneRateMissing());
    }

    static OneRateMissing absence(int appointmentId) {
        OneRateMissing missing = new OneRateMissing();
        missing.setRealAppointmentId(appointmentId);
        return missing;
    }

    static OneAppointmentMissing lesson(int id, int replaceId, int number, String server) {
        OneAppointmentMissing lesson = new OneAppointmentMissing();
        lesson.setId(id);
        lesson.setReplaceId(replaceId);
        lesson.setNumber(number);
        // Each lesson's link ends in its own id under the running server's address.
        lesson.setPrimaryLink(server + "/api.classbook.example/v1/1/Column/" + id);
        return lesson;
    }
}
