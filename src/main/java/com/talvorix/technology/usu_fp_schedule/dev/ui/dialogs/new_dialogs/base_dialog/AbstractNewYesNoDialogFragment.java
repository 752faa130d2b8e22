/*
 * Extends the base dialog with abstract setters for the yes and no button listeners.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog;

public abstract class AbstractNewYesNoDialogFragment extends AbstractNewDialogFragment{


    public abstract void setYesBtnListener(YesDialogBtnListener listener);


    public abstract void setNoBtnListener(NoDialogBtnListener listener);

}
