/*
 * Empty class that only implements IModel, so it can be used wherever an IModel is expected.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.other.models;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

public class InstructionModel implements IModel {
}
