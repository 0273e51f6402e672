/*
 * Computes how fully a user kept their measurement plans in one month, as a score from 0 to 1.
 * getMonthTempo loads the user's plans. For each plan, parsePlan cuts the plan's date range into
 * per-month PlanMonth slices, and each slice holds Monday-start PMonthWeek slices and an expected
 * measurement count. A day, week or month scorer then compares record counts from
 * NewMsgSummaryManager against those expectations and caps the result at 1. The plan scores are
 * weighted equally and summed. The only shared state is the hospital ID, user ID and context set
 * in the constructor; every call builds new managers and parses the plans again.
 */
package com.calvidor.zoneapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calvidor.managementlib.Manager.MeasurPlanManager;
import com.calvidor.managementlib.Manager.NewMsgSummaryManager;
import com.calvidor.managementlib.bean.MeasurePlan;
import com.calvidor.managementlib.bean.NewMsgSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeasurePlanTempo {
    private static final String TAG=MeasurePlanTempo.class.getSimpleName();
    private int mHostitalID;
    private int mUserID;
    private Context mContext;
    public static final int DAY_PLAN=1;
    public static final int WEEK_PLAN=2;
    public static final int MONTH_PLAN=3;

    public MeasurePlanTempo(int hospitalid, int userid, Context ctx){
        mHostitalID=hospitalid;
        mUserID=userid;
        mContext=ctx;
    }

    /**
     * month is 1-based and unpadded, since it must match the "year-month" keys that parsePlan
     * builds from Integer.parseInt. A user with no plans, or a null plan list, scores 0.
     */
    public float getMonthTempo(int year,int month){
        float fTempo=0;
        MeasurPlanManager planManger=new MeasurPlanManager(mContext);
        MeasurePlan mplans= new MeasurePlan(mHostitalID,mUserID,0,0,0,0,0,"","");
        List<MeasurePlan> mplan=planManger.getMeasurePlan(mHostitalID,mUserID);
        if(mplan==null || mplan.size()==0)
            return fTempo;
        // Each plan counts equally. With 3 plans scoring 1, 0.5 and 0, the result is 1/3 + 0.5/3 +
        // 0 = 0.5.
        float fWeight=(float)1/mplan.size();
        float fTmp=0;
        for(MeasurePlan plan:mplan){
            switch (plan.getFreqTypeID()){
                case DAY_PLAN:
                    fTmp=getMonth_day_Temo(year,month,plan);
                    break;
                case WEEK_PLAN:
                    fTmp=getMonth_Week_Temo(year,month,plan);
                    break;
                case MONTH_PLAN:
                    fTmp=getMonth_Month_Temo(year,month,plan);
                    break;
                default:
                    break;
            }
            fTempo+=(fTmp*fWeight);
        }
        return fTempo;
    }

    /**
     * Month-type score is the number of records in this month's slice of the plan divided by the
     * expected count, capped at 1. For example, 3 records against 4 expected gives 0.75, and 6
     * records gives 1. The score is 0 if the plan does not cover the month, if there are no
     * records, or if the expected count is below 1.
     */
    private float getMonth_Month_Temo(int year,int month,MeasurePlan mplan){
        float fRes=0;
        Map<String,PlanMonth> pplans=parsePlan(mplan);
        if(pplans!=null && pplans.containsKey(year+"-"+month)){
            PlanMonth pm=pplans.get(year+"-"+month);
            NewMsgSummaryManager msgManager=new NewMsgSummaryManager(mContext);
            List<NewMsgSummary> msgs=msgManager.getMsgByDate(mHostitalID,mUserID,mplan.getArchiveType(),pm.getStartDate(),pm.getEndDate());
            if(msgs!=null && msgs.size()!=0 && pm.getShouldFreqValue()>=1){
                fRes=(float)msgs.size()/pm.getShouldFreqValue();
                // The small tolerance caps only ratios that really exceed 1, so float rounding
                // near 1 does not change the score.
                if((fRes-1)>0.00000001)
                    fRes=1f;
            }
        }
        return fRes;
    }

    /**
     * Day-type score adds 1/haveDays for each element of the per-day list, so it depends on the
     * list's length and not on the counts it holds. For example, 15 entries in a 30-day slice give
     * 0.5.
     */
    private float getMonth_day_Temo(int year,int month,MeasurePlan mplan){
        float fRes=0;
        Map<String,PlanMonth> pplans=parsePlan(mplan);
        if(pplans!=null && pplans.containsKey(year+"-"+month)){
            PlanMonth pm=pplans.get(year+"-"+month);
            NewMsgSummaryManager msgManager=new NewMsgSummaryManager(mContext);
            List<Integer> msgs=msgManager.getMsgCountByDay(mHostitalID,mUserID,mplan.getArchiveType(),pm.getStartDate(),pm.getEndDate());
            if(msgs!=null && msgs.size()!=0 && pm.getShouldFreqValue()>=1){
                for(int n=0;n<msgs.size();n++)
                    fRes+=(float)1/pm.haveDays;
                if((fRes-1)>0.00000001)
                    fRes=1f;
            }
        }
        return fRes;
    }

    /**
     * Week-type score takes each week's records over that week's own expected count, caps it at 1,
     * and weights it by the week's share of the month's days. For example, a full 7-day week met
     * in a slice of 28 days adds 7/28 = 0.25.
     */
    private float getMonth_Week_Temo(int year,int month,MeasurePlan mplan){
        float fRes=0;
        Map<String, PlanMonth> pplans=parsePlan(mplan);
        if(pplans==null || !pplans.containsKey(year+"-"+month))
            return fRes;
        PlanMonth pm=pplans.get(year+"-"+month);
        if(pm.getWeeks()==null || pm.getWeeks().length<1)
            return fRes;
        float f=(float)1/pm.getWeeks().length;
        NewMsgSummaryManager msgManager=new NewMsgSummaryManager(mContext);
        for(PMonthWeek pweek:pm.getWeeks()){
            List<NewMsgSummary> msgs=msgManager.getMsgByDate(mHostitalID,mUserID,mplan.getArchiveType(),pweek.getStartDate(),pweek.getEndDate());
            if(msgs==null || msgs.size()==0 || pm.getShouldFreqValue()<1)
                continue;
            float tmp=(float)msgs.size()/pweek.getShouldFreqValue();
            if((tmp-1)>0.00000001f)
                tmp=1f;
            float fWeekWeight=(float)pweek.haveDays/pm.haveDays;
            tmp=tmp*fWeekWeight;
            fRes+=tmp;
        }
        return fRes;
    }

    // Splits the plan period into months, keyed by "year-month"
    private Map<String,PlanMonth> parsePlan(MeasurePlan mplan){
        Map<String,PlanMonth> planmonth=null;
        // Only the first 10 characters, the yyyy-MM-dd part, of the plan's start and end
        // timestamps are used.
        String startOldDate=mplan.getMeasureStartDate().substring(0,10);
        String endOldDate=mplan.getMeasureEndDate().substring(0, 10);
        List<String> list=getMonthList(startOldDate,endOldDate);
        // getMonthList returns an empty list rather than null on bad input, so in that case the
        // loop below runs zero times and an empty map is returned.
        if(list==null)
            return planmonth;
        else
            planmonth=new HashMap<String, PlanMonth>();

        // When the plan starts and ends in the same month, the slice runs from the start day to
        // the end day. For start day 5 and end day 20, daysofMonth is 20 and haveDays is 20 - 5 +
        // 1 = 16.
        if(list.size()==1){
            String[] date=list.get(0).split("-");
            int year=Integer.parseInt(date[0]);
            int month=Integer.parseInt(date[1]);
            int daysofMonth=Integer.parseInt(endOldDate.substring(8,10));
            int haveDays=Integer.parseInt(endOldDate.substring(8,10))-Integer.parseInt(startOldDate.substring(8, 10))+1;
            PMonthWeek[] pw=getWeeksOfMonth(year,month,mplan.getFreqValue(),startOldDate,endOldDate);
            // haveDays is passed as the third argument and daysofMonth as the fourth, and
            // getMonthShouldFreq uses them by position.
            int shouldFreqValue=getMonthShouldFreq(mplan,pw,haveDays,daysofMonth);
            String startDate=startOldDate;
            String endDate=endOldDate;
            PlanMonth planMonth=new PlanMonth(month,haveDays,startDate,endDate,shouldFreqValue,pw);
            planmonth.put(year+"-"+month, planMonth);
        }
        else{
            // The first month runs from the plan start to the month's last day. The last month
            // runs from day 01 to the plan end. Months in between are whole months.
            for(int i=0;i<list.size();i++){
                String[] date=list.get(i).split("-");
                int year=Integer.parseInt(date[0]);
                int month=Integer.parseInt(date[1]);
                String startDate=null;
                String endDate=null;
                if(i==0){//第一个月
                    startDate=startOldDate;
                    endDate=DateUtil.getLastDayOfMonth(year, month);
                }
                else if(i==(list.size()-1)){//最后一个月
                    startDate=year+"-"+date[1]+"-"+"01";
                    endDate=endOldDate;
                }
                else{
                    startDate=year+"-"+date[1]+"-"+"01";
                    endDate=DateUtil.getLastDayOfMonth(year, month);
                }

                int daysofMonth=Integer.parseInt(endDate.substring(8,10));
                // Days covered are counted inclusively from the slice's day numbers. A first month
                // that starts on day 10 and ends on day 30 gives 21.
                int haveDays=Integer.parseInt(endDate.substring(8,10))-Integer.parseInt(startDate.substring(8, 10))+1;
                PMonthWeek[] pw=getWeeksOfMonth(year,month,mplan.getFreqValue(),startDate,endDate);
                int shouldFreqValue=getMonthShouldFreq(mplan,pw,haveDays,daysofMonth);
                PlanMonth planMonth=new PlanMonth(month,haveDays,startDate,endDate,shouldFreqValue,pw);
                planmonth.put(year+"-"+month, planMonth);
            }
        }
        return planmonth;
    }

    /**
     * One month's slice of a plan, with its days covered, date window, expected count and weeks.
     * The date getters pass the stored strings through DateUtil before they are used as query
     * bounds.
     */
    private class PlanMonth{
        private int month;
        private int haveDays;
        private String startDate;
        private String endDate;
        private int shouldFreqValue;
        private PMonthWeek[] weeks=null;

        public PlanMonth(int month, int haveDays, String startDate, String endDate,int shouldFreqValue, PMonthWeek[] weeks) {
            this.month=month;
            this.haveDays = haveDays;
            this.startDate =startDate;
            this.endDate = endDate;
            this.shouldFreqValue=shouldFreqValue;
            this.weeks=weeks;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getHaveDays() {
            return haveDays;
        }

        public void setHaveDays(int haveDays) {
            this.haveDays = haveDays;
        }

        public String getStartDate() {
            return DateUtil.zeroStartDate(startDate);
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return DateUtil.timeEndDate(endDate);
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public int getShouldFreqValue() {
            return shouldFreqValue;
        }

        public void setShouldFreqValue(int shouldFreqValue) {
            this.shouldFreqValue = shouldFreqValue;
        }

        public PMonthWeek[] getWeeks() {
            return weeks;
        }

        public void setWeeks(PMonthWeek[] weeks) {
            this.weeks = weeks;
        }
    }


    /**
     * Gives the expected count for a month slice by plan type. Month plans use the plan value as
     * is. Day plans multiply the third argument by the plan value, and parsePlan passes haveDays
     * there. Week plans add up each week's expected count scaled by fourth/third in integer
     * arithmetic. When a slice starts on day 01, its haveDays equals its end day, so the ratio is
     * 1 and the result is simply the sum of the week counts.
     */
    private int getMonthShouldFreq(MeasurePlan mplan,PMonthWeek[] pw,int daysofMonth,int havedays){
        int freqValue=0;
        switch (mplan.getFreqTypeID()){
            case MONTH_PLAN:
                freqValue=mplan.getFreqValue();
                break;
            case DAY_PLAN:
                freqValue=daysofMonth * mplan.getFreqValue();
                break;
            case WEEK_PLAN:
                if(pw!=null && pw.length>0){
                    for(PMonthWeek p:pw){
                        freqValue+=(((p.shouldFreqValue)*havedays)/daysofMonth);
                    }
                }
                break;
        }
        return freqValue;
    }

    /**
     * Builds one slice for each Monday-start week that the range touches. The first week is
     * clipped to the start day and the last to the end day. Each week expects FreqValue*days/7 in
     * integer division: a value of 3 gives 3 for a full week and 9/7 = 1 for a 3-day week. The
     * result is null for short or null dates, or when the end's week number is before the start's.
     */
    private PMonthWeek[] getWeeksOfMonth(int year,int month,int FreqValue,String startDate,String endDate){
        PMonthWeek[] pweeks=null;

        if(startDate==null || startDate.length()<10 || endDate==null || endDate.length()<10)
            return pweeks;

        int startDay=Integer.parseInt(startDate.substring(8,10));
        int endDay=Integer.parseInt(endDate.substring(8,10));

        Calendar c = Calendar.getInstance();
        // Weeks begin on Monday here so that the week numbers match getWeekOfMonth.
        c.setFirstDayOfWeek(Calendar.MONDAY);

        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month-1);

        int eWeek=getWeekOfMonth(endDate);
        int sWeek=getWeekOfMonth(startDate);
        int weeks=eWeek-sWeek+1;
        if(weeks<1)
            return pweeks;
        pweeks=new PMonthWeek[weeks];
        SimpleDateFormat monthFormat=new SimpleDateFormat("yyyy-MM-dd");

        for(int i=sWeek;i<=eWeek;i++){
            c.set(Calendar.WEEK_OF_MONTH, i);
            Calendar tmp1=(Calendar) c.clone();
            // getTime forces Calendar to recompute its fields, so each DAY_OF_WEEK set afterwards
            // resolves inside the week just chosen.
            tmp1.getTime();
            tmp1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            tmp1.getTime();
            Calendar tmp2=(Calendar) tmp1.clone();
            // In the first week, the start moves from Monday to the weekday of the start day.
            if(i==sWeek){
                int dayOfWeek = getDayofWeek(year,month, startDay);
                tmp2.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            }
            Date start=tmp2.getTime();
            tmp1.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            Calendar tmp3=(Calendar) tmp1.clone();
            // In the last week, the end moves from Sunday to the weekday of the end day.
            if(i==eWeek){
                int dayOfWeek = getDayofWeek(year,month, endDay);
                tmp3.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            }
            Date end=tmp3.getTime();
            // The inclusive day count comes from the millisecond gap divided by one day. For
            // Monday to Sunday this is 6 + 1 = 7.
            int daysofWeek=(int)((tmp3.getTimeInMillis()-tmp2.getTimeInMillis())/(1000*3600*24))+1;
            PMonthWeek pw=new PMonthWeek(i,daysofWeek,monthFormat.format(start),monthFormat.format(end),FreqValue*daysofWeek/7);
            // Week numbers start at sWeek, so the offset stores the first week at index 0.
            pweeks[i-sWeek]=pw;
        }
        return pweeks;
    }

    /**
     * Returns the Calendar DAY_OF_WEEK constant (SUNDAY through SATURDAY) for a 1-based month and
     * a day of the month.
     */
    int getDayofWeek(int year,int month,int day){
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.DATE, day);
        int dayofweek = c. get(Calendar.DAY_OF_WEEK);
        return dayofweek;
    }

    /**
     * Returns the week of the month for a yyyy-MM-dd string, with weeks starting on Monday. A
     * null, short or unparseable input gives 1.
     */
    int getWeekOfMonth(String dateString){
        if(dateString==null || dateString.length()<10)
            return 1;
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date=sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return 1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * One week's slice of a month, with the days it covers, its date window and its own expected
     * count.
     */
    private class PMonthWeek{
        private int index;
        private int haveDays;
        private String startDate;
        private String endDate;
        private int shouldFreqValue;

        public PMonthWeek(int index,int haveDays,String startDate,String endDate,int shouldFreqValue) {
            this.index=index;
            this.haveDays = haveDays;
            this.startDate = startDate;
            this.endDate = endDate;
            this.shouldFreqValue=shouldFreqValue;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getHaveDays() {
            return haveDays;
        }

        public void setHaveDays(int haveDays) {
            this.haveDays = haveDays;
        }

        public String getStartDate() {
            return DateUtil.zeroStartDate(startDate);
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return DateUtil.timeEndDate(endDate);
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public int getShouldFreqValue() {
            return shouldFreqValue;
        }

        public void setShouldFreqValue(int shouldFreqValue) {
            this.shouldFreqValue = shouldFreqValue;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private List<String> getMonthList(String beginTime, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat monthFormat=new SimpleDateFormat("yyyy-MM");
        List<String> monthList=new ArrayList<String>();
        try {
            Date begin=format.parse(beginTime);
            Date end=format.parse(endTime);
            int months=(end.getYear()-begin.getYear())*12+(end.getMonth()-begin.getMonth())+1;
            for(int i=0;i<months;i++){
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(begin);
                // Months are stepped forward from the begin date. Calendar clamps a day such as 31
                // to the last valid day, so the month that gets formatted is still right.
                calendar.add(Calendar.MONTH,i);
                monthList.add(monthFormat.format(calendar.getTime()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return monthList;
    }
}
