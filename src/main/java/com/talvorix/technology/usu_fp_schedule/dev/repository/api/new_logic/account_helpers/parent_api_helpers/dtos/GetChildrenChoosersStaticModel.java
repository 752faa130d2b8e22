/*
 * Builds child lists for selection from the parent profile held by UserDataRepo, first filling in
 * prepaid tariff slots on those Child objects. Both getters run initChildrenTariffs on the
 * profile's own list, so the changes stay on those children, then copy them into a fresh list;
 * getChildren also pads that list with a placeholder. Slot names are a base name plus _1_a or
 * _2_a, giving two slots per base.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetChildrenChoosersStaticModel {

    /**
     * Placeholder whose overridden getters return null or id 0; the same instance is used for both
     * padding positions.
     */
    protected Child emptyObj = new Child(){
        @Override
        public String getAlias() {
            return null;
        }
        @Override
        public int getId() {
            return 0;
        }

        @Override
        public String getPhoto() {
            return null;
        }

        @Override
        public String getTitle() {
            return null;
        }
    };

    public List<Child> getChildrenFull(){
        List<Child> tempList = UserDataRepo.getInstance().getParentProfile().getChildren();
        initChildrenTariffs(tempList);

        List<Child> childList = new ArrayList<>();

        if (tempList != null) {
            childList.addAll(tempList);
        }


        return childList;
    }

    /**
     * The placeholder goes at index 0 and at the end, so three children yield five entries, and a
     * null or empty profile list yields just the two placeholders.
     */
    public List<Child> getChildren(){
        List<Child> tempList = UserDataRepo.getInstance().getParentProfile().getChildren();
        initChildrenTariffs(tempList);

        List<Child> childList = new ArrayList<>();

        if (tempList != null) {
            childList.addAll(tempList);
        }


        childList.add(0, emptyObj);
        childList.add(emptyObj);

        return childList;
    }

    // Assigns free prepaid tariff slots to children that have no subscription yet
    protected void initChildrenTariffs(List<Child> children){

        if (children == null){
            return;
        }

        String[] baseNames = {
                "p250",
                "p550"
        };

        // All four slot flags start false and are keyed by full slot name; only these four keys
        // exist, and the second pass looks them up only for p250 or p550 children.
        Boolean b1 = false, b2 = false, b3 = false, b4 = false;

        Map<String, Boolean> sortHashMap = new HashMap<>();
        sortHashMap.put("p250_1_a", b1);
        sortHashMap.put("p250_2_a", b2);
        sortHashMap.put("p550_1_a", b3);
        sortHashMap.put("p550_2_a", b4);

        // Per base name, the latest prepaid finish date seen among children with that short
        // tariff; the index matches baseNames.
        Calendar[] calendars = {
                null,
                null
        };

        // First pass: a slot is marked taken when a child's lowercased short tariff equals its
        // base and its subId equals the slot name exactly, e.g. short tariff P250 with subId
        // p250_2_a marks p250_2_a.
        for (Child child : children){

            String avaibleShortTariff = child.getAvaibleShortTarif().toLowerCase();
            String fullTariff = child.getSubId();

            Log.e(getClass().getName(), "fullTariff in child: " + fullTariff);
            Log.e(getClass().getName(), "avaibleShortTariff in child: " + avaibleShortTariff);

            for (int baseNamesIterator = 0; baseNamesIterator < baseNames.length; baseNamesIterator ++) {

                String modelName = baseNames[baseNamesIterator];

                if (avaibleShortTariff.equals(modelName)){


                    for (int targetNameIterator = 0; targetNameIterator < 2; targetNameIterator ++){

                        String targetName = modelName + "_" + (targetNameIterator + 1) + "_a";

                        if (targetName.equals(fullTariff)){
                            sortHashMap.put((targetName), true);
                        }
                    }


                    // Whether or not the child holds a slot, its finish date competes for the
                    // latest; a null parse result leaves the stored date, and a null stored date
                    // is simply replaced.
                    if (calendars[baseNamesIterator] == null){
                        calendars[baseNamesIterator] = DateTimeUtil.serverDateToCalendarObj(child.getPrepaidFinishDate());
                    } else {
                        Calendar tempCal = DateTimeUtil.serverDateToCalendarObj(child.getPrepaidFinishDate());

                        if (tempCal != null) {
                            if (calendars[baseNamesIterator].compareTo(tempCal) < 0){
                                calendars[baseNamesIterator] = tempCal;
                            }
                        }
                    }

                }

            }

        }


        // Second pass only touches children with no subId and a p250 or p550 short tariff.
        for (Child child : children){

            if (child.getSubId() != null){
                continue;
            }

            String avaibleShortTariff = child.getAvaibleShortTarif().toLowerCase();

            if (!avaibleShortTariff.equals(baseNames[0]) && !avaibleShortTariff.equals(baseNames[1])){
                continue;
            }


            String targetName1 = avaibleShortTariff + "_1_a";
            String targetName2 = avaibleShortTariff + "_2_a";

            boolean isTariffsFull = false;

            isTariffsFull = (sortHashMap.get(targetName1) || sortHashMap.get(targetName2));



            // Neither slot of this base is taken: the child gets the _1_a name and the map is left
            // as it was.
            if (!isTariffsFull){

                child.setAvaibleTarif(targetName1);
                child.setPrepaidSubId(targetName1);

            } else {

                // Example: child A has p250 and subId p250_1_a, child B has p250 and no subId; the
                // first pass marks p250_1_a, so B falls through to p250_2_a below.
                if (!sortHashMap.get(targetName1)) {
                    child.setAvaibleTarif(targetName1);
                    child.setPrepaidSubId(targetName1);

                    if (!isTariffsFull){
                        sortHashMap.put(targetName1, true);
                    }

                } else {
                    if (!sortHashMap.get(targetName2)){
                        child.setAvaibleTarif(targetName2);

                        if (!isTariffsFull){
                            sortHashMap.put(targetName2, true);
                        }

                        child.setPrepaidSubId(targetName2);

                    } else {

                        // Both slots taken: the available tariff is left unchanged, the prepaid id
                        // points at _1_a and the prepare date is built from the latest finish date
                        // found for that base.
                        child.setPrepaidSubId(targetName1);

                        if (avaibleShortTariff.equals(baseNames[0])){
                            child.setPrepareDateClass(new DateClass(calendars[0]));
                        } else if (avaibleShortTariff.equals(baseNames[1])){
                            child.setPrepareDateClass(new DateClass(calendars[1]));
                        } else {
                            child.setPrepareDateClass(null);
                        }

                    }
                }

            }


        }

    }


}
