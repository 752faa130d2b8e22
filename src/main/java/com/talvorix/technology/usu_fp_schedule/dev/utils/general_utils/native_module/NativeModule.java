package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.native_module;

/**
 * Eager singleton shared through getInstance; the protected constructor still allows subclasses or
 * same-package code to create other instances.
 */
public class NativeModule {
    //-------------------------------------------------------------------
    /**
     * Protected final static instance
     */
    protected final static NativeModule ourInstance = new NativeModule();


    //-------------------------------------------------------------------
    /**
     * Method get instance of NativeModule
     *
     * @return NativeModule
     */
    public static NativeModule getInstance() {
        return ourInstance;
    }

    //-------------------------------------------------------------------
    /**
     * Protected constructor
     */
    protected NativeModule() {
    }

    //-------------------------------------------------------------------
    /**
     * method getTestStr
     *
     * @return String
     */
    public String getTestStr() {
        // Always returns an empty string, whatever the state.
        return "";
    }
}
