/*
 * Keeps daily check-in records in a private SharedPreferences file: a set of "yyyy-MM-dd" date
 * strings plus the streak length, a total count and the last check-in date. One instance is
 * created lazily and shared. signToday adds today's date, recomputes the streak from the date set,
 * increments the total and records the date. Callers read the counts through getters and may call
 * checkAndUpdateContinuousSignDays to zero a streak that has lapsed.
 */
package com.velrilio.android.demo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SignDataManager {
    private static final String PREF_NAME = "sign_data";
    private static final String KEY_SIGNED_DATES = "signed_dates";
    private static final String KEY_CONTINUOUS_DAYS = "continuous_days";
    private static final String KEY_LAST_SIGN_DATE = "last_sign_date";
    private static final String KEY_TOTAL_SIGN_DAYS = "total_sign_days";
    
    /**
     * The first caller's context decides the preferences file. Later context arguments are
     * ignored.
     */
    private static SignDataManager instance;
    private SharedPreferences sharedPreferences;
    private SimpleDateFormat dateFormat;
    
    private SignDataManager(Context context) {
        // Uses the application context, so the long-lived instance does not keep an activity
        // alive.
        this.sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The month filter and the streak walk both depend on dates being stored in exactly this
        // format.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }
    
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SignDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new SignDataManager(context);
        }
        return instance;
    }
    
    /**
     * 签到
     * @return true表示签到成功，false表示今日已签到
     */
    public boolean signToday() {
        // Returning early keeps the total from being counted twice on the same day.
        if (isSignedToday()) {
            return false; // 今日已签到
        }
        
        String today = dateFormat.format(new Date());
        Set<String> signedDates = getSignedDates();
        signedDates.add(today);
        saveSignedDates(signedDates);
        
        // 更新连续签到天数
        updateContinuousSignDays();
        
        // 更新累计签到天数
        int totalDays = getTotalSignDays() + 1;
        // The total is kept apart from the date set, so it can differ from the set's size. For
        // example, addTestData sets it to 350.
        sharedPreferences.edit().putInt(KEY_TOTAL_SIGN_DAYS, totalDays).apply();
        
        // 更新最后签到日期
        sharedPreferences.edit().putString(KEY_LAST_SIGN_DATE, today).apply();
        
        return true;
    }
    
    /**
     * 检查今日是否已签到
     */
    public boolean isSignedToday() {
        String today = dateFormat.format(new Date());
        Set<String> signedDates = getSignedDates();
        return signedDates.contains(today);
    }
    
    /**
     * 获取连续签到天数
     */
    public int getContinuousSignDays() {
        return sharedPreferences.getInt(KEY_CONTINUOUS_DAYS, 0);
    }
    
    /**
     * 获取累计签到天数
     */
    public int getTotalSignDays() {
        return sharedPreferences.getInt(KEY_TOTAL_SIGN_DAYS, 0);
    }
    
    /**
     * 获取指定年月的签到日期集合
     */
    public Set<String> getSignedDatesInMonth(int year, int month) {
        Set<String> allDates = getSignedDates();
        Set<String> monthDates = new HashSet<>();
        
        // The month argument is zero-based, like Calendar.MONTH, so month 0 gives a prefix ending
        // in "-01".
        String monthPrefix = String.format(Locale.getDefault(), "%d-%02d", year, month + 1);
        
        for (String date : allDates) {
            if (date.startsWith(monthPrefix)) {
                monthDates.add(date);
            }
        }
        
        return monthDates;
    }
    
    /**
     * 获取所有签到日期（返回副本，可安全修改）
     */
    private Set<String> getSignedDates() {
        // The set from getStringSet must not be modified, so a copy is returned that callers can
        // change and save back.
        return new HashSet<>(sharedPreferences.getStringSet(KEY_SIGNED_DATES, new HashSet<>()));
    }
    
    /**
     * 保存签到日期
     */
    private void saveSignedDates(Set<String> dates) {
        sharedPreferences.edit().putStringSet(KEY_SIGNED_DATES, dates).apply();
    }
    
    /**
     * 更新连续签到天数
     */
    private void updateContinuousSignDays() {
        // apply() updates the in-memory preferences at once, so the date just saved is already in
        // this set.
        Set<String> signedDates = getSignedDates();
        Calendar calendar = Calendar.getInstance();
        int continuousDays = 0;
        
        // 从今天开始往前推，计算连续天数
        while (true) {
            // Counts back from today until the first missing day. With today, yesterday and the
            // day before signed but not the day before that, the result is 3. After signToday the
            // result is at least 1.
            String date = dateFormat.format(calendar.getTime());
            if (!signedDates.contains(date)) {
                break;
            }
            continuousDays++;
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        
        sharedPreferences.edit().putInt(KEY_CONTINUOUS_DAYS, continuousDays).apply();
    }
    
    /**
     * 检查并更新连续签到天数
     */
    public void checkAndUpdateContinuousSignDays() {
        String lastSignDate = sharedPreferences.getString(KEY_LAST_SIGN_DATE, "");
        if (lastSignDate.isEmpty()) {
            return;
        }
        
        try {
            Date lastDate = dateFormat.parse(lastSignDate);
            Date today = new Date();
            long diffInMillis = today.getTime() - lastDate.getTime();
            // The parsed date is midnight of that day, and integer division truncates. If the last
            // sign was yesterday, the result today is 1 and the streak is kept; if it was two days
            // ago, the result is 2 and the streak is reset.
            long diffInDays = diffInMillis / (1000 * 60 * 60 * 24);
            
            // 如果超过1天没签到，重置连续签到天数
            if (diffInDays > 1) {
                // Only the streak is zeroed. The date set and the total stay as they are.
                sharedPreferences.edit().putInt(KEY_CONTINUOUS_DAYS, 0).apply();
            }
        } catch (Exception e) {
            // If parsing fails, the streak is left unchanged.
            e.printStackTrace();
        }
    }
    
    /**
     * 清除所有签到数据
     */
    public void clearAllData() {
        // Removes every key in this preferences file, including the dates and all the counters.
        sharedPreferences.edit().clear().apply();
    }
    
    /**
     * 添加测试数据（用于测试）
     */
    public void addTestData() {
        Set<String> testDates = new HashSet<>();
        Calendar calendar = Calendar.getInstance();
        
        // 添加当月部分日期
        for (int i = 1; i < calendar.get(Calendar.DAY_OF_MONTH); i++) {
            // Covers day 1 up to yesterday of the current month. Today is left out, so signToday
            // still succeeds.
            Calendar dayCalendar = Calendar.getInstance();
            dayCalendar.set(Calendar.DAY_OF_MONTH, i);
            testDates.add(dateFormat.format(dayCalendar.getTime()));
        }
        
        // 添加一些历史日期
        calendar.add(Calendar.MONTH, -1);
        // Days 1 through 25 of the previous month are added, or fewer if that month is shorter.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= Math.min(maxDays, 25); i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i);
            testDates.add(dateFormat.format(calendar.getTime()));
        }
        
        saveSignedDates(testDates);
        // These fixed counts are not derived from the test dates above.
        sharedPreferences.edit().putInt(KEY_CONTINUOUS_DAYS, 291).apply();
        sharedPreferences.edit().putInt(KEY_TOTAL_SIGN_DAYS, 350).apply();
    }
}
