package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.replacements_journal;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the activity's replacement confirm dialog and does nothing
 * else; mSubmitReplaceAlert must be set before the button is pressed.
 */
class JournalReplaceCancelListener implements DialogInterface.OnClickListener
        {
            final JournalReplaceActivity activity;

            JournalReplaceCancelListener(final JournalReplaceActivity activity) {
                this.activity = activity;
            }

            @Override
            public void onClick(DialogInterface dialog, int id) {
                activity.mSubmitReplaceAlert.dismiss();
            }
        }
