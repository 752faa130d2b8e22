/*
 * Maps one class record from a JSON object into a mutable holder of ids, title, parallel number
 * and the class teacher's display data. Builder.create calls parse, which reads the four id fields
 * first, then the parallel number and title, then the nested teacher object. Any exception
 * escaping parse makes create print it and return a blank ChildClass instead.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;

import org.json.JSONObject;

public class ChildClass {

    /**
     * -1 marks an id that was never parsed, which is what a blank object from create carries; the
     * other ints default to 0.
     */
    protected int id = -1;

    protected String classTitle;

    protected int mParallel;

    protected int categoryId;
    protected int rateCategoryID;
    protected int classOwnerId;

    protected DisplayParams mClassTeacherDisplayParams;

    public DisplayParams getClassTeacherDisplayParams() {
        return mClassTeacherDisplayParams;
    }
    public void setClassTeacherDisplayParams(DisplayParams classTeacherDisplayParams) {
        this.mClassTeacherDisplayParams = classTeacherDisplayParams;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public int getParallel() {
        System.out.println("getParallel --> "+mParallel);
        return mParallel;
    }

    public void setParallel(int parallel) {
        System.out.println("setParallel --> "+parallel);
        this.mParallel = parallel;
    }

    public void setId(int id){
        this.id = id;
    }

    public int getId(){
        return id;
    }

    public void setCategoryId(int categoryId){
        this.categoryId = categoryId;
    }
    public int getCategoryId(){
        return categoryId;
    }

    public void setRateCategoryID(int rate){
        this.rateCategoryID = rate;
    }
    public int getRateCategoryID(){
        return rateCategoryID;
    }

    public void setClassOwnerId(int id){
        this.classOwnerId = id;
    }
    public int getClassOwnerId(){
        return classOwnerId;
    }


    public static class Builder {

        protected JSONObject mJsonObject;

        /**
         * Leaves mJsonObject null, so parse fails on its first read unless a subclass assigns it;
         * create then returns the blank object.
         */
        protected Builder(){

        }

        public Builder(JSONObject jsonObject){
            mJsonObject = jsonObject;
        }

        /**
         * Never returns null: a missing or non-integer id field, or a Title that cannot be read
         * either way, throws out of parse and yields new ChildClass() with id -1.
         */
        public ChildClass create(){
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
                return new ChildClass();
            }
        }

        protected ChildClass parse() throws Exception{
            ChildClass obj = new ChildClass();

            // These four getInt calls are required; the JSON key ClassTeacherId lands in
            // classOwnerId.
            obj.setId(mJsonObject.getInt("Id"));
            obj.setCategoryId(mJsonObject.getInt("CategoryId"));
            obj.setRateCategoryID(mJsonObject.getInt("RateCategoryID"));
            obj.setClassOwnerId(mJsonObject.getInt("ClassTeacherId"));
            // Parallel and the nested Title.String share one try, so if Parallel is missing the
            // title is still read, from Title.String when Title is an object or else as a plain
            // string, and mParallel stays 0.
            try {
                obj.setParallel(mJsonObject.getInt("Parallel"));

                obj.setClassTitle(
                        mJsonObject.getJSONObject("Title").getString("String")
                );
            } catch (Exception e){
                JSONObject titleObj = mJsonObject.optJSONObject("Title");
                obj.setClassTitle(
                        titleObj != null ? titleObj.getString("String") : mJsonObject.getString("Title")
                );
            }

            // The teacher block is optional: if Embed or Embed.ClassTeacher is absent, the error
            // is only printed and the display params stay null, so callers of
            // getClassTeacherDisplayParams must handle null.
            try {
                JSONObject classTeacherObj = mJsonObject.getJSONObject("Embed").getJSONObject("ClassTeacher");
                obj.setClassTeacherDisplayParams(new DisplayParams.Builder(classTeacherObj).create());
            } catch (Exception e){
                e.printStackTrace();
            }

            return obj;
        }

    }

}
