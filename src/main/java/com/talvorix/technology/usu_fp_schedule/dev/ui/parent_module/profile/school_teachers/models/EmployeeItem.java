/*
 * Holds one school employee's profile fields as plain getters and setters, and turns three of them
 * into description rows for the expandable list. getDescriptions is the only method with logic,
 * and it builds a new list on each call.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.models;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

import java.util.ArrayList;
import java.util.List;

public class EmployeeItem implements IModel {

    private int id;

    private String firstName;

    private String secondName;

    private String lastName;

    private String positionId;

    private String position;

    private String positionCategory;

    private String awards;

    private String education;

    public void setId(int id){
        this.id = id;
    }

    public int getId(){
        return this.id;
    }

    public void setFirstName(String firstName){
        this.firstName = firstName;
    }

    public String getFirstName(){
        return this.firstName;
    }

    public void setSecondName(String secondName){
        this.secondName = secondName;
    }

    public String getSecondName(){
        return this.secondName;
    }

    public void setLastName(String lastName){
        this.lastName = lastName;
    }

    public String getLastName(){
        return this.lastName;
    }

    public void setPositionId(String positionId){
        this.positionId = positionId;
    }

    public String getPositionId(){
        return this.positionId;
    }

    public void setPosition(String position){
        this.position = position;
    }

    public String getPosition(){
        return this.position;
    }

    public void setPositionCategory(String positionCategory){
        this.positionCategory = positionCategory;
    }

    public String getPositionCategory(){
        return this.positionCategory;
    }

    public void setAwards(String awards){
        this.awards = awards;
    }

    public String getAwards(){return  this.awards;}

    public void setEducation(String education){this.education = education;}

    public String getEducation(){return  this.education;}

    /**
     * Always returns exactly three items in a fixed order: the position text with type 0,
     * education with type 1 and awards with type 2. Field values are passed through unchanged, so
     * a null field still produces a row, and the adapter then shows its not-found text for it. The
     * adapter treats index 0 as the header that is always visible, so the position row is the one
     * seen while the list is collapsed.
     */
    public List<DescriptionItem> getDescriptions(){

        List<DescriptionItem> descriptions = new ArrayList<>();

        // types: 0 - general info, 1 - education, 2 - achievements
        DescriptionItem description =  new DescriptionItem(position, 0);
        descriptions.add(description);

        description = new DescriptionItem(education, 1);
        descriptions.add(description);

        description = new DescriptionItem(awards, 2);
        descriptions.add(description);

        return descriptions;
    }
}
