package com.fenneLin.config;

import com.fenneLin.json.JsonArray;

public class Config$ReadInfoConfig
{
    public int iBottomLeft;
    public int iBottomMiddle;
    public int iBottomRight;
    public int iTopLeft;
    public int iTopRight;

    public static Config$ReadInfoConfig DefaultReadInfoSetting()
    {
        // Builds the fixed default layout; SetValue falls back to the same five numbers on any
        // parse failure, so the two places must change together.
        Config$ReadInfoConfig config = new Config$ReadInfoConfig();
        config.iTopLeft = 0;
        config.iTopRight = 1;
        config.iBottomLeft = 2;
        // The middle bottom slot gets 4 and the right gets 3, so slot values are not in field
        // order.
        config.iBottomMiddle = 4;
        config.iBottomRight = 3;
        return config;
    }
    
    /**
     * 将结构体转换为字符串
     */
    public String GetValue ()
    {
        // Writes the five fields in the order TopLeft, TopRight, BottomLeft, BottomMiddle,
        // BottomRight, e.g. "[0,1,2,4,3]" for the defaults; SetValue reads the same order back.
        String value = "[";
        value += (iTopLeft) + ",";
        value += (iTopRight) + ",";
        value += (iBottomLeft) + ",";
        value += (iBottomMiddle) + ",";
        value += (iBottomRight);
        value += ']';
        return value;
    }
    
    /**
     * 从字符串解析设置，解析失败时恢复默认值
     */
    public void SetValue(String value)
    {
        try
        {
            // Any malformed text, a missing index or a non-integer element throws and resets all
            // five fields, so a partly read array never survives.
            JsonArray array = new JsonArray(value);
            iTopLeft = array.getInt(0);
            iTopRight = array.getInt(1);
            iBottomLeft = array.getInt(2);
            iBottomMiddle = array.getInt(3);
            iBottomRight = array.getInt(4);
        }
        catch (Exception e)
        {
            // These values match DefaultReadInfoSetting.
            iTopLeft = 0;
            iTopRight = 1;
            iBottomLeft = 2;
            iBottomMiddle = 4;
            iBottomRight = 3;
        }
    }
}
