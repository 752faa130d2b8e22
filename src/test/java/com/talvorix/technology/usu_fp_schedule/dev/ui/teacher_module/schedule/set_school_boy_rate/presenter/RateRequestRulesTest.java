/*
 * Checks which of a column's four actions SetSchoolBoyRatePresenter.onSaveRate picks and which
 * keys its JSON body carries. setUp swaps the presenter's rateApiHelper for a subclass that only
 * records the url and body handed to sendNewRate or sendUnRate, so nothing is sent and each test
 * reads the last recorded call. The column's four action fields hold distinct names, so the
 * recorded url shows which action was chosen; the pupil is 104 and the lesson 440 in class 12.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRateInfo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.RateApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.SetRateHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.UpdateRateHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which column action a saved mark goes to and what its body carries. */
@RunWith(RobolectricTestRunner.class)
public class RateRequestRulesTest {
    final SetSchoolBoyRatePresenter presenter = new SetSchoolBoyRatePresenter();
    String url;
    JSONObject body;

    @Before
    public void setUp() {
        // The listeners are never called, so no success or failure handling runs; only the
        // request's arguments are checked.
        presenter.rateApiHelper = new RateApiHelper() {
            @Override
            public void sendNewRate(String u, JSONObject o, SetRateHandler.Listener listener) {
                url = u;
                body = o;
            }

            @Override
            public void sendUnRate(String u, JSONObject o, UpdateRateHandler.Listener listener) {
                url = u;
                body = o;
            }
        };
        OneColumn column = new OneColumn();
        column.setRateAction("Rate");
        column.setMissingRateAction("Missing");
        column.setUnRateAction("UnRate");
        column.setPresentRateAction("Present");
        presenter.mOneColumn = column;
        presenter.mChild = new OneChild();
        presenter.mChild.setId(104);
        presenter.mAppointment = new OneAppointment();
        presenter.mAppointment.setId(440);
        presenter.mAppointment.setClassId(12);
        // The absence option is taken from the presenter itself so the tests can select that same
        // object later.
        presenter.mAbsentRate = presenter.getAbsentRate();
        presenter.mRateInfo = new OneRateInfo();
    }

    @Test
    public void chosenMarkGoesToRateWithItsIdAndTheNotes() throws Exception {
        presenter.mSelectedRate = rate(11);
        presenter.mRateInfo.setChildNotesId(Integer.MIN_VALUE);
        // The text given to onSaveRate is sent as HistoryDescription.
        presenter.onSaveRate("виправлено");
        assertEquals("Rate", url);
        assertEquals(11, body.getInt("RateId"));
        assertEquals(104, body.getInt("SchoolboyId"));
        assertEquals(440, body.getInt("AppointmentId"));
        assertEquals(12, body.getInt("ClassID"));
        assertEquals("виправлено", body.getString("HistoryDescription"));
        // No comment chosen for the pupil is sent as -1.
        assertEquals(-1, body.getInt("CommentTypeId"));
        // A mark's body carries no MissingTypeId key at all.
        assertFalse(body.has("MissingTypeId"));
    }

    @Test
    public void absenceGoesToMissingAsTypeOneWithoutAMark() throws Exception {
        // What the "Н" card sets: the absence is the selection.
        presenter.mSelectedRate = presenter.mAbsentRate;
        // Marking the absence as selected makes this a new absence rather than taking one back.
        presenter.mAbsentRate.setIsSelected(true);
        presenter.onSaveRate(null);
        assertEquals("Missing", url);
        assertEquals(1, body.getInt("MissingTypeId"));
        assertFalse(body.has("RateId"));
        // A null description adds no HistoryDescription key rather than an empty or null value.
        assertFalse(body.has("HistoryDescription"));
    }

    @Test
    public void takingBackAMarkUnratesButTakingBackAnAbsenceMarksPresent() throws Exception {
        OneRate taken = rate(7);
        // A deselected mark that the pupil already holds means the mark is being taken back.
        taken.setIsSelected(false);
        presenter.mSelectedRate = taken;
        presenter.mChild.setOneRate(taken);
        presenter.onSaveRate(null);
        assertEquals("UnRate", url);
        // Taking back a mark sends neither RateId nor MissingTypeId.
        assertFalse(body.has("RateId") || body.has("MissingTypeId"));

        presenter.mChild.setOneRate(null);
        // The same deselection now meets a pupil holding an absence instead of a mark, so the
        // action follows what the pupil already has, not what was deselected.
        presenter.mChild.setOneRateMissing(presenter.mAbsentRate);
        presenter.mSelectedRate = taken;
        presenter.onSaveRate(null);
        assertEquals("Present", url);
    }

    /**
     * Id, value and title are all the given number, and the mark starts selected, as a card the
     * teacher just picked.
     */
    static OneRate rate(int id) {
        OneRate rate = new OneRate();
        rate.setId(id);
        rate.setValue(id);
        rate.setTitle(String.valueOf(id));
        rate.setIsSelected(true);
        return rate;
    }
}
