package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Use as class where stores useful methods for processing of objects for has of the academic period
 */
public class AcademicPeriodService
{
    /**
     * @param period list of all periods
     * @return return list of one semester periods
     */
    public static List<OneAcademicPeriod> getLastSemester(List<OneAcademicPeriod> period)
    {
        // Throws on an empty list because getAllSemesters then returns no groups, so size() - 1 is
        // -1.
        List<List<OneAcademicPeriod>> allSemester = getAllSemesters(period);
        return allSemester.get(allSemester.size() - 1);

    }

    /**
     * @param period list of all periods
     * @return return list ordered for semestr the list is one-semester periods
     */
    public static List<List<OneAcademicPeriod>> getAllSemesters(List<OneAcademicPeriod> period) {

        for (OneAcademicPeriod academic : period)
        {
            System.out.println("🤬 academic.getSemestr() = " + academic.getSemester());
            System.out.println("🤬 academic.getStart() = " + academic.getStart());
            System.out.println("🤬 academic.getEnd() = " + academic.getEnd());
            System.out.println("🤬 ---- ");
        }

        // Sorts the caller's list in place, highest semester first; the caller sees the new order
        // after this returns.
        Collections.sort(period, new Comparator<OneAcademicPeriod>()
        {
            @Override
            public int compare(OneAcademicPeriod p1, OneAcademicPeriod p2)
            {
                // Subtraction is fine for small semester numbers but would overflow near
                // Integer.MIN_VALUE or MAX_VALUE.
                return p2.getSemester() - p1.getSemester();
            }
        });

        List<List<OneAcademicPeriod>> list = new ArrayList<>();

        // A new list object is started for every group, so each add(current) stores its own
        // group.
        List<OneAcademicPeriod> current = new ArrayList();

        // Starting at the first period's semester keeps the still-empty current list from being
        // added as the first group.
        int currentSemesterIndex = period.isEmpty() ? 0 : period.get(0).getSemester();
        int index = 0;

        for (OneAcademicPeriod academicPeriod: period)
        {
            if(currentSemesterIndex == academicPeriod.getSemester())
            {
                current.add(academicPeriod);

                // index runs 0..size-1 here, so this holds on the last period and adds the last
                // group inside the loop.
                if(period.size() - 1 == index)
                {
                    list.add(current);

                    for (OneAcademicPeriod a : current)
                    {
                        System.out.println("🤬  current = " + a.getSemester());
                        System.out.println("🤬 ---- ");
                    }
                }

            } else if (currentSemesterIndex != academicPeriod.getSemester())
            {
                // Closes the previous group when the semester changes; periods with the same
                // semester stay together only because the sort put them next to each other.
                list.add(current);

                for (OneAcademicPeriod a : current)
                {
                    System.out.println("🤬  current = " + a.getSemester());
                    System.out.println("🤬 ---- ");
                }
                currentSemesterIndex = academicPeriod.getSemester();
                current = new ArrayList<>();
                current.add(academicPeriod);

                if(period.size() - 1 == index)
                {
                    list.add(current);
                }
            }
            index++;
        }
        return list;
    }
}
