/*
 * Adds no members, only requiring that every handler of this kind has a listener that is also a
 * CountingRequestBody.RequestProgressListener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.CountingRequestBody;

public abstract class AbstractProcessCountingApiHandler<Listener extends CountingRequestBody.RequestProgressListener> extends AbstractApiHandler<Listener> {
}
