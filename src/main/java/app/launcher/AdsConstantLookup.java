/*
 * Reads public constants by reflection from a class looked up by name at runtime, returning a
 * default supplied by the caller whenever the class, field or value type cannot be used. The
 * loaded Class is cached in a static field after the first successful lookup and shared by all
 * three getters. Each failure is logged through UserAppHelper.logInfo with the missing constant's
 * name.
 */
package app.launcher;

import java.lang.reflect.Field;
import java.util.Locale;

public class AdsConstantLookup {

    /**
     * Changing this after a successful load has no effect, because the cached Class keeps being
     * reused.
     */
    public static String adsConstantClassName = "com.adv.core.AdsConstant";
    /**
     * Stays null while loading fails, so every call retries Class.forName until one succeeds.
     */
    public static Class<?> adsConstantClass = null;

    public static int getIntConstant(String constantName, int defaultValue){
        try {
            if (adsConstantClass == null)
                adsConstantClass = Class.forName(adsConstantClassName);
            Field field = adsConstantClass.getField(constantName);
            // For a static field the argument to get is ignored. A non-public or instance field, a
            // null value, or a value that is not an Integer, such as a long constant, throws and
            // falls back to the default.
            return (int)field.get(adsConstantClass);
        } catch (Exception e) {
            UserAppHelper.logInfo(AdsConstantLookup.class.getName() , String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", constantName));
            return defaultValue;
        }
    }

    public static String getStringConstant(String constantName, String defaultValue){
        try {
            if (adsConstantClass == null)
                adsConstantClass = Class.forName(adsConstantClassName);
            Field field = adsConstantClass.getField(constantName);
            return (String)field.get(adsConstantClass);
        } catch (Exception e) {
            UserAppHelper.logInfo(AdsConstantLookup.class.getName() , String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", constantName));
            return defaultValue;
        }
    }

    public static boolean getBooleanConstant(String constantName, boolean defaultValue){
        try {
            if (adsConstantClass == null)
                adsConstantClass = Class.forName(adsConstantClassName);
            Field field = adsConstantClass.getField(constantName);
            return (boolean)field.get(adsConstantClass);
        } catch (Exception e) {
            UserAppHelper.logInfo(AdsConstantLookup.class.getName() , String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", constantName));
            return defaultValue;
        }
    }
}
