/*
 * Named group of keys, each holding an array of string values, with typed getters that read the
 * first value of a key. Lookups scan in insertion order and ignore case. Each getter returns its
 * default on any exception, whether the key is missing (null array), has no values, or fails to
 * parse.
 */
package app.ini;

import java.util.ArrayList;
import java.util.List;

import utils.F;

public class INISection {
    public String name;
    public List<INIData> dataValues = new ArrayList<>();

    public INISection(String name) {
        this.name = name;
    }

    public void add(String key, Object... values) {
        INIData dataValue = new INIData(key);
        dataValue.setValues(values);
        dataValues.add(dataValue);
    }

    public String[] getDataValues(String key) {
        for (INIData data : dataValues)
            if (data.key.equalsIgnoreCase(key))
                return data.values;
        return null;
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getDataValues(key)[0]);
        }
        catch (Exception ignore) {}
        return defaultValue;
    }

    public int getInt(String key, int minValue, int maxValue, int defaultValue) {
        try {
            // The parsed value goes to F.clamp with the bounds; when parsing fails, the default is
            // returned as given, without going through F.clamp.
            return F.clamp(Integer.parseInt(getDataValues(key)[0]), minValue, maxValue);
        }
        catch (Exception ignore) {}
        return defaultValue;
    }

    public boolean getBool(String key, boolean defaultValue) {
        try {
            // Boolean.parseBoolean does not throw on text: anything but "true" in any case gives
            // false, so the default is used only when no value can be read.
            return Boolean.parseBoolean(getDataValues(key)[0]);
        }
        catch (Exception ignore) {}
        return defaultValue;
    }

    public float getFloat(String key, float defaultValue) {
        try {
            return Float.parseFloat(getDataValues(key)[0]);
        }
        catch (Exception ignore) {}
        return defaultValue;
    }

    public float getFloat(String key, float minValue, float maxValue, float defaultValue) {
        try {
            return F.clamp(Float.parseFloat(getDataValues(key)[0]), minValue, maxValue);
        }
        catch (Exception ignore) {}
        return defaultValue;
    }
    public String getString(String key, String defaultValue) {
        try {
            return getDataValues(key)[0];
        }
        catch (Exception ignore) {}
        return defaultValue;
    }
}
