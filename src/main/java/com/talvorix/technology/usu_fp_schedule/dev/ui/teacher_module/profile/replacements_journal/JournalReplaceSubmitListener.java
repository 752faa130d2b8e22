package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.replacements_journal;

import android.content.DialogInterface;

/**
 * Dialog button handler for confirming a replacement: it closes the activity's confirm dialog,
 * then asks the presenter to handle the chosen appointment, in that order.
 */
class JournalReplaceSubmitListener implements DialogInterface.OnClickListener
        {
            final JournalReplaceActivity activity;

            JournalReplaceSubmitListener(final JournalReplaceActivity activity) {
                this.activity = activity;
            }

            @Override
            public void onClick(DialogInterface dialog, int id) {
                activity.mSubmitReplaceAlert.dismiss();
                activity.mJournalReplacePresenter.onChooseAppointment();
            }
        }
