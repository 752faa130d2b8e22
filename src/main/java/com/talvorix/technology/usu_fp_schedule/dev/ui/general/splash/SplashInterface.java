/*
 * Declares no methods, so it places no requirements on implementers.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash;

public interface SplashInterface{
}
