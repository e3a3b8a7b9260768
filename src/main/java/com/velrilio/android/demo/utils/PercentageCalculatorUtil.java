package com.velrilio.android.demo.utils;

import java.text.DecimalFormat;

/**
 * 百分比计算工具类
 */
public class PercentageCalculatorUtil {
    
    /**
     * 计算百分比并转换为int类型
     * @param part 部分值
     * @param total 总值
     * @return 百分比（int类型）
     * @throws IllegalArgumentException 当total为0时抛出异常
     */
    public static int calculatePercentageInt(double part, double total) {
        // Only an exact zero total is rejected; a negative total still yields a percentage with
        // flipped sign.
        if (total == 0) {
            throw new IllegalArgumentException("目标值不能为0");
        }
        
        // 使用double进行计算，然后四舍五入转换为int
        double percentage = (part / total) * 100.0;
        // Rounds half up, so 1.5 of 5 gives 30, and 0.5 of 200 (0.25) gives 0.
        return (int) Math.round(percentage);
    }
    
    /**
     * 计算百分比并保留小数（返回double类型）
     * @param part 部分值
     * @param total 总值
     * @return 百分比（double类型）
     * @throws IllegalArgumentException 当total为0时抛出异常
     */
    public static double calculatePercentage(double part, double total) {
        if (total == 0) {
            throw new IllegalArgumentException("目标值不能为0");
        }
        
        return (part / total) * 100.0;
    }
    
    /**
     * 计算百分比并格式化为字符串（自动添加%符号）
     * @param part 部分值
     * @param total 总值
     * @return 格式化后的百分比字符串
     * @throws IllegalArgumentException 当total为0时抛出异常
     */
    public static String calculatePercentageFormattedInt(double part, double total) {
        int percentage = calculatePercentageInt(part, total);
        return percentage + "%";
    }
    
    /**
     * 计算百分比并格式化为指定小数位数的字符串
     * @param part 部分值
     * @param total 总值
     * @param decimalPlaces 小数位数
     * @return 格式化后的百分比字符串
     * @throws IllegalArgumentException 当total为0时抛出异常
     */
    public static String calculatePercentageFormatted(double part, double total, int decimalPlaces) {
        double percentage = calculatePercentage(part, total);
        
        // 构建格式化字符串
        StringBuilder pattern = new StringBuilder("0.");
        // A decimalPlaces of 0 or less leaves the pattern "0.", which formats with no fractional
        // digits.
        for (int i = 0; i < decimalPlaces; i++) {
            pattern.append("0");
        }
        
        // DecimalFormat rounds half-even by default, so results can differ from the half-up
        // rounding used by the int methods.
        DecimalFormat df = new DecimalFormat(pattern.toString());
        return df.format(percentage) + "%";
    }
    
    /**
     * 计算百分比并格式化为两位小数的字符串（默认两位小数）
     * @param part 部分值
     * @param total 总值
     * @return 格式化后的百分比字符串
     * @throws IllegalArgumentException 当total为0时抛出异常
     */
    public static String calculatePercentageFormatted(double part, double total) {
        return calculatePercentageFormatted(part, total, 2);
    }
    
    /**
     * 安全计算百分比（避免除以0）
     * @param part 部分值
     * @param total 总值
     * @param defaultValue 当total为0时返回的默认值
     * @return 百分比（int类型）
     */
    public static int calculatePercentageSafeInt(double part, double total, int defaultValue) {
        // Checks zero first so the default replaces the exception thrown by
        // calculatePercentageInt.
        if (total == 0) {
            return defaultValue;
        }
        return calculatePercentageInt(part, total);
    }
    
    /**
     * 安全计算百分比（避免除以0）
     * @param part 部分值
     * @param total 总值
     * @param defaultValue 当total为0时返回的默认值
     * @return 百分比（double类型）
     */
    public static double calculatePercentageSafe(double part, double total, double defaultValue) {
        if (total == 0) {
            return defaultValue;
        }
        return calculatePercentage(part, total);
    }
    
    /**
     * 计算完成度百分比（0-100范围，超过100%按100%处理）
     * @param part 部分值
     * @param total 总值
     * @return 完成度百分比（int类型，0-100）
     * @throws IllegalArgumentException 当total为0时抛出异常
     */
    public static int calculateCompletionPercentageInt(double part, double total) {
        // Rounding happens before clamping, so 99.6% becomes 100 and -0.4% becomes 0.
        int percentage = calculatePercentageInt(part, total);
        if (percentage < 0) {
            return 0;
        } else if (percentage > 100) {
            return 100;
        } else {
            return percentage;
        }
    }
    
    /**
     * 计算完成度百分比（0-100范围，超过100%按100%处理）
     * @param part 部分值
     * @param total 总值
     * @return 完成度百分比（double类型）
     * @throws IllegalArgumentException 当total为0时抛出异常
     */
    public static double calculateCompletionPercentage(double part, double total) {
        // Clamps to 0..100 without rounding; an input outside that range returns the bound itself.
        double percentage = calculatePercentage(part, total);
        if (percentage < 0) {
            return 0;
        } else if (percentage > 100) {
            return 100;
        } else {
            return percentage;
        }
    }
    
    /**
     * 演示1.5占5的百分比计算
     */
    public static void demonstrateUsage() {
        System.out.println("=== 百分比计算工具演示（1.5占5的百分比）===");
        
        // 1.5占5的百分比计算
        double part = 1.5;
        double total = 5.0;
        
        // 使用int类型计算
        int percentageInt = calculatePercentageInt(part, total);
        System.out.println("整数计算结果: " + percentageInt + "%");
        
        String formattedInt = calculatePercentageFormattedInt(part, total);
        System.out.println("整数格式化结果: " + formattedInt);
        
        // 完成度计算
        int completionInt = calculateCompletionPercentageInt(part, total);
        System.out.println("完成度（整数）: " + completionInt + "%");
        
        // 安全计算
        int safeInt = calculatePercentageSafeInt(part, total, -1);
        System.out.println("安全计算（整数）: " + safeInt + "%");
        
        // 向下兼容的double版本
        System.out.println("\n--- 向下兼容的浮点数版本 ---");
        double percentageDouble = calculatePercentage(part, total);
        System.out.println("浮点数计算结果: " + percentageDouble + "%");
        
        String formattedDouble = calculatePercentageFormatted(part, total);
        System.out.println("浮点数格式化结果: " + formattedDouble);
    }
}
