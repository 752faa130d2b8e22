/*
 * Starts a subject-list request for one child, with GetSubjectsHandler turning the reply into
 * calls on the supplied listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.subjects;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.subjects.handlers.GetSubjectsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubjectApiHelper extends BaseApiHelper {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public SubjectApiHelper() {
    }

    public void loadSubjects(Child child, GetSubjectsHandler.Listener getSubjectsHandler) {
        LOG.info("");
        // The child's parts link is the request target and its school parent token the credential;
        // a null child throws before any request is made.
        defaultGetRequestWithAuth(child.getPartsLink(), child.getSchoolParentToken(), new GetSubjectsHandler(getSubjectsHandler));
    }
}
